package com.lanrevio.wordacademy.manager;

import com.lanrevio.wordacademy.AppController;

/**
 * App state kept in the app preferences.
 */
public class AppManager {

    private static final String PREF_VERSION_DATA_IN_DB = "version_data_in_db";

    public static int getVersionDataInDB() {
        return AppController.prefsApp.getInt(PREF_VERSION_DATA_IN_DB, 0);
    }

    public static void setVersionDataInDB(int version) {
        AppController.editorApp.putInt(PREF_VERSION_DATA_IN_DB, version).commit();
    }
}
