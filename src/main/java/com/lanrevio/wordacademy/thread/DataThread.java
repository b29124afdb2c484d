/*
 * Loads the bundled JSON asset of locales, packs and levels into the database once per data
 * version and reports the outcome to the handler passed in. run checks the stored data version,
 * parses the asset with Gson, then inserts locales, packs and levels in that order. The version is
 * recorded only after all inserts succeed. Each outcome is sent as a Bundle tagged with
 * ThreadId.DATA and one of the STATE_RESULT_DATA codes.
 */
package com.lanrevio.wordacademy.thread;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;

import com.google.gson.Gson;
import com.lanrevio.wordacademy.AppController;
import com.lanrevio.wordacademy.database.DBHelper;
import com.lanrevio.wordacademy.database.model.LevelDB;
import com.lanrevio.wordacademy.database.model.LocaleDB;
import com.lanrevio.wordacademy.database.model.PackDB;
import com.lanrevio.wordacademy.debug.DebugUtils;
import com.lanrevio.wordacademy.manager.AppManager;
import com.lanrevio.wordacademy.manager.SettingsManager;
import com.lanrevio.wordacademy.model.DataJson;
import com.lanrevio.wordacademy.utils.AppLog;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Lecture du fichier JSON contenant toutes les langues, tous les packs et tous les niveaux.
 */
public class DataThread extends SafeMemoryThread {

    /** Constants **/
    public static final String DATA_ASSETS_PATH = "data/data.json";

    public static final String KEY_RESULT_DATA = "result_data";

    public static final int STATE_RESULT_DATA_ERROR = 1;

    public static final int STATE_RESULT_DATA_OK = 2;

    public static final int STATE_RESULT_DATA_ALREADY_UP_TO_DATE = 3;

    /**
     * Construit un thread de lecture du fichier JSON.
     *
     * @param handler le handler qui reçoit le résultat.
     */
    public DataThread(Handler handler) {
        super(handler);
    }

    /**
     * Lecture JSON.
     * Crée les langues, les packs et les niveaux, puis les insère en base de données.
     */
    public void run() {
        super.run();

        AppLog.d("[DEBUG] [START DATA THREAD]");
        int versionDataInDB = AppManager.getVersionDataInDB();

        // Compared with the same constant that is stored on success, so once a load succeeds later
        // runs skip parsing and report already up to date.
        if (versionDataInDB == 19) {
            sendResultMessage(STATE_RESULT_DATA_ALREADY_UP_TO_DATE);
        } else {
            try {
                Context context = AppController.getInstance();
                InputStream inDb = context.getAssets().open(DATA_ASSETS_PATH);
                Reader unicodeReader = new InputStreamReader(inDb);

                Gson gson = new Gson();

                DataJson data = gson.fromJson(unicodeReader, DataJson.class);
                unicodeReader.close();

                LocaleDB.insertList(data.getLocales());
                SettingsManager.setDefaultLocalizationSelected(data.getLocales());
                // Each list is cleared right after its insert so the parsed objects it held can be
                // freed while the rest are inserted.
                data.clearLocales();

                PackDB.insertList(data.getPacks());
                data.clearPacks();

                LevelDB.insertList(data.getLevels());
                data.clearLevels();

                DebugUtils.exportDatabase("wadb.db");
            } catch (Exception e) {
                // Any failure wipes all data so no partial import remains. It returns before the
                // version is stored, so the next run tries the full import again.
                e.printStackTrace();
                DBHelper dbHelper = new DBHelper(AppController.getInstance());
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                dbHelper.deleteAllData(db);
                db.close();
                sendResultMessage(STATE_RESULT_DATA_ERROR);
                return;
            }

            // Stored before the OK message is sent, so a handler reacting to it already sees the
            // new version.
            AppManager.setVersionDataInDB(19);
            sendResultMessage(STATE_RESULT_DATA_OK);
        }
    }

    /**
     * Delivery goes through SafeMemoryThread.sendMessage, so the result is held while the thread
     * is paused and dropped after onDestroy.
     */
    private void sendResultMessage(int stateResultData) {
        AppLog.d("[END DATA THREAD]");
        Bundle bundle = new Bundle();
        bundle.putInt(ThreadId.KEY_THREAD_ID, ThreadId.DATA);
        bundle.putInt(KEY_RESULT_DATA, stateResultData);
        sendMessage(bundle);
    }
}
