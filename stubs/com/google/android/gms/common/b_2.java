package com.google.android.gms.common;

/**
 * Stand-in for the obfuscated Play-services constant that the ironSource AdMob adapter reads
 * (a Play-services version number, passed to ironSource as plugin data).
 */
public final class b_2 {
    public static final int a = 8487000;

    private b_2() {
    }
}
