package com.lanrevio.wordacademy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanrevio.wordacademy.manager.SoundManager;
import com.lanrevio.wordacademy.utils.AppTrackerActivity;

import java.lang.reflect.Field;

/** Test helpers: wait for the app's background work, read a view's text. */
final class Screens {

    private Screens() {
    }

    /** Lets the threads the app starts (data import, loaders, Volley) deliver to the main looper. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Starts each test as a new app session: the activities that earlier tests of this JVM left
     * started no longer count, and their sounds are released (AppTrackerActivity's exit hook).
     */
    static void newAppSession() throws ReflectiveOperationException {
        Field count = AppTrackerActivity.class.getDeclaredField("sActiveActivities");
        count.setAccessible(true);
        count.setInt(null, 0);
        SoundManager.getInstance().release();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
