package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for Google Mobile Ads' rewarded video (no ad server here): loadAd reports loaded at once
 * and show() reports opened, started, onRewarded (one "coins" item) and closed, each posted to the
 * main looper. Tests may set {@link #noFillForTests} to get onRewardedVideoAdFailedToLoad instead.
 */
public class RewardedVideoAd {
    /** Test hook: when true, every load reports no fill. */
    public static boolean noFillForTests = false;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener mListener;
    private boolean mLoaded;

    public RewardedVideoAd() {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        final boolean fill = !noFillForTests;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoaded = fill;
                if (mListener == null) {
                    return;
                }
                if (fill) {
                    mListener.onRewardedVideoAdLoaded();
                } else {
                    mListener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoAdListener listener = mListener;
                if (listener == null) {
                    return;
                }
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewarded(new PlainRewardItem());
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    public void destroy(Context context) {
        mListener = null;
        mLoaded = false;
    }

    private static final class PlainRewardItem implements RewardItem {
        @Override
        public String getType() {
            return "coins";
        }

        @Override
        public int getAmount() {
            return 1;
        }
    }
}
