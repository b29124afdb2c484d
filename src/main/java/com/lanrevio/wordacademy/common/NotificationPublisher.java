/*
 * Posts a notification that was built elsewhere and delivered inside the broadcast intent: the
 * Notification comes from the "EXTRA_NOTIFICATION" extra and its id from "EXTRA_NOTIFICATION_ID",
 * defaulting to 0. From Android O the "main_channel" channel is created first, named by a string
 * resource; on older versions the notification is posted only when the user has notifications
 * enabled for the app.
 */
package com.lanrevio.wordacademy.common;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;

import com.lanrevio.wordacademy.R;

public class NotificationPublisher extends BroadcastReceiver {

	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if(notificationManager!=null){
				String channelName = context.getString(R.string.settings_lbl_notifications_title);
				NotificationChannel channel = new NotificationChannel("main_channel", channelName, NotificationManager.IMPORTANCE_DEFAULT);
				// Creating a channel whose id already exists does not add a second one, so doing
				// this on every broadcast is harmless.
				notificationManager.createNotificationChannel(channel);
				notificationManager.notify(intent.getIntExtra("EXTRA_NOTIFICATION_ID", 0),
						(Notification) intent.getParcelableExtra("EXTRA_NOTIFICATION"));
			}
		} else {
			NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
			if(notificationManagerCompat.areNotificationsEnabled()) {
				notificationManagerCompat.notify(intent.getIntExtra("EXTRA_NOTIFICATION_ID", 0),
						(Notification) intent.getParcelableExtra("EXTRA_NOTIFICATION"));
			}
		}
	}

}
