/*
 * Stand-in for Localytics (no analytics or push here): events are dropped; the push token is kept
 * for the process; a push message is Localytics' own (handled, so the app shows nothing) when it
 * carries Localytics' "ll" entry, and any other message is left to the app.
 */

package com.localytics.android;

import java.util.Map;

public class Localytics {

    private static String sPushRegistrationId;

    private Localytics() {
    }

    public static void setPushRegistrationId(String registrationId) {
        sPushRegistrationId = registrationId;
    }

    public static String getPushRegistrationId() {
        return sPushRegistrationId;
    }

    public static boolean handleFirebaseMessage(Map<String, String> data) {
        return data.containsKey("ll");
    }

    public static void tagEvent(String event, Map<String, String> attributes) {
    }
}
