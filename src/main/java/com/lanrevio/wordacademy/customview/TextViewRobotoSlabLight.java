/*
 * A text view whose font path is always the Roboto Slab Light asset; its three constructors only
 * pass their arguments on to the parent class.
 */
package com.lanrevio.wordacademy.customview;

import android.content.Context;
import android.util.AttributeSet;

public class TextViewRobotoSlabLight extends TextViewCustomFont {

    private static final String PATH_FONT = "font/RobotoSlab-Light.ttf";

    public TextViewRobotoSlabLight(Context context) {
        super(context);
    }

    public TextViewRobotoSlabLight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewRobotoSlabLight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected String getFontPath() {
        return PATH_FONT;
    }
}
