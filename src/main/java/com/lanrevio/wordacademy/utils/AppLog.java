/*
 * Writes debug and warning messages to Android's log, all under one tag.
 */
package com.lanrevio.wordacademy.utils;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class AppLog {

    private static final String TAG = "WordAcademy";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }
}
