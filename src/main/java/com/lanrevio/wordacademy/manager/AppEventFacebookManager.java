/*
 * Static wrappers that log the game's Facebook App Events. fbActivateApp and fbDeactivateApp pass
 * an activity to AppEventsLogger's activation calls. Each send method builds a Bundle with the
 * pack number and level position through location(), then logs one event on a new AppEventsLogger
 * for the given activity. The level-achieved event also carries the indications count and the
 * level and pack ids.
 */
package com.lanrevio.wordacademy.manager;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

/**
 * The game's Facebook App Events.
 */
public class AppEventFacebookManager {

    /**
     * The first two are Facebook's predefined event names. The third is a custom name.
     */
    private static final String EVENT_LEVEL_ACHIEVED = "fb_mobile_level_achieved";
    private static final String EVENT_SPENT_CREDITS = "fb_mobile_spent_credits";
    private static final String EVENT_DISPLAY_ORDER_TUTO_POPUP = "display_order_tuto_popup";

    private static final String PARAM_PACK_NUMBER = "pack_number";
    private static final String PARAM_LEVEL_POSITION = "level_position";

    public static void fbActivateApp(Activity activity) {
        AppEventsLogger.activateApp(activity);
    }

    public static void fbDeactivateApp(Activity activity) {
        AppEventsLogger.deactivateApp(activity);
    }

    public static void sendLevelAchievedEvent(Activity activity, int packNumber, int levelPosition, int indications, int levelId, int packId) {
        // Starts from the shared pack and level keys, then adds the keys that only this event
        // carries.
        Bundle parameters = location(packNumber, levelPosition);
        parameters.putInt("indications", indications);
        parameters.putInt("level_id", levelId);
        parameters.putInt("pack_id", packId);
        AppEventsLogger.newLogger(activity).logEvent(EVENT_LEVEL_ACHIEVED, parameters);
    }

    public static void sendSpendCreditEvent(Activity activity, int packNumber, int levelPosition) {
        AppEventsLogger.newLogger(activity).logEvent(EVENT_SPENT_CREDITS, location(packNumber, levelPosition));
    }

    public static void sendDisplayOrderTutoPopup(Activity activity, int packNumber, int levelPosition) {
        AppEventsLogger.newLogger(activity).logEvent(EVENT_DISPLAY_ORDER_TUTO_POPUP, location(packNumber, levelPosition));
    }

    /**
     * Shared by all three send methods, so each event reports the same two location keys.
     */
    private static Bundle location(int packNumber, int levelPosition) {
        Bundle parameters = new Bundle();
        parameters.putInt(PARAM_PACK_NUMBER, packNumber);
        parameters.putInt(PARAM_LEVEL_POSITION, levelPosition);
        return parameters;
    }
}
