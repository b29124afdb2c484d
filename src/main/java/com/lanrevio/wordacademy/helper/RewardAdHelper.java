/*
 * Wraps the per-activity RewardedVideoAd. The constructor registers this object as the ad's
 * listener and starts the first load. showAd shows the video when one is loaded and otherwise
 * calls onAdUnavailable, which a failed load also calls. Closing a video starts the next load.
 * pause, resume and destroy pass the host's lifecycle on to the ad with the context given. The
 * base onRewarded only logs.
 */
package com.lanrevio.wordacademy.helper;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.lanrevio.wordacademy.utils.AppLog;

/**
 * A rewarded video of Google Mobile Ads, loaded at creation and again after each close.
 * Subclasses pay the reward in onRewarded; onAdUnavailable tells them no video could be loaded.
 */
public class RewardAdHelper implements RewardedVideoAdListener {

    /**
     * Google's sample rewarded-video unit.
     */
    private static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/5224354917";

    private RewardedVideoAd mRewardedVideoAd;

    public RewardAdHelper(Activity activity) {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        // The listener is set before the first load so that the load's callbacks reach this
        // object.
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadAd();
    }

    private void loadAd() {
        // Each load sends a new, empty AdRequest.
        mRewardedVideoAd.loadAd(AD_UNIT_ID, new AdRequest.Builder().build());
    }

    public boolean isAdReady() {
        return mRewardedVideoAd.isLoaded();
    }

    /**
     * Shows the video if one is loaded, otherwise reports onAdUnavailable.
     */
    public void showAd(String placement) {
        // The placement is only logged. It is not passed to the ad.
        AppLog.d("[REWARD_AD] show " + placement);
        if (isAdReady()) {
            mRewardedVideoAd.show();
        } else {
            // This is the same hook as a failed load, so a subclass handles both cases in one
            // place.
            onAdUnavailable();
        }
    }

    public void pause(Context context) {
        mRewardedVideoAd.pause(context);
    }

    public void resume(Context context) {
        mRewardedVideoAd.resume(context);
    }

    public void destroy(Context context) {
        mRewardedVideoAd.destroy(context);
    }

    /**
     * Empty by default. It can run asynchronously after a failed load, without showAd having been
     * called.
     */
    public void onAdUnavailable() {
    }

    @Override
    public void onRewarded(RewardItem reward) {
        AppLog.d("[REWARD_AD] rewarded");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Reloads after every close, whether or not a reward was paid, so the next showAd can find
        // a video.
        loadAd();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        AppLog.d("[REWARD_AD] failed to load " + errorCode);
        onAdUnavailable();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }
}
