package com.google.android.gms.ads.mediation;

/** Stand-in for Google Mobile Ads' mediation request (no ad server here): handed to custom events, not read. */
public interface MediationAdRequest {
}
