package com.lanrevio.wordacademy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turns the system's "user present" broadcast (the screen unlocked) into the app's own
 * SCREEN_UNLOCK_RECEIVER broadcast, which the open screen listens to.
 */
public class ScreenBroadcastReceiver extends BroadcastReceiver {

    public static final String SCREEN_UNLOCK_RECEIVER = "com.lanrevio.wordacademy.SCREEN_UNLOCK_RECEIVER";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            context.sendBroadcast(new Intent(SCREEN_UNLOCK_RECEIVER).setPackage(context.getPackageName()));
        }
    }
}
