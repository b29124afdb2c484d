package com.google.android.gms.common;

import android.content.Intent;

/** Stand-in for Google Play services' "repairable" exception (no Play services here); only caught by the app. */
public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(int errorCode, String message, Intent intent) {
        super(message);
    }
}
