/*
 * Forwards each broadcast it receives to two library receivers, the Analytics
 * CampaignTrackingReceiver and the conversion tracking InstallReceiver. Both get the same context
 * and intent, in that order.
 */
package com.lanrevio.wordacademy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.ads.conversiontracking.InstallReceiver;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class CustomInstallReferrer extends BroadcastReceiver {

	@Override
	public void onReceive(Context ctx, Intent intent) {
		CampaignTrackingReceiver gaReceiver = new CampaignTrackingReceiver();
		gaReceiver.onReceive(ctx, intent);

		InstallReceiver adwordReceiver = new InstallReceiver();
		adwordReceiver.onReceive(ctx, intent);
	}
}
