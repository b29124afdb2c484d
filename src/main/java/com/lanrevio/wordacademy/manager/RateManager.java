package com.lanrevio.wordacademy.manager;

import android.text.format.DateUtils;

import com.lanrevio.wordacademy.AppController;
import com.lanrevio.wordacademy.common.profile.ProfileManager;

/**
 * When the game asks for a rating, and the player's answer to it, kept in the app preferences.
 */
public class RateManager {

    private static final String PREF_RATE_APP = "rate_app";
    private static final String PREF_NO_WANT_RATE = "no_want_rate";
    private static final String PREF_LATER_RATE_TIMESTAMP = "later_rate_timestamp";

    /**
     * The rating is asked once the player has reached the pack at this position, so after two
     * completed packs.
     */
    private static final int MIN_PACK_POSITION = 2;

    /**
     * After "later", the rating is asked again only once this delay has passed.
     */
    private static final long LATER_DELAY = 3 * DateUtils.DAY_IN_MILLIS;

    public static boolean canDisplayRateDialog(int packPosition) {
        return packPosition >= MIN_PACK_POSITION
                && !AppController.prefsApp.getBoolean(PREF_RATE_APP, false)
                && !AppController.prefsApp.getBoolean(PREF_NO_WANT_RATE, false)
                && System.currentTimeMillis() >= AppController.prefsApp.getLong(PREF_LATER_RATE_TIMESTAMP, 0) + LATER_DELAY;
    }

    /**
     * The app is rated: the rating is never asked again and its reward is credited.
     */
    public static void setRateApp() {
        AppController.editorApp.putBoolean(PREF_RATE_APP, true).commit();
        PlayerManager.creditIndication(ProfileManager.getRewardedIndicationsRatePopup());
    }

    public static void setLaterRateTimestamp() {
        AppController.editorApp.putLong(PREF_LATER_RATE_TIMESTAMP, System.currentTimeMillis()).commit();
    }

    public static void setNoWantRate() {
        AppController.editorApp.putBoolean(PREF_NO_WANT_RATE, true).commit();
    }
}
