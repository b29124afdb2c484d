package com.ironsource.admobadapters;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Helpers of the ironSource AdMob adapters: logging and posting to the UI thread.
 */
class AdapterUtils {

    static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Runs the runnable at once on the UI thread, else posts it there.
     */
    static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper())
            runnable.run();
        else
            new Handler(Looper.getMainLooper()).post(runnable);
    }
}
