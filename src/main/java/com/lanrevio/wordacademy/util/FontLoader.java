package com.lanrevio.wordacademy.util;

import android.content.Context;
import android.graphics.Typeface;

import com.lanrevio.wordacademy.utils.AppLog;

import java.util.HashMap;

/**
 * Typefaces from assets, created once per path.
 */
public class FontLoader {

    private static final HashMap<String, Typeface> sTypefaces = new HashMap<>();

    /**
     * @param assetPath e.g. "font/DejaVuSans.ttf"
     * @return the typeface, or the default one when the asset is missing
     */
    public static Typeface load(Context context, String assetPath) {
        Typeface typeface = sTypefaces.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            } catch (RuntimeException e) {
                AppLog.w("[FONT] no font " + assetPath);
                typeface = Typeface.DEFAULT;
            }
            sTypefaces.put(assetPath, typeface);
        }
        return typeface;
    }
}
