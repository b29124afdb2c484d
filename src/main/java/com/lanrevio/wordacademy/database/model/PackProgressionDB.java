/*
 * Names the PACK_PROGRESSION table, its temporary twin and their columns, and builds their CREATE
 * statements. Each row holds one STATUS per pack, keyed by PACK_ID, which references PACK._id.
 */
package com.lanrevio.wordacademy.database.model;

public class PackProgressionDB {

    //Database
    public static final String TABLENAME = "PACK_PROGRESSION";
    /**
     * SQL_CREATE_TMP_TABLE creates this table with the same two columns, key and foreign key as
     * the main table.
     */
    public static final String TABLENAME_TMP = "PACK_PROGRESSION_TMP";

    //Columns
    public static final String PACK_ID_COLUMN = "PACK_ID";
    public static final String STATUS_COLUMN = "STATUS";

    //Alias
    public static final String ALIAS = "PP";

    //SQL Requests
    public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS '" + TABLENAME + "'" +
            " ('" + PACK_ID_COLUMN + "' INTEGER," +
            " '" + STATUS_COLUMN + "' INTEGER," +
            " FOREIGN KEY (" + PACK_ID_COLUMN + ") REFERENCES " +
            PackDB.TABLENAME + " (" + PackDB.ID_COLUMN + ")," +
            " PRIMARY KEY (" + PACK_ID_COLUMN + "))";

    public static final String SQL_CREATE_TMP_TABLE = "CREATE TABLE IF NOT EXISTS '" + TABLENAME_TMP + "'" +
            " ('" + PACK_ID_COLUMN + "' INTEGER," +
            " '" + STATUS_COLUMN + "' INTEGER," +
            " FOREIGN KEY (" + PACK_ID_COLUMN + ") REFERENCES " +
            PackDB.TABLENAME + " (" + PackDB.ID_COLUMN + ")," +
            " PRIMARY KEY (" + PACK_ID_COLUMN + "))";

    /**
     * IF NOT EXISTS lets the statement run again without failing when the index is already there.
     */
    public static final String SQL_CREATE_INDEX = "CREATE INDEX IF NOT EXISTS " + TABLENAME + "_IDX ON " +
            TABLENAME + "(" + PACK_ID_COLUMN + ")";
}
