/*
 * Stand-in for the Facebook SDK (no Facebook here): the current token is null until the stand-in
 * login succeeds; it lives in memory for the process.
 */

package com.facebook;

public final class AccessToken {

    private static volatile AccessToken sCurrent;

    public AccessToken() {
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }
}
