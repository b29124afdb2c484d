/*
 * Counts this base class's started activities in one static field shared by every subclass. The
 * app counts as entered when the count reaches one and as left when it falls to zero. onStart
 * raises the count and onResume then tries onEnterApp. onStop, and onPause while the screen is
 * off, lower it and try onExitApp. For example, when activity A opens B, B's onStart makes the
 * count 2, so its onEnterApp does nothing, and A's onStop brings it back to 1 without an exit.
 */
package com.lanrevio.wordacademy.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;

import com.parse.ParseInstallation;
import com.lanrevio.wordacademy.AppController;
import com.lanrevio.wordacademy.common.crosspromo.CrossPromoManager;
import com.lanrevio.wordacademy.common.profile.ProfileManager;
import com.lanrevio.wordacademy.common.tag.TagsManager;
import com.lanrevio.wordacademy.manager.AppEventFacebookManager;
import com.lanrevio.wordacademy.manager.PlayerManager;
import com.lanrevio.wordacademy.manager.SoundManager;
import com.lanrevio.wordacademy.receiver.ScreenBroadcastReceiver;

public class AppTrackerActivity extends FragmentActivity {

    /**
     * Static, so a single count is shared across all instances and changed only by lifecycle
     * callbacks and the unlock receiver.
     */
    private static int sActiveActivities = 0;

    // CALLBACKS

    @Override
    protected void onStart() {
        super.onStart();
        addActiveActivities();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onEnterApp();
        // Registered on each resume and removed in onPause, so the receiver listens only between
        // those two calls.
        registerReceiver(this.mScreenUnlockReceiver, new IntentFilter(ScreenBroadcastReceiver.SCREEN_UNLOCK_RECEIVER));
    }

    @Override
    protected void onPause() {
        super.onPause();
        PowerManager powerManager = (PowerManager) AppController.getInstance().getSystemService(Context.POWER_SERVICE);
       // Only a pause with the screen off counts as leaving the app, so an ordinary pause keeps
       // the count.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            if(!powerManager.isInteractive()) {
                removeActiveActivities();
            }
        } else {
            if(!powerManager.isScreenOn()) {
                removeActiveActivities();
            }
        }
        try {
            unregisterReceiver(this.mScreenUnlockReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This can run after onPause has already lowered the count, and the guard in
        // removeActiveActivities keeps it from going below zero.
        removeActiveActivities();
    }

    // BROADCAST

    private BroadcastReceiver mScreenUnlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ScreenBroadcastReceiver.SCREEN_UNLOCK_RECEIVER.equals(action)) {
                onScreenUnlock();
            }
        }
    };

    public void onScreenUnlock() {
        // Zero here means every activity was counted out, for example by a screen-off pause.
        // Re-counting to 1 lets onEnterApp run its entry work.
        if(sActiveActivities == 0) {
            addActiveActivities();
            onEnterApp();
        }
    }

    private void addActiveActivities() {
        sActiveActivities++;
    }

    private void removeActiveActivities() {
        // Stopping at zero keeps repeated decrements from going negative, and onExitApp is tried
        // only after a real decrement.
        if(sActiveActivities > 0) {
            sActiveActivities--;
            onExitApp();
        }
    }

    // PROTECTED

    protected boolean onEnterApp() {
        // Only reaching exactly one active activity counts as entering the app; the return value
        // says whether the entry work ran.
        if (sActiveActivities == 1) {
            AppLog.w("[APP] ON ENTER APP");
            AppEventFacebookManager.fbActivateApp(this);
            TagsManager.downloadTagsIfNecessary();
            return true;
        }
        return false;
    }

    protected boolean onExitApp() {
        if (sActiveActivities == 0) {
            AppLog.w("[APP] ON EXIT APP");
            CrossPromoManager.unlockDisplayedCrossPromo();
            AppEventFacebookManager.fbDeactivateApp(this);

            // New indications
            if (ProfileManager.profileIsSelected()) {
                // saveEventually queues the save, so it does not block leaving the app.
                ParseInstallation installation = ParseInstallation.getCurrentInstallation();
                installation.put("indications", PlayerManager.getIndications());
                installation.saveEventually();
            }
            SoundManager.getInstance().release();
            return true;
        }
        return false;
    }

}
