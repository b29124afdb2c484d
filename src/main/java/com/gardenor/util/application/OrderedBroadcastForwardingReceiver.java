package com.gardenor.util.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OrderedBroadcastForwardingReceiver extends BroadcastReceiver {
	/**
	 * The action that makes this receiver forward the Intent passed in an EXTRA as an ordered broadcast
	 */
	public static final String ACTION_FORWARD_INTENT = "com.gardenor.util.ACTION_FORWARD_INTENT";
	/**
	 * The EXTRA key holding the Parcelable Intent to forward
	 */
	public static final String EXTRA_FORWARDED_INTENT = "com.gardenor.util.EXTRA_FORWARDED_INTENT";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_FORWARD_INTENT.equals(intent.getAction())) {
			Intent forwardedIntent = intent.getParcelableExtra(EXTRA_FORWARDED_INTENT);
			if(forwardedIntent != null)
				context.sendOrderedBroadcast(forwardedIntent, null);
		}
	}
}
