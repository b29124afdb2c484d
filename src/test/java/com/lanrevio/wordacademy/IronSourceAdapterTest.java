package com.lanrevio.wordacademy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** J25: AdMob mediation → GADISIronSourceAdapter, with the host's part done here. */
@RunWith(RobolectricTestRunner.class)
public class IronSourceAdapterTest {

    private final List<String> events = new ArrayList<>();
    private final CustomEventInterstitialListener listener = new CustomEventInterstitialListener() {
        public void onAdLoaded() { events.add("loaded"); }
        public void onAdFailedToLoad(int errorCode) { events.add("failed " + errorCode); }
        public void onAdOpened() { events.add("opened"); }
        public void onAdClicked() { events.add("clicked"); }
        public void onAdClosed() { events.add("closed"); }
        public void onAdLeftApplication() { events.add("left"); }
    };

    /** As AdMob does: the adapter class named in the dashboard, asked for an interstitial. */
    private CustomEventInterstitial request(Context context, String serverParameter) throws Exception {
        CustomEventInterstitial adapter = (CustomEventInterstitial)
                Class.forName("com.ironsource.admobadapters.GADISIronSourceAdapter").newInstance();
        adapter.requestInterstitialAd(context, listener, serverParameter, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        return adapter;
    }

    @Test
    public void validKeyLoadsThenShowsAndTheCloseReachesAdMob() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomEventInterstitial adapter = request(activity, "{\"appKey\":\"85460dcd\",\"isTestEnabled\":true}");
        assertEquals(List.of("loaded"), events);

        adapter.showInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded", "opened", "closed"), events);
    }

    @Test
    public void badRequestsFailTheLoad() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        request(activity, "{\"applicationKey\":\"\",\"placementName\":\"Home\"}");
        request(activity.getApplicationContext(), "{\"applicationKey\":\"85460dcd\"}");
        request(activity, "not json");
        assertEquals(List.of("failed " + AdRequest.ERROR_CODE_INVALID_REQUEST, "failed " + AdRequest.ERROR_CODE_INVALID_REQUEST,
                "failed " + AdRequest.ERROR_CODE_NETWORK_ERROR), events);
    }
}
