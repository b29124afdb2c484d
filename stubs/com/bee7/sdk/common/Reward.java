/*
 * Stand-in for the Bee7 SDK (no Bee7 here): a reward of the stand-in test vendor, an amount of
 * virtual currency with icon URLs that name no real picture (their loading simply fails).
 */

package com.bee7.sdk.common;

import java.net.MalformedURLException;
import java.net.URL;

public class Reward {

    public enum IconUrlSize {
        SMALL, LARGE
    }

    private final int mVirtualCurrencyAmount;

    public Reward(int virtualCurrencyAmount) {
        mVirtualCurrencyAmount = virtualCurrencyAmount;
    }

    public int getVirtualCurrencyAmount() {
        return mVirtualCurrencyAmount;
    }

    public URL getIconUrl(IconUrlSize size) {
        return icon("app");
    }

    public URL getVirtualCurrencyIconUrl(IconUrlSize size) {
        return icon("currency");
    }

    private static URL icon(String name) {
        try {
            return new URL("file:///android_asset/bee7/" + name + ".png");
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }
}
