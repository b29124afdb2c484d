package com.google.android.gms.ads.reward;

/** Stand-in for Google Mobile Ads' rewarded video callbacks (no ad server here). */
public interface RewardedVideoAdListener {
    void onRewarded(RewardItem reward);

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    /** Later SDKs have this callback too; a default body lets a listener implement it or not. */
    default void onRewardedVideoCompleted() {
    }
}
