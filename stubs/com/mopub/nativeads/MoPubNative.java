package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for MoPub 3.x's native ad loader (no ad server here): makeRequest fills at once, posted to
 * the main looper, with a plain NativeResponse (title only); nothing is reported after destroy().
 * Tests may set {@link #noFillForTests} to get onNativeFail(NETWORK_NO_FILL) instead.
 */
public class MoPubNative {
    /** Test hook: when true, every request reports no fill. */
    public static boolean noFillForTests = false;

    private MoPubNativeNetworkListener mListener;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        mListener = listener;
    }

    public void makeRequest(RequestParameters requestParameters) {
        final boolean fill = !noFillForTests;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MoPubNativeNetworkListener listener = mListener;
                if (listener == null) {
                    return;
                }
                if (fill) {
                    listener.onNativeLoad(new NativeResponse("Sponsored app"));
                } else {
                    listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                }
            }
        });
    }

    public void destroy() {
        mListener = null;
    }

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeResponse nativeResponse);

        void onNativeFail(NativeErrorCode errorCode);
    }
}
