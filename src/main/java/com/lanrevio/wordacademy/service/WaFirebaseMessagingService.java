/*
 * Handles incoming Firebase messages: data that Localytics recognizes is left to Localytics, and
 * any other message with a non-empty "message" field becomes a system notification. Tapping that
 * notification opens MainActivity, clearing any activities above an existing instance of it, and
 * it is posted on the same "main_channel" channel that NotificationPublisher uses.
 */
package com.lanrevio.wordacademy.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.localytics.android.Localytics;
import com.lanrevio.wordacademy.MainActivity;
import com.lanrevio.wordacademy.R;

import java.util.Map;

public class WaFirebaseMessagingService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage message) {
		Map<String, String> data = message.getData();
		// handleFirebaseMessage returns true when Localytics took the message, so only messages it
		// did not handle reach showNotification.
		if (data != null && !Localytics.handleFirebaseMessage(data)) {
			String body = data.get("message");
            showNotification(body);
		}
	}

	private void showNotification(final String body) {
        // A missing or empty "message" value posts nothing; TextUtils.isEmpty treats null as
        // empty.
        if(!TextUtils.isEmpty(body)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // ONE_SHOT: this pending intent can be used only once. IMMUTABLE: required when targeting Android 12+.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            // The channel id must match the channel created below; the title is fixed and only the
            // text comes from the message.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "main_channel")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("FCM Message")
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // From Android O a notification needs a channel: the one NotificationPublisher posts on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                notificationManager.createNotificationChannel(new NotificationChannel("main_channel",
                        getString(R.string.settings_lbl_notifications_title), NotificationManager.IMPORTANCE_DEFAULT));

            // The fixed id 0 means each new message replaces the previous one's notification if it
            // is still shown.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        }
    }
}
