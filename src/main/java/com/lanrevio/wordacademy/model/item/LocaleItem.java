/*
 * Pairs a Locale with a selected flag. The locale is fixed at construction, while the flag can be
 * changed through setIsSelected.
 */
package com.lanrevio.wordacademy.model.item;

import com.lanrevio.wordacademy.model.Locale;

public class LocaleItem {

	private Locale mLocale;

	private boolean mIsSelected;

	public LocaleItem(Locale locale, boolean isSelected) {
		mLocale = locale;
		mIsSelected = isSelected;
	}

	public Locale getLocale() {
		return mLocale;
	}

	public boolean isSelected() {
		return mIsSelected;
	}

	public void setIsSelected(boolean isSelected) {
		mIsSelected = isSelected;
	}
}
