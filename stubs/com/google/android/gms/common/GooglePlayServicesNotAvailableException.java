package com.google.android.gms.common;

/** Stand-in for Google Play services' "not available" exception (no Play services here); only caught by the app. */
public class GooglePlayServicesNotAvailableException extends Exception {
    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Google Play services not available: " + errorCode);
    }
}
