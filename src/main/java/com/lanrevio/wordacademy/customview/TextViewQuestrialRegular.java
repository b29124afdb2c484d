/*
 * A text view whose font asset path depends on the selected locale: Roboto Regular when its ISO
 * code is tr or ru, and Questrial Regular otherwise.
 */
package com.lanrevio.wordacademy.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.lanrevio.wordacademy.manager.SettingsManager;

public class TextViewQuestrialRegular extends TextViewCustomFont {

	private static final String PATH_FONT = "font/Questrial-Regular.ttf";
    private static final String PATH_FONT_SPECIAL_LOCALE = "font/Roboto-Regular.ttf";

	public TextViewQuestrialRegular(Context context) {
		super(context);
	}

	public TextViewQuestrialRegular(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewQuestrialRegular(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected String getFontPath() {

        // A null locale falls back to Questrial. The ISO comparison ignores case, so "TR" or "Ru"
        // also pick Roboto.
        if(SettingsManager.getLocaleSelected() != null && (
                "tr".equalsIgnoreCase(SettingsManager.getLocaleSelected().getIso())
                        || "ru".equalsIgnoreCase(SettingsManager.getLocaleSelected().getIso()))) {
            return PATH_FONT_SPECIAL_LOCALE;
        }

		return PATH_FONT;
	}
}
