/*
 * Starts the app's services and receivers, as the system would, to check push handling, local
 * notifications, install referrers and broadcast forwarding. The message helper builds a remote
 * message from key and value pairs. The broadcast helper sends an intent to this app only and
 * idles the main looper, so receivers have run before the assertions. Notifications are read back
 * from the notification manager's shadow by ID.
 */
package com.lanrevio.wordacademy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.support.v4.app.NotificationCompat;

import com.gardenor.util.application.OrderedBroadcastForwardingReceiver;
import com.google.ads.conversiontracking.InstallReceiver;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.*;
import com.lanrevio.wordacademy.common.NotificationPublisher;
import com.lanrevio.wordacademy.service.WaFirebaseInstanceIDService;
import com.lanrevio.wordacademy.service.WaFirebaseMessagingService;
import com.localytics.android.Localytics;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

/** What the system starts: push (J29), local notifications (J30), install referrer (J27), forwarding (J39). */
@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private static RemoteMessage message(String... entries) {
        Bundle data = new Bundle();
        // Entries alternate key and value; an odd count would read past the end of the array.
        for (int i = 0; i < entries.length; i += 2) data.putString(entries[i], entries[i + 1]);
        return new RemoteMessage(data);
    }

    private FirebaseMessagingService messagingService() {
        return Robolectric.buildService(WaFirebaseMessagingService.class).create().get();
    }

    private void broadcast(Intent intent) {
        // Setting the package makes the broadcast reach only this app's receivers.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushWithMessagePostsANotificationThatOpensHome() throws Exception {
        messagingService().onMessageReceived(message("message", "New packs are out"));
        // A push with a message is posted under notification ID 0.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("New packs are out", notification.extras.getString(Notification.EXTRA_TEXT));
        // Android 8+ shows it only on an existing channel; Android 12+ needs an immutable PendingIntent
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        assertTrue(shadowOf(notification.contentIntent).isImmutable());

        // Sending the content intent must open MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.lanrevio.wordacademy.MainActivity", opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void pushForLocalyticsOrWithoutTextPostsNothing() {
        FirebaseMessagingService service = messagingService();
        // Three cases post nothing: a message with an ll key, one without a message key, and one
        // with an empty message.
        service.onMessageReceived(message("ll", "{\"ca\":1}", "message", "From Localytics"));
        service.onMessageReceived(message("title", "No text"));
        service.onMessageReceived(message("message", ""));
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void tokenRefreshHandsTheTokenToLocalytics() {
        // Refreshing the token must leave the current Firebase token registered with Localytics.
        Robolectric.buildService(WaFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), Localytics.getPushRegistrationId());
    }

    @Test
    public void publisherPostsTheNotificationItReceivesUnderItsId() {
        // The publisher must post the notification it is given under the ID it is given, here 7,
        // and the channel main_channel must exist, named Notifications.
        Notification notification = new NotificationCompat.Builder(app, "main_channel")
                .setSmallIcon(R.mipmap.ic_launcher).setContentTitle("Your daily grid").build();
        broadcast(new Intent(app, NotificationPublisher.class)
                .putExtra("EXTRA_NOTIFICATION_ID", 7).putExtra("EXTRA_NOTIFICATION", notification));
        assertEquals(1, shadowOf(manager).size());
        assertEquals("Your daily grid", shadowOf(manager).getNotification(7).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Notifications", manager.getNotificationChannel("main_channel").getName().toString());
    }

    @Test
    public void installReferrerReachesBothReceivers() {
        // A single INSTALL_REFERRER broadcast must reach both the analytics and the conversion
        // receiver.
        broadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test"));
        assertEquals("utm_source=test", CampaignTrackingReceiver.getLastReferrer());
        assertEquals("utm_source=test", InstallReceiver.getLastReferrer());
    }

    @Test
    public void forwardingReceiverResendsTheCarriedIntentAsOrderedBroadcast() {
        final List<Boolean> ordered = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Records, for each delivery, whether it arrived as an ordered broadcast.
                ordered.add(isOrderedBroadcast());
            }
        }, new IntentFilter("test.FORWARDED"), Context.RECEIVER_NOT_EXPORTED);
        // The forwarding receiver must send the intent it carries again, once, as an ordered
        // broadcast.
        broadcast(new Intent(OrderedBroadcastForwardingReceiver.ACTION_FORWARD_INTENT)
                .putExtra(OrderedBroadcastForwardingReceiver.EXTRA_FORWARDED_INTENT, new Intent("test.FORWARDED")));
        assertEquals(List.of(true), ordered);
    }
}
