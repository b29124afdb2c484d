/*
 * Defines the LEVEL table's name, columns and creation SQL, and turns a list of Level objects into
 * rows that are bulk-inserted through the app's content resolver. The strings from getGridJson,
 * getWordsArrayJson and getSolutionArrayJson go into TEXT columns, and each row's POSITION is its
 * index in the input list. PACK_ID references PACK._id, and the index on PACK_ID is a separate
 * statement from the table creation.
 */
package com.lanrevio.wordacademy.database.model;

import android.content.ContentValues;
import android.net.Uri;

import com.lanrevio.wordacademy.AppController;
import com.lanrevio.wordacademy.database.WAPContract;
import com.lanrevio.wordacademy.model.Level;

import java.util.List;

public class LevelDB {

    //Database
    public static final String TABLENAME = "LEVEL";

    //Columns
    public static final String ID_COLUMN = "_id";
    public static final String GRID_COLUMN = "GRID";
    public static final String WORDS_COLUMN = "WORDS";
    public static final String POSITION_COLUMN = "POSITION";
    public static final String PACK_ID_COLUMN = "PACK_ID";
    public static final String FIND_BY_COLUMN = "FIND_BY";
    public static final String SOLUTION_COLUMN = "SOLUTION";

    //Alias
    public static final String ALIAS = "E";

    //SQL Requests
    public static final String SQL_CREATE_TABLE = "CREATE TABLE '" + TABLENAME + "'" +
            " ('" + ID_COLUMN + "' INTEGER PRIMARY KEY," +
            " '" + GRID_COLUMN + "' TEXT," +
            " '" + WORDS_COLUMN + "' TEXT," +
            "'" + POSITION_COLUMN + "' INTEGER," +
            " '" + PACK_ID_COLUMN + "' INTEGER," +
            " '" + FIND_BY_COLUMN + "' REAL," +
            " '" + SOLUTION_COLUMN + "' TEXT," +
            " FOREIGN KEY (" + PACK_ID_COLUMN + ") REFERENCES " +
            PackDB.TABLENAME + " (" + PackDB.ID_COLUMN + "))";

    /**
     * IF NOT EXISTS lets this statement run again without error once the index is present.
     */
    public static final String SQL_CREATE_INDEX = "CREATE INDEX IF NOT EXISTS " + TABLENAME + "_IDX ON " +
            TABLENAME + "(" + PACK_ID_COLUMN + ")";

    /**
     * Returns levels.size(), the number of rows built; the count bulkInsert reports is ignored. An
     * empty list still makes one bulkInsert call, with an empty array.
     */
    public static int insertList(List<Level> levels) {
        int position = 0;
        ContentValues[] contentValuesList = new ContentValues[levels.size()];
        for (Level level : levels) {
            ContentValues values = new ContentValues(7);
            values.put(LevelDB.ID_COLUMN,level.getId());
            values.put(LevelDB.GRID_COLUMN,level.getGridJson());
            values.put(LevelDB.WORDS_COLUMN,level.getWordsArrayJson());
            // POSITION follows the order of the given list, so the third level in the list gets 2;
            // callers decide the order by how they build the list.
            values.put(LevelDB.POSITION_COLUMN, position);
            values.put(LevelDB.PACK_ID_COLUMN, level.getPackId());
            values.put(LevelDB.FIND_BY_COLUMN, level.getFindBy());
            values.put(LevelDB.SOLUTION_COLUMN, level.getSolutionArrayJson());
            // position is both the stored POSITION and the array slot, so after the loop it equals
            // the list size.
            contentValuesList[position++] = values;
        }
        // Rows go to BASE_CONTENT_URI plus "/level"; the provider registered for that path decides
        // how they are written.
        AppController.getInstance().getContentResolver().bulkInsert(Uri
                .parse(WAPContract.BASE_CONTENT_URI + "/level"), contentValuesList);
        return position;
    }
}
