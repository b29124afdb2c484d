package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Google Analytics' install-referrer receiver (no network here): keeps the "referrer"
 * extra of the last broadcast it accepts, for the process, instead of reporting the campaign.
 */
public class CampaignTrackingReceiver extends BroadcastReceiver {
    private static String sLastReferrer;

    public CampaignTrackingReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        sLastReferrer = intent.getStringExtra("referrer");
    }

    /** Not in the SDK: the referrer this stand-in received last (null before any). */
    public static String getLastReferrer() {
        return sLastReferrer;
    }
}
