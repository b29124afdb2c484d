package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' availability helper (no Play services here): only its client
 * library version constant, which the ironSource AdMob adapter passes to ironSource as plugin data.
 */
public final class GoogleApiAvailability {
    public static final int GOOGLE_PLAY_SERVICES_VERSION_CODE = 8487000;

    private GoogleApiAvailability() {
    }
}
