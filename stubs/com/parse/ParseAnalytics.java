/* Stand-in for the Parse SDK (no server here): analytics are dropped. */

package com.parse;

import android.content.Intent;

public class ParseAnalytics {

    private ParseAnalytics() {
    }

    public static void trackAppOpenedInBackground(Intent intent) {
    }
}
