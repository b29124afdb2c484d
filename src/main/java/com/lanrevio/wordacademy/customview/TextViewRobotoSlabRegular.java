/*
 * Text view whose only customization is handing the bundled Roboto Slab Regular font path to
 * TextViewCustomFont through getFontPath; each of the three constructors passes straight to the
 * parent.
 */
package com.lanrevio.wordacademy.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Roboto Slab Regular font custom view
 */
public class TextViewRobotoSlabRegular extends TextViewCustomFont {

    private static final String PATH_FONT = "font/RobotoSlab-Regular.ttf";

    public TextViewRobotoSlabRegular(Context context) {
        super(context);
    }

    public TextViewRobotoSlabRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewRobotoSlabRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected String getFontPath() {
        return PATH_FONT;
    }
}
