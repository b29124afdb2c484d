/*
 * Describes one settings entry: a fixed TypeSettingItem, a title, a drawable resource id and an
 * optional text value. Only the type has no setter, so it identifies the entry while the other
 * fields can be updated in place.
 */
package com.lanrevio.wordacademy.model.item;

public class SettingItem {

	public enum TypeSettingItem {
		TYPE_SOUND,
		TYPE_LOCALE,
		TYPE_TUTO,
		TYPE_SYNCHRO,
		TYPE_RATE_APP,
		TYPE_INVITE_APP,
		TYPE_CONTACT
	}

	private TypeSettingItem mType;

	private String mTitle;

	private String mValue;

	private int mDrawableResource;

	/**
	 * Items built with this constructor have a null mValue until setValue is called; the
	 * four-argument form sets it at once.
	 */
	public SettingItem(TypeSettingItem type, String title, int drawableResource) {
		mType = type;
		mTitle = title;
		mDrawableResource = drawableResource;
		mValue = null;
	}

	public SettingItem(TypeSettingItem type, String title, int drawableResource, String value) {
		mType = type;
		mTitle = title;
		mDrawableResource = drawableResource;
		mValue = value;
	}

	public String getTitle() {
		return mTitle;
	}

	public int getDrawableResource() {
		return mDrawableResource;
	}

	public String getValue() {
		return mValue;
	}

	public TypeSettingItem getType() {
		return mType;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setDrawableResource(int drawableResource) {
		mDrawableResource = drawableResource;
	}

	public void setValue(String value) {
		mValue = value;
	}
}
