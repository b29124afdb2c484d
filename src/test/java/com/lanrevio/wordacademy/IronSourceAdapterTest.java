/*
 * Plays AdMob's side of a custom-event interstitial. The adapter class is loaded by name through
 * reflection and asked for an ad with a JSON server parameter. Every listener callback is recorded
 * as a string in events, so a test can compare whole call sequences. The main looper is idled
 * after each request and show, so that callbacks posted to it have run before the checks.
 */
package com.lanrevio.wordacademy;

import static com.google.android.gms.ads.AdRequest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.ads.mediation.customevent.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

/** J25: AdMob mediation → GADISIronSourceAdapter; the test does AdMob's part. */
@RunWith(RobolectricTestRunner.class)
public class IronSourceAdapterTest {
    /**
     * A set-up Activity. One request passes its application context instead, to show that a plain
     * Context is refused.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();
    private final CustomEventInterstitialListener listener = new CustomEventInterstitialListener() {
        public void onAdLoaded() { events.add("loaded"); }
        public void onAdFailedToLoad(int errorCode) { events.add("failed " + errorCode); }
        public void onAdOpened() { events.add("opened"); }
        public void onAdClicked() { events.add("clicked"); }
        public void onAdClosed() { events.add("closed"); }
        public void onAdLeftApplication() { events.add("left"); }
    };

    /** As AdMob does: the class named in the dashboard is made and asked for an interstitial. */
    private CustomEventInterstitial request(Context context, String serverParameter) throws Exception {
        // newInstance needs a public no-argument constructor, since the class is known only by its
        // name.
        CustomEventInterstitial adapter = (CustomEventInterstitial)
                Class.forName("com.ironsource.admobadapters.GADISIronSourceAdapter").newInstance();
        adapter.requestInterstitialAd(context, listener, serverParameter, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        return adapter;
    }

    @Test
    public void validKeyLoadsThenShowsAndTheCloseReachesAdMob() throws Exception {
        // An appKey with test mode on loads. Showing the ad then reports opened and closed, in
        // that order.
        CustomEventInterstitial adapter = request(activity, "{\"appKey\":\"85460dcd\",\"isTestEnabled\":true}");
        assertEquals(List.of("loaded"), events);
        adapter.showInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded", "opened", "closed"), events);
    }

    @Test
    public void missingKeyOrNoActivityIsAnInvalidRequestAndBadJsonANetworkError() throws Exception {
        // An empty applicationKey and a non-Activity context are each refused as invalid requests,
        // and text that is not JSON reports a network error. The three failures arrive in call
        // order.
        request(activity, "{\"applicationKey\":\"\",\"placementName\":\"Home\"}");
        request(activity.getApplicationContext(), "{\"applicationKey\":\"85460dcd\"}");
        request(activity, "not json");
        assertEquals(List.of("failed " + ERROR_CODE_INVALID_REQUEST, "failed " + ERROR_CODE_INVALID_REQUEST,
                "failed " + ERROR_CODE_NETWORK_ERROR), events);
    }
}
