/* Stand-in for Fabric (no Fabric here): with() starts nothing and returns the one instance. */

package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static final Fabric sInstance = new Fabric();

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return sInstance;
    }
}
