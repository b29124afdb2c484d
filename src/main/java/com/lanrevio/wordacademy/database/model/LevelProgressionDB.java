/*
 * Holds the names and CREATE statements for per-level progress rows, keyed by LEVEL_ID, which
 * references LEVEL._id. Three layouts are defined: the current one with SOLUTION_USED, an older
 * one without it, and a temporary table using that older three-column layout. The class has no
 * methods; it only supplies SQL strings and names.
 */
package com.lanrevio.wordacademy.database.model;

public class LevelProgressionDB {

    //Database
    public static final String TABLENAME = "LEVEL_PROGRESSION";
    /**
     * Table with the same three columns and key as the layout before SOLUTION_USED;
     * SQL_CREATE_TMP_TABLE builds it.
     */
    public static final String TABLENAME_TMP = "LEVEL_PROGRESSION_TMP";

    //Columns
    public static final String LEVEL_ID_COLUMN = "LEVEL_ID";
    public static final String STATUS_COLUMN = "STATUS";
    public static final String INDICATIONS_COLUMN = "INDICATIONS";
    public static final String SOLUTION_USED_COLUMN = "SOLUTION_USED";

    //Alias
    public static final String ALIAS = "LP";

    //SQL Requests
    public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS '" + TABLENAME + "'" +
            " ('" + LEVEL_ID_COLUMN + "' INTEGER," +
            " '" + STATUS_COLUMN + "' INTEGER," +
            " '" + INDICATIONS_COLUMN + "' INTEGER," +
            " '" + SOLUTION_USED_COLUMN + "' INTEGER," +
            " FOREIGN KEY (" + LEVEL_ID_COLUMN + ") REFERENCES " +
            LevelDB.TABLENAME + " (" + LevelDB.ID_COLUMN + ")," +
            " PRIMARY KEY (" + LEVEL_ID_COLUMN + "))";

    /**
     * Same as SQL_CREATE_TABLE without the SOLUTION_USED column, giving the older three-column
     * layout.
     */
    public static final String SQL_CREATE_TABLE_BEFORE_V8 = "CREATE TABLE IF NOT EXISTS '" +
            TABLENAME + "'" +
            " ('" + LEVEL_ID_COLUMN + "' INTEGER," +
            " '" + STATUS_COLUMN + "' INTEGER," +
            " '" + INDICATIONS_COLUMN + "' INTEGER," +
            " FOREIGN KEY (" + LEVEL_ID_COLUMN + ") REFERENCES " +
            LevelDB.TABLENAME + " (" + LevelDB.ID_COLUMN + ")," +
            " PRIMARY KEY (" + LEVEL_ID_COLUMN + "))";

    /**
     * Matches SQL_CREATE_TABLE_BEFORE_V8 column for column, but under TABLENAME_TMP, so rows in
     * the older layout can be held apart from the main table.
     */
    public static final String SQL_CREATE_TMP_TABLE = "CREATE TABLE IF NOT EXISTS '" +
            TABLENAME_TMP + "'" +
            " ('" + LEVEL_ID_COLUMN + "' INTEGER," +
            " '" + STATUS_COLUMN + "' INTEGER," +
            " '" + INDICATIONS_COLUMN + "' INTEGER," +
            " FOREIGN KEY (" + LEVEL_ID_COLUMN + ") REFERENCES " +
            LevelDB.TABLENAME + " (" + LevelDB.ID_COLUMN + ")," +
            " PRIMARY KEY (" + LEVEL_ID_COLUMN + "))";

    /**
     * IF NOT EXISTS lets this statement run again without error once the index exists.
     */
    public static final String SQL_CREATE_INDEX = "CREATE INDEX IF NOT EXISTS " + TABLENAME + "_IDX ON " +
            TABLENAME + "(" + LEVEL_ID_COLUMN + ")";
}
