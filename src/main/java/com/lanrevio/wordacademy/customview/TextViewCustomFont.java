package com.lanrevio.wordacademy.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * A TextView drawn in the font file its subclass names. Each file is read from the assets once
 * and shared by every view that uses it.
 */
public abstract class TextViewCustomFont extends TextView {

    private static final Map<String, Typeface> sTypefaces = new HashMap<>();

    public TextViewCustomFont(Context context) {
        super(context);
        setCustomFont();
    }

    public TextViewCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont();
    }

    public TextViewCustomFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont();
    }

    /**
     * The font's path in the assets, such as "font/Questrial-Regular.ttf".
     */
    protected abstract String getFontPath();

    private void setCustomFont() {
        String fontPath = getFontPath();
        Typeface typeface = sTypefaces.get(fontPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), fontPath);
            sTypefaces.put(fontPath, typeface);
        }
        setTypeface(typeface);
    }
}
