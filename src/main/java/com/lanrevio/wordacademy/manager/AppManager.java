/*
 * Static reads and writes of app state in the preferences: reads go through
 * AppController.prefsApp, and each write goes through editorApp and is committed at once. It keeps
 * the data version in the database, the player's current location as text, and a daily cap on
 * rewarded shares.
 */
package com.lanrevio.wordacademy.manager;

import android.text.format.DateUtils;

import com.lanrevio.wordacademy.AppController;

/**
 * App state kept in the app preferences.
 */
public class AppManager {

    private static final String PREF_VERSION_DATA_IN_DB = "version_data_in_db";
    private static final String PREF_CURRENT_LOCATION = "current_location";
    private static final String PREF_REWARDED_SHARES_DAY = "rewarded_shares_day";
    /**
     * The share count is stored next to the day it belongs to, so a count left from another day
     * reads as 0.
     */
    private static final String PREF_REWARDED_SHARES_COUNT = "rewarded_shares_count";

    /**
     * Rewarded shares allowed per day.
     */
    private static final int MAX_REWARDED_SHARES_PER_DAY = 3;

    public static int getVersionDataInDB() {
        // 0 until a version has been stored.
        return AppController.prefsApp.getInt(PREF_VERSION_DATA_IN_DB, 0);
    }

    public static void setVersionDataInDB(int version) {
        AppController.editorApp.putInt(PREF_VERSION_DATA_IN_DB, version).commit();
    }

    public static void setCurrentLocation(int packNumber, int levelPosition) {
        // For example pack 3, level 5 is stored as "pack 3 level 5".
        AppController.editorApp.putString(PREF_CURRENT_LOCATION, "pack " + packNumber + " level " + levelPosition).commit();
    }

    public static void setCurrentLocationHome() {
        AppController.editorApp.putString(PREF_CURRENT_LOCATION, "home").commit();
    }

    public static boolean canRewardedShare() {
        // With a cap of 3, this is true after 0, 1 or 2 shares today.
        return getRewardedSharesToday() < MAX_REWARDED_SHARES_PER_DAY;
    }

    public static void addRewardedShare() {
        // The count is written with today's day, so the first share of a new day stores 1, since
        // the old count reads as 0.
        AppController.editorApp.putLong(PREF_REWARDED_SHARES_DAY, today())
                .putInt(PREF_REWARDED_SHARES_COUNT, getRewardedSharesToday() + 1).commit();
    }

    private static int getRewardedSharesToday() {
        // The default of -1 never equals a day number, so a player who never shared gets 0.
        if (AppController.prefsApp.getLong(PREF_REWARDED_SHARES_DAY, -1) != today()) {
            return 0;
        }
        return AppController.prefsApp.getInt(PREF_REWARDED_SHARES_COUNT, 0);
    }

    private static long today() {
        // Whole days since the epoch in UTC, so the day changes at UTC midnight, not at local
        // midnight.
        return System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS;
    }
}
