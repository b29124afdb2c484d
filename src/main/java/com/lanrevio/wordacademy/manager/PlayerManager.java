/*
 * Keeps the hint balance as one int preference: a credit adds any amount and each use removes one.
 */
package com.lanrevio.wordacademy.manager;

import com.lanrevio.wordacademy.AppController;

/**
 * The player's hint ("indication") balance, kept in the app preferences.
 */
public class PlayerManager {

    private static final String PREF_INDICATIONS = "indications";

    public static int getIndications() {
        return AppController.prefsApp.getInt(PREF_INDICATIONS, 0);
    }

    public static void creditIndication(int amount) {
        // Reads the balance, adds the amount and commits the sum.
        AppController.editorApp.putInt(PREF_INDICATIONS, getIndications() + amount).commit();
    }

    public static boolean canUseIndication() {
        // True only for a positive balance; ChallengeManager.getSelectedWord checks this before it
        // spends a hint.
        return getIndications() > 0;
    }

    public static void useIndication() {
        AppController.editorApp.putInt(PREF_INDICATIONS, getIndications() - 1).commit();
    }
}
