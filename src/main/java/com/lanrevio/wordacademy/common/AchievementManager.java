package com.lanrevio.wordacademy.common;

import com.lanrevio.wordacademy.AppController;

/**
 * The player's achievements, recorded in the app preferences: unlocked achievements by id, and a
 * running count (rewarded videos watched to unlock a challenge grid).
 */
public class AchievementManager {

    private static final String PREF_ACHIEVEMENT_FORMAT = "achievement_%d";
    private static final String PREF_ACHIEVEMENT_COUNT = "achievement_count";

    private static AchievementManager sInstance;

    public static AchievementManager getInstance() {
        if (sInstance == null) {
            sInstance = new AchievementManager();
        }
        return sInstance;
    }

    public void unlock(int id) {
        AppController.editorApp.putBoolean(String.format(java.util.Locale.US, PREF_ACHIEVEMENT_FORMAT, id), true).commit();
    }

    public void increaseCount(int amount) {
        AppController.editorApp.putInt(PREF_ACHIEVEMENT_COUNT,
                AppController.prefsApp.getInt(PREF_ACHIEVEMENT_COUNT, 0) + amount).commit();
    }
}
