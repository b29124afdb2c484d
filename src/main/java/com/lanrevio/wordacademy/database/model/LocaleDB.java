/*
 * Defines the LOCALE table and writes a list of Locale objects to it with one bulkInsert through
 * the content resolver. Each row keeps the locale's id, ISO and LANGUAGE strings plus a POSITION
 * taken from its place in the list.
 */
package com.lanrevio.wordacademy.database.model;

import android.content.ContentValues;
import android.net.Uri;

import com.lanrevio.wordacademy.AppController;
import com.lanrevio.wordacademy.database.WAPContract;
import com.lanrevio.wordacademy.model.Locale;

import java.util.List;

public class LocaleDB {

    //Database
    public static final String TABLENAME = "LOCALE";

    //Columns
    public static final String ID_COLUMN = "_id";
    public static final String ISO_COLUMN = "ISO";
    public static final String LANGUAGE_COLUMN = "LANGUAGE";
    public static final String POSITION_COLUMN = "POSITION";

    //Alias
    public static final String ALIAS = "L";

    //SQL Request
    public static final String SQL_CREATE_TABLE = "CREATE TABLE '" + TABLENAME + "'" +
            " ('" + ID_COLUMN + "' INTEGER PRIMARY KEY," +
            " '" + ISO_COLUMN + "' TEXT," +
            " '" + LANGUAGE_COLUMN + "' TEXT," +
            "'" + POSITION_COLUMN + "' INTEGER)";

    /**
     * Returns locales.size(), the number of rows handed to bulkInsert, not the count the provider
     * reports; an empty list still makes the call.
     */
    public static int insertList(List<Locale> locales) {
        int position = 0;
        ContentValues[] contentValuesList = new ContentValues[locales.size()];
        for(Locale locale : locales) {
            ContentValues values = new ContentValues(4);
            values.put(LocaleDB.ID_COLUMN,locale.getId());
            values.put(LocaleDB.ISO_COLUMN,locale.getIso());
            values.put(LocaleDB.LANGUAGE_COLUMN,locale.getLanguage());
            // The same counter fills POSITION and the array slot, so the first locale gets 0 and
            // the last gets size minus 1.
            values.put(LocaleDB.POSITION_COLUMN,position);
            contentValuesList[position++] = values;
        }
        // Sent to BASE_CONTENT_URI plus "/locale".
        AppController.getInstance().getContentResolver().bulkInsert(Uri
                .parse(WAPContract.BASE_CONTENT_URI + "/locale"), contentValuesList);
        return position;
    }
}
