/*
 * A promoted app read by Gson from the "package" and "image" keys. setDisplayed stores the package
 * name under one preference key, and CrossPromoManager hides any promo while that key exists.
 * setNoDisplayed and CrossPromoManager.unlockDisplayedCrossPromo both remove the key. The object
 * travels in a Parcel as its two strings, in a fixed order.
 */
package com.lanrevio.wordacademy.common.crosspromo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lanrevio.wordacademy.AppController;

/**
 * An app promoted on the home screen, from the remote tags: its package and its image. Once shown,
 * it stays hidden until CrossPromoManager unlocks it again.
 */
public class CrossPromo implements Parcelable {

    /**
     * Package-private so that CrossPromoManager can check it. There, only the key's presence
     * matters, not the stored name.
     */
    static final String PREF_CROSS_PROMO_DISPLAYED = "cross_promo_displayed";

    @SerializedName("package")
    private String mPackageName;
    @SerializedName("image")
    private String mUrlImage;

    public CrossPromo(String packageName, String urlImage) {
        mPackageName = packageName;
        mUrlImage = urlImage;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getUrlImage() {
        return mUrlImage;
    }

    public void setDisplayed() {
        // A single key, so marking another promo overwrites this one. Either way, any promo stays
        // hidden.
        AppController.editorApp.putString(PREF_CROSS_PROMO_DISPLAYED, mPackageName).commit();
    }

    public void setNoDisplayed() {
        AppController.editorApp.remove(PREF_CROSS_PROMO_DISPLAYED).commit();
    }

    /**
     * Opens the promoted app's store page.
     */
    public void downloadApp(Activity activity) {
        try {
            // Tries the Play Store app through the market scheme first. If no activity handles it,
            // the store's web page is opened instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mPackageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + mPackageName)));
        }
    }

    protected CrossPromo(Parcel in) {
        // Must read in the same order that writeToParcel writes.
        mPackageName = in.readString();
        mUrlImage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPackageName);
        dest.writeString(mUrlImage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CrossPromo> CREATOR = new Creator<CrossPromo>() {
        @Override
        public CrossPromo createFromParcel(Parcel in) {
            return new CrossPromo(in);
        }

        @Override
        public CrossPromo[] newArray(int size) {
            return new CrossPromo[size];
        }
    };
}
