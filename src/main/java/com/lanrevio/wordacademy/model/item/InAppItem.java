/*
 * Holds an in-app product id with an int value and a price text. The id is private, while mValue
 * and mPriceText are public fields that also have accessors.
 */
package com.lanrevio.wordacademy.model.item;

public class InAppItem {

	private String mProductId;

	public int mValue;

	public String mPriceText;

	public InAppItem(String productId) {
		this.mProductId = productId;
	}

	public InAppItem(String productId, int value) {
		this.mProductId = productId;
		this.mValue = value;
	}

	public String getProductId() {
		return mProductId;
	}

	public int getValue() {
		return mValue;
	}

	public String getPriceText() {
		return mPriceText;
	}

	public void setProductId(String productId) {
		this.mProductId = productId;
	}

	public void setValue(int value) {
		this.mValue = value;
	}

	public void setPriceText(String priceText) {
		this.mPriceText = priceText;
	}
}
