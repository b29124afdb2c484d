/*
 * Stand-in for Localytics (no analytics or push here): events and the push token are dropped,
 * and no push message is Localytics', so the app shows its own notification.
 */

package com.localytics.android;

import java.util.Map;

public class Localytics {

    private Localytics() {
    }

    public static void setPushRegistrationId(String registrationId) {
    }

    public static boolean handleFirebaseMessage(Map<String, String> data) {
        return false;
    }

    public static void tagEvent(String event, Map<String, String> attributes) {
    }
}
