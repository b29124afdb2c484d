package com.android.vending.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Play billing: no store can be reached here, so no price is known and every
 * purchase answers unpaid. The answer comes from a {@link Store}; only test code may install one
 * that pays.
 */
public class PlayBilling {

    public interface PurchaseListener {
        void onPurchaseFinished(String productId, boolean purchased);
    }

    /** The store's answer to a purchase. */
    public interface Store {
        boolean buy(String productId);
    }

    private static final Store UNPAID = new Store() {
        @Override
        public boolean buy(String productId) {
            return false;
        }
    };

    private static Store sStore = UNPAID;

    public static void setStore(Store store) {
        sStore = store == null ? UNPAID : store;
    }

    /** The product's price as the store shows it; null, as no store answers. */
    public static String getPrice(String productId) {
        return null;
    }

    public static void purchase(Activity activity, final String productId, final PurchaseListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseFinished(productId, sStore.buy(productId));
            }
        });
    }
}
