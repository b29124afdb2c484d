package com.google.android.gms.ads.mediation.customevent;

/** Stand-in for Google Mobile Ads' custom-event lifecycle (no ad server here). */
public interface CustomEvent {
    void onDestroy();

    void onPause();

    void onResume();
}
