package com.google.android.gms.ads.mediation.customevent;

/** Stand-in for Google Mobile Ads' custom-event callbacks (no ad server here). */
public interface CustomEventListener {
    void onAdFailedToLoad(int errorCode);

    void onAdOpened();

    void onAdClicked();

    void onAdClosed();

    void onAdLeftApplication();
}
