/* Stand-in for the Bee7 SDK (no Bee7 here): a reward; the stand-ins never hand one out. */

package com.bee7.sdk.common;

import java.net.URL;

public abstract class Reward {

    public enum IconUrlSize {
        SMALL, LARGE
    }

    public abstract int getVirtualCurrencyAmount();

    public abstract URL getIconUrl(IconUrlSize size);

    public abstract URL getVirtualCurrencyIconUrl(IconUrlSize size);
}
