package com.lanrevio.wordacademy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.lanrevio.wordacademy.common.NotificationPublisher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** J30 (NotificationPublisher). */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    @Test
    public void publisherPostsTheNotificationItReceivesUnderItsId() {
        Notification notification = new NotificationCompat.Builder(app, "main_channel")
                .setSmallIcon(R.mipmap.ic_launcher).setContentTitle("Your daily grid").build();
        app.sendBroadcast(new Intent(app, NotificationPublisher.class)
                .putExtra("EXTRA_NOTIFICATION_ID", 7).putExtra("EXTRA_NOTIFICATION", notification));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, notifications.size());
        assertEquals("Your daily grid", notifications.getNotification(7).extras.getString(Notification.EXTRA_TITLE));
        assertNull(notifications.getNotification(0));
        assertEquals("Notifications", manager.getNotificationChannel("main_channel").getName().toString());
    }
}
