/*
 * A text view drawn in the Tahu typeface: it hands the asset path "font/Tahu.ttf" to its
 * TextViewCustomFont base through getFontPath, while its constructors and onDraw only pass through
 * to that base.
 */
package com.lanrevio.wordacademy.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class TextViewTahu extends TextViewCustomFont {

    public TextViewTahu(Context context) {
        super(context);
    }

    public TextViewTahu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewTahu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected String getFontPath() {
        return "font/Tahu.ttf";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
