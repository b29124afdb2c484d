/*
 * Defines the PACK table, which ties each pack to a locale through LOCALE_ID, and bulk-inserts
 * packs through the content resolver. insertList sorts the list by Pack's natural ordering, then
 * numbers packs from 0 within each run of equal locale ids, so POSITION is a rank inside one
 * locale rather than across the whole list.
 */
package com.lanrevio.wordacademy.database.model;

import android.content.ContentValues;
import android.net.Uri;

import com.lanrevio.wordacademy.AppController;
import com.lanrevio.wordacademy.database.WAPContract;
import com.lanrevio.wordacademy.model.Pack;

import java.util.Collections;
import java.util.List;

public class PackDB {

    //Database
    public static final String TABLENAME = "PACK";

    //Columns
    public static final String ID_COLUMN = "_id";
    public static final String NAME_COLUMN = "NAME";
    public static final String SIZE_COLUMN = "SIZE";
    public static final String POINTS_COLUMN = "POINTS";
    public static final String POSITION_COLUMN = "POSITION";
    public static final String LOCALE_ID_COLUMN = "LOCALE_ID";

    //Alias
    public static final String ALIAS = "P";

    //SQL Request
    public static final String SQL_CREATE_TABLE = "CREATE TABLE '" + TABLENAME + "'" +
            " ('" + ID_COLUMN + "' INTEGER PRIMARY KEY," +
            " '" + NAME_COLUMN + "' TEXT," +
            " '" + SIZE_COLUMN + "' INTEGER," +
            " '" + POINTS_COLUMN + "' INTEGER," +
            " '" + POSITION_COLUMN + "' INTEGER," +
            " '" + LOCALE_ID_COLUMN + "' INTEGER," +
            " FOREIGN KEY (" + LOCALE_ID_COLUMN + ") REFERENCES " +
            LocaleDB.TABLENAME + " (" + LocaleDB.ID_COLUMN + "))";
    /**
     * IF NOT EXISTS lets this run again without failing; the index is on LOCALE_ID, the column
     * rows are grouped by.
     */
    public static final String SQL_CREATE_INDEX = "CREATE INDEX IF NOT EXISTS " + TABLENAME + "_IDX ON " +
            TABLENAME + "(" + LOCALE_ID_COLUMN + ")";

    /**
     * Returns packs.size(); the count bulkInsert reports is not used.
     */
    public static int insertList(List<Pack> packs) {
        int index = 0;
        int position = 0;
        // localeId starts at 0, so a first pack whose locale id is 0 skips the reset but still
        // starts at position 0.
        int localeId = 0;
        ContentValues[] contentValuesList = new ContentValues[packs.size()];
        // Sorts the caller's list in place with Pack's compareTo; the per-locale numbering below
        // restarts on every change of locale id, so it gives one sequence per locale only if this
        // ordering keeps each locale's packs together.
        Collections.sort(packs);
        for (Pack pack : packs) {
            // Position restarts for each locale
            if(pack.getLocaleId() != localeId) {
                localeId = pack.getLocaleId();
                position = 0;
            }
            ContentValues values = new ContentValues(6);
            values.put(PackDB.ID_COLUMN, pack.getId());
            values.put(PackDB.NAME_COLUMN,pack.getName());
            values.put(PackDB.SIZE_COLUMN,pack.getSize());
            values.put(PackDB.POINTS_COLUMN, pack.getPoints());
            // Post-increment stores the current value: with sorted locale ids 1, 1, 2 the packs
            // get positions 0, 1, 0.
            values.put(PackDB.POSITION_COLUMN, position++);
            values.put(PackDB.LOCALE_ID_COLUMN, pack.getLocaleId());
            // index counts every pack across all locales, unlike position, and fills the array in
            // sorted order.
            contentValuesList[index++] = values;
        }
        AppController.getInstance().getContentResolver().bulkInsert(Uri
                .parse(WAPContract.BASE_CONTENT_URI + "/pack"), contentValuesList);
        return index;
    }
}
