package com.lanrevio.wordacademy.util;

import android.content.Context;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Pixel sizes from dp, and the wait before a challenge grid as "h:mm".
 */
public class DensityUtils {

    public static int toPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * For example 5 400 000 ms gives "1:30".
     */
    public static String formatRemainingTime(Context context, long millis) {
        long minutes = millis / 60_000;
        return String.format(Locale.US, "%d:%02d", minutes / 60, minutes % 60);
    }
}
