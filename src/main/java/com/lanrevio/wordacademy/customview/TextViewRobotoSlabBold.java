/*
 * A text view whose font path is always the Roboto Slab Bold asset; TagView uses it for the number
 * circle, and its constructors only pass their arguments to the parent.
 */
package com.lanrevio.wordacademy.customview;

import android.content.Context;
import android.util.AttributeSet;

public class TextViewRobotoSlabBold extends TextViewCustomFont {

	private static final String PATH_FONT = "font/RobotoSlab-Bold.ttf";

	public TextViewRobotoSlabBold(Context context) {
		super(context);
	}

	public TextViewRobotoSlabBold(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewRobotoSlabBold(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected String getFontPath() {
		return PATH_FONT;
	}
}
