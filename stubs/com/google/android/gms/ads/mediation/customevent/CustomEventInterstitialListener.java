package com.google.android.gms.ads.mediation.customevent;

/** Stand-in for Google Mobile Ads' custom-event interstitial callbacks (no ad server here). */
public interface CustomEventInterstitialListener extends CustomEventListener {
    void onAdLoaded();
}
