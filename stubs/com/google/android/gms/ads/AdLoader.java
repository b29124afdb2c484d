package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

/**
 * Stand-in for Google Mobile Ads' native ad loader (no ad server here): fills at once, posted to the
 * main looper, with a plain app-install ad (headline only, a plain grey icon, no call to action, no
 * rating). Tests may set {@link #noFillForTests} to get onAdFailedToLoad(ERROR_CODE_NO_FILL) instead.
 */
public class AdLoader {
    /** Test hook: when true, every request reports no fill. */
    public static boolean noFillForTests = false;

    private final NativeAppInstallAd.OnAppInstallAdLoadedListener mInstallListener;
    private final AdListener mAdListener;

    private AdLoader(Builder builder) {
        mInstallListener = builder.mInstallListener;
        mAdListener = builder.mAdListener;
    }

    public void loadAd(PublisherAdRequest request) {
        final boolean fill = !noFillForTests && mInstallListener != null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    mInstallListener.onAppInstallAdLoaded(new PlainAppInstallAd());
                } else if (mAdListener != null) {
                    mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public static class Builder {
        private NativeAppInstallAd.OnAppInstallAdLoadedListener mInstallListener;
        private AdListener mAdListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            mInstallListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mAdListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }

    private static final class PlainAppInstallAd extends NativeAppInstallAd {
        @Override
        public CharSequence getHeadline() {
            return "Sponsored app";
        }

        @Override
        public CharSequence getCallToAction() {
            return null;
        }

        @Override
        public NativeAd.Image getIcon() {
            return new NativeAd.Image() {
                @Override
                public Drawable getDrawable() {
                    return new ColorDrawable(Color.LTGRAY);
                }
            };
        }

        @Override
        public Double getStarRating() {
            return null;
        }
    }
}
