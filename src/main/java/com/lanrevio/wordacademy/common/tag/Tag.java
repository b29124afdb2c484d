/*
 * Gson model of the remote tags. The field initializers are the defaults that remain when a key is
 * absent. ProfileManager also uses a fresh Tag as its defaults when no tags exist. The cross promo
 * and the native actions stay null when absent, and their callers check for that.
 */
package com.lanrevio.wordacademy.common.tag;

import com.google.gson.annotations.SerializedName;
import com.lanrevio.wordacademy.common.crosspromo.CrossPromo;
import com.lanrevio.wordacademy.common.nativeaction.NativeAction;

import java.util.List;

/**
 * The remote tags: the player's profile, the ads' settings, the cross promo and the native
 * actions. Gson keeps the defaults below for the keys that are absent.
 */
public class Tag {

    /**
     * Null when absent, which ProfileManager reads as no profile selected.
     */
    @SerializedName("profile")
    private String mProfile;
    @SerializedName("admob_native_ad_percent")
    private int mAdmobNativeAdPercent = 50;
    @SerializedName("native_ad")
    private boolean mNativeAd = true;
    @SerializedName("bee7")
    private boolean mBee7;
    @SerializedName("indications_per_completed_pack")
    private int mIndicationsPerCompletedPack = 3;
    @SerializedName("indications_per_share_completed_pack")
    private int mIndicationsPerShareCompletedPack = 2;
    @SerializedName("indications_rate_popup")
    private int mIndicationsRatePopup = 3;
    /**
     * Parsed from a nested object through the serialized names on CrossPromo's fields.
     */
    @SerializedName("cross_promo")
    private CrossPromo mCrossPromo;
    /**
     * Null when absent. NativeActionManager returns early in that case.
     */
    @SerializedName("native_actions")
    private List<NativeAction> mNativeActions;

    public String getProfile() {
        return mProfile;
    }

    public int getAdmobNativeAdPercent() {
        return mAdmobNativeAdPercent;
    }

    public boolean isNativeAd() {
        return mNativeAd;
    }

    public boolean isBee7() {
        return mBee7;
    }

    public int getIndicationsPerCompletedPack() {
        return mIndicationsPerCompletedPack;
    }

    public int getIndicationsPerShareCompletedPack() {
        return mIndicationsPerShareCompletedPack;
    }

    public int getIndicationsRatePopup() {
        return mIndicationsRatePopup;
    }

    public CrossPromo getCrossPromo() {
        return mCrossPromo;
    }

    public List<NativeAction> getNativeActions() {
        return mNativeActions;
    }
}
