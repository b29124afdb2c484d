/*
 * Bridges the IronSource interstitial SDK to AdMob's custom-event interstitial interface.
 * requestInterstitialAd parses the JSON server parameter, initializes the SDK at most once per
 * process through the static initState, then starts a load or reports a cached ad. IronSource
 * calls back into this object, and each relevant event is forwarded to the stored AdMob listener
 * on the UI thread. showInterstitial uses the placementName saved by the latest request, and
 * logging happens only when that request enabled test mode.
 */
package com.ironsource.admobadapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.common.GoogleApiAvailability;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.config.ConfigFile;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import org.json.JSONObject;

public class GADISIronSourceAdapter implements CustomEventInterstitial, InterstitialListener {
    private static final String logTag = GADISIronSourceAdapter.class.getSimpleName();

    //private instance members
    private CustomEventInterstitialListener listener;

    private boolean testEnabled;
    private String placementName;

    /**
     * Static, so it is shared by every adapter instance; initSdk moves it from 0 to 1 to 2 within
     * one call, and any later request skips initialization.
     */
    private static int initState = 0;//0:notinit, 1:startinit, 2:endinit

    @Override
    public void requestInterstitialAd(final Context context, final CustomEventInterstitialListener customEventInterstitialListener, String serverParameter, MediationAdRequest mediationAdRequest, Bundle extras) {
        try {
            listener = customEventInterstitialListener;
            // The setter is static, so the most recent request's instance receives all later
            // callbacks; registering before loading lets an immediate ready callback reach this
            // instance.
            IronSource.setInterstitialListener(this);
            if (context instanceof Activity) {
                JSONObject params = new JSONObject(serverParameter);
                String appKey = params.optString("applicationKey");
                // "applicationKey" wins, and "appKey" is only the fallback; for example
                // {"appKey":"abc"} yields "abc", while a JSON object with neither key leaves it
                // empty.
                if (TextUtils.isEmpty(appKey))
                    appKey = params.optString("appKey");
                // logMessage checks testEnabled, so the earlier logs in this method use the
                // previous request's flag, which is false for a fresh instance.
                testEnabled = params.optBoolean("isTestEnabled", false);
                placementName = params.optString("placementName", "");
                logMessage("Server params: " + serverParameter);
                if (!TextUtils.isEmpty(appKey)) {
                    initSdk((Activity) context, appKey);
                    loadInterstitial();
                } else {
                    logMessage("You forget to add applicationKey param in the admob parameter.");
                    notifyLoadFailed(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            } else {
                logMessage("Context not an Activity. Returning error!");
                notifyLoadFailed(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
        } catch (Exception e) {
            logMessage(e.getMessage());
            notifyLoadFailed(AdRequest.ERROR_CODE_NETWORK_ERROR);
        }
    }

    @Override
    public void showInterstitial() {
        logMessage("showInterstitial");
        try {
            if(TextUtils.isEmpty(placementName))
                IronSource.showInterstitial();
            else
                IronSource.showInterstitial(placementName);
        } catch (Exception e) {
            logMessage(e.toString());
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Because initState is checked first, an appKey passed after the first initialization is
     * ignored. Both interstitial and rewarded video are registered in that one init call.
     */
    private void initSdk(Activity activity, String appKey) {
        if (initState == 0) {
            initState = 1;
            // Records the AdMob adapter version and the Play Services version code with the SDK
            // before init.
            ConfigFile.getConfigFile().setPluginData("AdMob", "2.5.0", String.valueOf(GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE));
            IronSource.init(activity, appKey, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
            initState = 2;
        }
    }

    private void loadInterstitial() {
        logMessage("loadInterstitial");
        // When an ad is already cached, success is reported right away instead of starting another
        // load.
        if (IronSource.isInterstitialReady())
            onInterstitialAdReady();
        else
            IronSource.loadInterstitial();
    }

    private void logMessage(String msg) {
        if (testEnabled) {
            AdapterUtils.log(logTag, msg);
        }
    }

    @Override
    public void onInterstitialAdReady() {
        if (listener != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    logMessage("onAdLoaded");
                    listener.onAdLoaded();
                }
            });
        }
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError error) {
        // The IronSource error's details are dropped; every SDK load failure becomes an internal
        // error.
        notifyLoadFailed(AdRequest.ERROR_CODE_INTERNAL_ERROR);
    }

    @Override
    public void onInterstitialAdOpened() {
        if (listener != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    logMessage("onAdOpened");
                    listener.onAdOpened();
                }
            });
        }
    }

    @Override
    public void onInterstitialAdClosed() {
        if (listener != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    logMessage("onAdClosed");
                    listener.onAdClosed();
                }
            });
        }
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError error) {
        // A show failure is only logged, and the AdMob listener hears nothing.
        logMessage("onInterstitialAdShowFailed: " + error.getErrorMessage());
    }

    @Override
    public void onInterstitialAdClicked() {
        if (listener != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    logMessage("onAdClicked");
                    listener.onAdClicked();
                    // Each click is also reported to AdMob as leaving the application.
                    logMessage("onAdLeftApplication");
                    listener.onAdLeftApplication();
                }
            });
        }
    }

    private void runOnMainThread(Runnable runnable) {
        AdapterUtils.runOnUiThread(runnable);
    }

    private void notifyLoadFailed(final int errorCode) {
        // With no listener, from a request that never arrived, the failure is silently dropped.
        if (listener != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    logMessage("onAdFailedToLoad:" + errorCode);
                    listener.onAdFailedToLoad(errorCode);
                }
            });
        }
    }
}
