/*
 * Creates and migrates the app's SQLite schema: three content tables (locales, packs, levels) and
 * two progression tables keyed by pack or level id. On upgrade the content tables are dropped and
 * recreated empty, while the progression tables keep their rows. When needed, the progression
 * tables are rebuilt through temporary copies so they get primary keys. A shared-preferences flag
 * records that those keys exist, so the rebuild is not repeated. Foreign keys are enabled at each
 * writable open and disabled around drops and bulk deletes.
 */
package com.lanrevio.wordacademy.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanrevio.wordacademy.AppController;
import com.lanrevio.wordacademy.utils.AppLog;

/**
 * Management of the SQLite database
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, which empties
     * LOCALE, PACK and LEVEL.
     */
    public static final int DATABASE_VERSION = 19;
    public static final String DATABASE_NAME = "wadb.db";
    /**
     * Preferences key of the flag written by setPrimaryKeyOkOnProgressionTable; a missing key
     * reads as false.
     */
    private static final String PRIMARY_KEY_OK_ON_PROGRESSION_TABLE = "primary_key_ok_on_progression_table";

    // Database creation sql statements
    private String[] mAllSqlCreateTable = {
            "CREATE TABLE 'LOCALE' " +
                    "('_id' INTEGER PRIMARY KEY, " +
                    "'ISO' TEXT, " +
                    "'LANGUAGE' TEXT," +
                    "'POSITION' INTEGER)",
            "CREATE TABLE 'PACK' " +
                    "('_id' INTEGER PRIMARY KEY, " +
                    "'NAME' TEXT, " +
                    "'SIZE' INTEGER, " +
                    "'POINTS' INTEGER, " +
                    "'POSITION' INTEGER, " +
                    "'LOCALE_ID' INTEGER, " +
                    "FOREIGN KEY (LOCALE_ID) REFERENCES LOCALE (_id))",
            "CREATE TABLE 'LEVEL' " +
                    "('_id' INTEGER PRIMARY KEY, " +
                    "'GRID' TEXT, " +
                    "'WORDS' TEXT," +
                    "'POSITION' INTEGER, " +
                    "'PACK_ID' INTEGER, " +
                    "'FIND_BY' REAL, " +
                    "'SOLUTION' TEXT, " +
                    "FOREIGN KEY (PACK_ID) REFERENCES PACK (_id))",
            "CREATE TABLE IF NOT EXISTS 'PACK_PROGRESSION' " +
                    "('PACK_ID' INTEGER, " +
                    "'STATUS' INTEGER, " +
                    "FOREIGN KEY (PACK_ID) REFERENCES PACK" +
                    " (_id), " +
                    "PRIMARY KEY (PACK_ID))",
            "CREATE TABLE IF NOT EXISTS 'LEVEL_PROGRESSION' " +
                    "('LEVEL_ID' INTEGER, " +
                    "'STATUS' INTEGER, " +
                    "'INDICATIONS' INTEGER, " +
                    "'SOLUTION_USED' INTEGER, " +
                    "FOREIGN KEY (LEVEL_ID) REFERENCES LEVEL" +
                    " (_id), " +
                    "PRIMARY KEY (LEVEL_ID))",};
    /**
     * Every index uses IF NOT EXISTS, so createAllIndex can run again after the progression
     * rebuild without failing on indexes that already exist.
     */
    private String[] mAllSqlCreateIndex = {
            "CREATE INDEX IF NOT EXISTS PACK_IDX ON PACK(LOCALE_ID)",
            "CREATE INDEX IF NOT EXISTS LEVEL_IDX ON LEVEL(PACK_ID)",
            "CREATE INDEX IF NOT EXISTS PACK_PROGRESSION_IDX ON PACK_PROGRESSION(PACK_ID)",
            "CREATE INDEX IF NOT EXISTS LEVEL_PROGRESSION_IDX ON LEVEL_PROGRESSION(LEVEL_ID)",};


    /**
     * Children come before parents (LEVEL references PACK, PACK references LOCALE); the
     * progression tables are not listed, so drops and deletes leave player progress alone.
     */
    private String[] mDropDataTable = {
            "LEVEL",
            "PACK",
            "LOCALE"};

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        AppLog.d("Create database");

        createAllTables(sqLiteDatabase);
        createAllIndex(sqLiteDatabase);
        // Fresh installs create the progression tables with primary keys already, so the flag is
        // set here and later upgrades skip the rebuild unless the old version is 8 or lower.
        setPrimaryKeyOkOnProgressionTable();
    }


    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // The progression CREATE statements use IF NOT EXISTS, so recreating all tables below
        // rebuilds only the dropped content tables and leaves progression rows in place.
        AppLog.d("Upgrade database version " + oldVersion + " to " + newVersion);

        // drop data tables
        dropDataTables(sqLiteDatabase);

        // create all tables again
        createAllTables(sqLiteDatabase);

        // The version test comes first, so the flag is read only for versions above 8. Example:
        // from version 12 with the flag unset, the tables are rebuilt and keep SOLUTION_USED; with
        // the flag set, this block is skipped.
        if (oldVersion <= 8 || !isOkPrimaryKeyOnProgressionTable()) {
            // rebuild the progression tables through temporary copies to set their primary keys
            // From version 10 on, the level progression also has SOLUTION_USED, which the copies keep.
            String solutionUsedColumn = oldVersion >= 10 ? "'SOLUTION_USED' INTEGER, " : "";
            sqLiteDatabase.beginTransaction();
            try {

                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS 'LEVEL_PROGRESSION_TMP' " +
                        "('LEVEL_ID' INTEGER, " +
                        "'STATUS' INTEGER, " +
                        "'INDICATIONS' INTEGER, " + solutionUsedColumn +
                        "FOREIGN KEY (LEVEL_ID) REFERENCES LEVEL" +
                        " (_id), " +
                        "PRIMARY KEY (LEVEL_ID))");

                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS 'PACK_PROGRESSION_TMP' " +
                        "('PACK_ID' INTEGER, " +
                        "'STATUS' INTEGER, " +
                        "FOREIGN KEY (PACK_ID) REFERENCES PACK" +
                        " (_id), " +
                        "PRIMARY KEY (PACK_ID))");

                // SELECT * copies by column position, so each temporary table must declare the old
                // table's columns in the same order, which solutionUsedColumn arranges. Duplicate
                // ids in the old rows fail against the new primary key, and the transaction then
                // ends without committing.
                sqLiteDatabase.execSQL("INSERT INTO LEVEL_PROGRESSION_TMP SELECT * FROM LEVEL_PROGRESSION");

                sqLiteDatabase.execSQL("INSERT INTO PACK_PROGRESSION_TMP SELECT * FROM PACK_PROGRESSION");

                // Dropping these tables also drops their indexes, which is why createAllIndex runs
                // after the transaction.
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS LEVEL_PROGRESSION");

                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS PACK_PROGRESSION");

                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS 'LEVEL_PROGRESSION' " +
                        "('LEVEL_ID' INTEGER, " +
                        "'STATUS' INTEGER, " +
                        "'INDICATIONS' INTEGER, " + solutionUsedColumn +
                        "FOREIGN KEY (LEVEL_ID) REFERENCES LEVEL" +
                        " (_id), " +
                        "PRIMARY KEY (LEVEL_ID))");

                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS 'PACK_PROGRESSION' " +
                        "('PACK_ID' INTEGER, " +
                        "'STATUS' INTEGER, " +
                        "FOREIGN KEY (PACK_ID) REFERENCES PACK" +
                        " (_id), " +
                        "PRIMARY KEY (PACK_ID))");

                sqLiteDatabase.execSQL("INSERT INTO LEVEL_PROGRESSION SELECT * FROM LEVEL_PROGRESSION_TMP");

                sqLiteDatabase.execSQL("INSERT INTO PACK_PROGRESSION SELECT * FROM PACK_PROGRESSION_TMP");

                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS LEVEL_PROGRESSION_TMP");

                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS PACK_PROGRESSION_TMP");

                sqLiteDatabase.setTransactionSuccessful();
                // Reached only when every statement above succeeded; on an exception the flag
                // keeps its previous value.
                setPrimaryKeyOkOnProgressionTable();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                sqLiteDatabase.endTransaction();
            }
            createAllIndex(sqLiteDatabase);
        }

        // Must come after the rebuild block, because for these versions the tables it recreates
        // declare no SOLUTION_USED column.
        if(oldVersion <= 9) {
            // At version 9 or below, LEVEL_PROGRESSION has three columns, including when it was
            // just rebuilt with an empty solutionUsedColumn, so the fourth is added here. From 10
            // on, the column already exists.
            sqLiteDatabase.execSQL("ALTER TABLE LEVEL_PROGRESSION" +
                    " ADD COLUMN SOLUTION_USED INTEGER");
        }
    }

    private static void setPrimaryKeyOkOnProgressionTable() {
        // commit() writes synchronously, so the flag is stored before onCreate or onUpgrade
        // returns.
        AppController.editorApp.putBoolean(PRIMARY_KEY_OK_ON_PROGRESSION_TABLE, true).commit();
    }

    public static boolean isOkPrimaryKeyOnProgressionTable() {
        return AppController.prefsApp.getBoolean(PRIMARY_KEY_OK_ON_PROGRESSION_TABLE, false);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // SQLite starts each connection with foreign keys off, so they are turned on here at every
        // writable open.
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    /**
     * Create all tables
     *
     * @param sqLiteDatabase The SQLite database
     */
    private void createAllTables(SQLiteDatabase sqLiteDatabase) {
        for (String sqlCreateTable : mAllSqlCreateTable) {
            sqLiteDatabase.execSQL(sqlCreateTable);
        }
    }

    private void createAllIndex(SQLiteDatabase sqLiteDatabase) {
        for (String sqlCreateIndex : mAllSqlCreateIndex) {
            sqLiteDatabase.execSQL(sqlCreateIndex);
        }
    }

    /**
     * Drop all data table
     *
     * @param sqLiteDatabase The SQLite database
     */
    private void dropDataTables(SQLiteDatabase sqLiteDatabase) {
        // Progression rows reference LEVEL and PACK; with foreign keys off, those parents can be
        // dropped without the references being checked.
        sqLiteDatabase.execSQL("PRAGMA foreign_keys=OFF;");
        for (String tableToDrop : mDropDataTable) {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + tableToDrop);
        }
        sqLiteDatabase.execSQL("PRAGMA foreign_keys=ON;");
    }

    /**
     * Delete all data
     *
     * @param sqLiteDatabase The SQLite database
     */
    public void deleteAllData(SQLiteDatabase sqLiteDatabase) {
        // Set before beginTransaction because SQLite ignores foreign_keys changes inside a
        // transaction. With checks off, LEVEL and PACK rows can go while progression rows still
        // point at them.
        sqLiteDatabase.execSQL("PRAGMA foreign_keys=OFF;");
        sqLiteDatabase.beginTransaction();
        boolean catchException = false;
        try {
            for (String tableToDrop : mDropDataTable) {
                sqLiteDatabase.delete(tableToDrop, null, null);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            catchException = true;
        } finally {
            sqLiteDatabase.endTransaction();
            sqLiteDatabase.execSQL("PRAGMA foreign_keys=ON;");
        }
        // A failed delete rolled the transaction back, so the content tables are dropped and
        // recreated empty instead; the progression tables, created with IF NOT EXISTS, keep their
        // rows.
        if (catchException) {
            dropDataTables(sqLiteDatabase);
            createAllTables(sqLiteDatabase);
        }
    }
}
