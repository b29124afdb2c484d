/*
 * Root of a JSON document whose short keys l, p and e hold lists of locales, packs and levels. A
 * missing key leaves its list null, so each clear method empties its list only when it is present.
 */
package com.lanrevio.wordacademy.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataJson {

    @SerializedName("l")
    private List<Locale> mLocales;
    @SerializedName("p")
    private List<Pack> mPacks;
    @SerializedName("e")
    private List<Level> mLevels;

    public void clearLocales() {
        if (mLocales != null)
            mLocales.clear();
    }

    public void clearPacks() {
        if (mPacks != null)
            mPacks.clear();
    }

    public void clearLevels() {
        if (mLevels != null)
            mLevels.clear();
    }

    public List<Locale> getLocales() {
        return mLocales;
    }

    public List<Pack> getPacks() {
        return mPacks;
    }

    public List<Level> getLevels() {
        return mLevels;
    }
}
