/*
 * Checks the first-run import of the game data into the content provider, the database upgrade
 * from version 10, and the upserts that store level and pack progression. runImport runs the
 * import thread as the home screen does, waits for it, then drains the main looper so that the
 * handler receives the single result message. rows queries a provider path and joins each row's
 * columns with "|", so a test compares a query's result to short strings. Other tests reuse both
 * helpers, for example ChooseLevelActivityTest imports data with runImport.
 */
package com.lanrevio.wordacademy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.lanrevio.wordacademy.database.DBHelper;
import com.lanrevio.wordacademy.database.WAPContract;
import com.lanrevio.wordacademy.database.model.LevelDB;
import com.lanrevio.wordacademy.database.model.LocaleDB;
import com.lanrevio.wordacademy.manager.AppManager;
import com.lanrevio.wordacademy.manager.SettingsManager;
import com.lanrevio.wordacademy.model.Level;
import com.lanrevio.wordacademy.model.Pack;
import com.lanrevio.wordacademy.thread.DataThread;
import com.lanrevio.wordacademy.thread.SafeMemoryThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** J1: the first-run import of assets/data/data.json into the provider, and the progression upserts. */
@RunWith(RobolectricTestRunner.class)
public class DataImportTest {

    /** Runs DataThread as MainActivity does and returns the result it reports to the handler. */
    static int runImport() throws InterruptedException {
        // Filled by the handler on the main looper, which only runs when idle drains it below.
        final List<Integer> results = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            // Each result message must name the data thread in its thread ID.
            assertEquals(SafeMemoryThread.ThreadId.DATA, msg.getData().getInt(SafeMemoryThread.ThreadId.KEY_THREAD_ID));
            results.add(msg.getData().getInt(DataThread.KEY_RESULT_DATA));
            return true;
        });
        DataThread thread = new DataThread(handler);
        thread.start();
        // join waits for the import to end. Its message is already posted, but it only reaches the
        // handler once the looper is idled.
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
        // Each run must report exactly one result.
        assertEquals(1, results.size());
        return results.get(0);
    }

    static List<String> rows(String path, String[] projection, String selection, String[] args, String order) {
        List<String> rows = new ArrayList<>();
        // The cursor is closed by try-with-resources even when an assertion fails inside the loop.
        try (Cursor c = AppController.getInstance().getContentResolver().query(
                Uri.parse(WAPContract.BASE_CONTENT_URI + "/" + path), projection, selection, args, order)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // Every column is read as a string, so a locale row reads, for example,
                    // "2|en|0".
                    row.append(i == 0 ? "" : "|").append(c.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    @Test
    public void importFillsTablesOnceAndSelectsTheDefaultLocale() throws Exception {
        assertEquals(DataThread.STATE_RESULT_DATA_OK, runImport());
        assertEquals(19, AppManager.getVersionDataInDB());
        assertEquals("en", SettingsManager.getLocaleSelected().getIso());

        // Locale IDs follow the file, while the rows are ordered by POSITION: en has ID 2 and
        // comes first.
        assertEquals(List.of("2|en|0", "1|fr|1", "3|ru|2"),
                rows("locale", new String[]{"_id", "ISO", "POSITION"}, null, null, "POSITION"));
        // pack positions restart per locale
        assertEquals(List.of("4|1|0", "5|1|1", "1|2|0", "2|2|1", "3|2|2", "6|3|0", "7|3|1"),
                rows("pack_unique", new String[]{"_id", "LOCALE_ID", "POSITION"}, null, null, "LOCALE_ID, POSITION"));
        // level positions follow the order of the file
        List<String> levels = rows("level_progression", new String[]{"_id", "POSITION"}, null, null, "_id");
        // 13 levels, and level ID n is at position n - 1.
        assertEquals(13, levels.size());
        assertEquals("1|0", levels.get(0));
        assertEquals("13|12", levels.get(12));

        // A second run with the stored version finds the data current and adds no rows.
        assertEquals(DataThread.STATE_RESULT_DATA_ALREADY_UP_TO_DATE, runImport());
        assertEquals(13, rows("level_progression", new String[]{"_id"}, null, null, null).size());
    }

    @Test
    public void upgradeFromVersion10WithoutTheKeyFlagRebuildsTheProgressionAndKeepsIt() {
        // Builds a version-10 database by hand, with progression tables that have no primary key
        // and one row in each.
        File path = AppController.getInstance().getDatabasePath(DBHelper.DATABASE_NAME);
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("CREATE TABLE LEVEL_PROGRESSION (LEVEL_ID INTEGER, STATUS INTEGER, INDICATIONS INTEGER, SOLUTION_USED INTEGER)");
        old.execSQL("CREATE TABLE PACK_PROGRESSION (PACK_ID INTEGER, STATUS INTEGER)");
        old.execSQL("INSERT INTO LEVEL_PROGRESSION VALUES (3, 1, 2, 1)");
        old.execSQL("INSERT INTO PACK_PROGRESSION VALUES (1, 2)");
        old.setVersion(10);
        old.close();

        // Opening the helper upgrades the database to version 19, sets the primary key flag and
        // keeps both progression rows unchanged.
        SQLiteDatabase db = new DBHelper(AppController.getInstance()).getWritableDatabase();
        assertEquals(19, db.getVersion());
        assertTrue(DBHelper.isOkPrimaryKeyOnProgressionTable());
        assertEquals("3|1|2|1", DatabaseUtils.stringForQuery(db,
                "SELECT LEVEL_ID || '|' || STATUS || '|' || INDICATIONS || '|' || SOLUTION_USED FROM LEVEL_PROGRESSION", null));
        assertEquals("1|2", DatabaseUtils.stringForQuery(db, "SELECT PACK_ID || '|' || STATUS FROM PACK_PROGRESSION", null));
        db.close();
    }

    @Test
    public void failedImportLeavesTheTablesEmptyAndReportsTheError() throws Exception {
        assertEquals(DataThread.STATE_RESULT_DATA_OK, runImport());
        // the version is lost while the rows remain: the plain inserts hit the primary keys
        AppManager.setVersionDataInDB(0);
        // The failing run reports an error and leaves the locale, pack and level tables empty
        // rather than half filled.
        assertEquals(DataThread.STATE_RESULT_DATA_ERROR, runImport());
        assertTrue(rows("locale", null, null, null, null).isEmpty());
        assertTrue(rows("pack_unique", null, null, null, null).isEmpty());
        assertTrue(rows("level_progression", null, null, null, null).isEmpty());
    }

    @Test
    public void importLeavesACopyOfTheDatabaseInTheFilesFolder() throws Exception {
        runImport();
        // The import also leaves a copy of the database, wadb.db, in the files folder, holding the
        // 3 locales and 13 levels.
        File copy = new File(AppController.getInstance().getFilesDir(), "wadb.db");
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            assertEquals(3, DatabaseUtils.queryNumEntries(db, LocaleDB.TABLENAME));
            assertEquals(13, DatabaseUtils.queryNumEntries(db, LevelDB.TABLENAME));
        }
    }

    @Test
    public void progressionUpsertsFeedTheScreensQueries() throws Exception {
        runImport();
        // Each level is resolved twice and the pack is saved before and after completing, so
        // duplicate writes must update rows rather than add new ones.
        for (int id : new int[]{1, 2}) {
            Level level = new Level(id, "[[\"G\"]]", "[\"G\"]", Level.STATUS_UNRESOLVED, 0, 0f, "[]", false);
            level.setResolved();
            level.setResolved();
        }
        Pack starter = new Pack(1, "Starter", 2, 5, Pack.STATUS_UNCOMPLETED, 0);
        starter.saveProgression();
        starter.setCompleted();
        starter.saveProgression();

        // one row per level and per pack; the completed pack unlocked the next position, once
        assertEquals(List.of("1|1", "2|1"), rows("level_progression", new String[]{"LEVEL_ID", "STATUS"}, "LEVEL_ID IS NOT NULL", null, "_id"));
        assertEquals(List.of("1|1", "2|0"), rows("pack", new String[]{"_id", "STATUS"}, "STATUS IS NOT NULL", null, "_id"));

        // the home screen's query: per pack, resolved and total level counts
        assertEquals(List.of("1|Starter|2|2", "2|Beginner|0|2"), rows("pack_level_progression",
                new String[]{"P._id", "NAME",
                        "(SELECT COUNT(*) FROM LEVEL E, LEVEL_PROGRESSION LP WHERE LP.LEVEL_ID = E._id AND LP.STATUS = ? AND E.PACK_ID = P._id) as R",
                        "(SELECT COUNT(*) FROM LEVEL E WHERE E.PACK_ID = P._id) as T"},
                "P.LOCALE_ID = ? AND PP.STATUS >= ? AND PP.PACK_ID = P._id", new String[]{"1", "2", "0"}, "P._id ASC"));
        // the cloud sync's query: solved levels per locale
        assertEquals(List.of("en|2"), rows("parse_progression", new String[]{"L.ISO", "COUNT(*)"},
                "LP.STATUS = ? AND LP.LEVEL_ID = E._id AND E.PACK_ID = P._id AND P.LOCALE_ID = L._id", new String[]{"1"}, null));
        // The level path joins the pack table, so a filter on pack 2 finds its levels.
        assertFalse(rows("level", new String[]{"E._id"}, "E.PACK_ID = P._id AND P._id = ?", new String[]{"2"}, null).isEmpty());
    }
}
