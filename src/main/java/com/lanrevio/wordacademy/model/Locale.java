/*
 * Holds one language entry read from JSON under the short keys i, c and l: a numeric id, an ISO
 * code and a language name.
 */
package com.lanrevio.wordacademy.model;

import com.google.gson.annotations.SerializedName;

public class Locale {

    @SerializedName("i")
    private int mId;
    @SerializedName("c")
    private String mIso;
    @SerializedName("l")
    private String mLanguage;

    /**
     * An instance made here keeps id 0 and null strings until its fields are filled.
     */
    public Locale() {

    }

    public Locale(int mId, String mIso, String mLanguage) {
        this.mId = mId;
        this.mIso = mIso;
        this.mLanguage = mLanguage;
    }

    public int getId() {
        return mId;
    }

    public String getIso() {
        return mIso;
    }

    public String getLanguage() {
        return mLanguage;
    }
}
