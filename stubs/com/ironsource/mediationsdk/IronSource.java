package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * Stand-in for ironSource's SDK entry point (no ad server here), interstitial only. After init,
 * loadInterstitial reports ready; showInterstitial of a ready ad reports opened, show succeeded and
 * closed. Without init a load fails, and showing with nothing ready reports a show failure.
 * Every callback goes to the listener set last and is posted to the main looper.
 */
public class IronSource {
    public enum AD_UNIT {
        INTERSTITIAL, REWARDED_VIDEO
    }

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static InterstitialListener sListener;
    private static boolean sInitialized;
    private static boolean sReady;

    private IronSource() {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        sListener = listener;
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        sInitialized = true;
    }

    public static boolean isInterstitialReady() {
        return sReady;
    }

    public static void loadInterstitial() {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                sReady = sInitialized;
                InterstitialListener listener = sListener;
                if (listener == null) {
                    return;
                }
                if (sReady) {
                    listener.onInterstitialAdReady();
                } else {
                    listener.onInterstitialAdLoadFailed(new IronSourceError(508, "init not called"));
                }
            }
        });
    }

    public static void showInterstitial() {
        showInterstitial("DefaultInterstitial");
    }

    public static void showInterstitial(String placementName) {
        final boolean ready = sReady;
        sReady = false;
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                InterstitialListener listener = sListener;
                if (listener == null) {
                    return;
                }
                if (ready) {
                    listener.onInterstitialAdOpened();
                    listener.onInterstitialAdShowSucceeded();
                    listener.onInterstitialAdClosed();
                } else {
                    listener.onInterstitialAdShowFailed(new IronSourceError(509, "no ads to show"));
                }
            }
        });
    }
}
