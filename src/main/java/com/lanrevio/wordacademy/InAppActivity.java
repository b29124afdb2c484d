/*
 * Shows the store dialog under a tag and buys products through PlayBilling. On a successful
 * purchase it first marks the player as paying, then either runs onSolutionBought for the solution
 * product or credits the hints of the matching store items and refreshes the display. When the
 * store view is created, each hint item gets its price once PlayBilling knows it.
 */
package com.lanrevio.wordacademy;

import com.android.vending.billing.PlayBilling;
import com.lanrevio.wordacademy.dialog.StoreDialog;
import com.lanrevio.wordacademy.interfaces.StoreDialogListener;
import com.lanrevio.wordacademy.manager.InAppBillingManager;
import com.lanrevio.wordacademy.manager.PlayerManager;
import com.lanrevio.wordacademy.model.item.InAppItem;

/**
 * The store and purchase base: shows the store, buys through Google Play billing and credits what
 * was bought.
 */
public class InAppActivity extends BaseActivity implements StoreDialogListener {

    private static final String TAG_STORE_DIALOG = "store_dialog";

    protected void showStore() {
        StoreDialog.newInstance().show(getSupportFragmentManager(), TAG_STORE_DIALOG);
    }

    public void purchase(final String productId) {
        PlayBilling.purchase(this, productId, new PlayBilling.PurchaseListener() {
            @Override
            public void onPurchaseFinished(String productId, boolean purchased) {
                // A failed or cancelled purchase changes nothing, not even the paying flag.
                if (!purchased) {
                    return;
                }
                // Every successful purchase marks the player as paying, before the product is
                // identified.
                InAppBillingManager.setPaidUser();
                if (InAppBillingManager.PRODUCT_SOLUTION.equals(productId)) {
                    onSolutionBought();
                    return;
                }
                // The loop does not stop at the first match, so each hint item carrying this
                // product id credits its value. An unknown id credits nothing.
                for (InAppItem item : InAppBillingManager.getHintsInAppItems()) {
                    if (item.getProductId().equals(productId)) {
                        PlayerManager.creditIndication(item.getValue());
                        updateIndicationsUI();
                    }
                }
            }
        });
    }

    /**
     * The subclass applies a free solution at once and buys a paid one, applied in onSolutionBought.
     */
    public void onSolutionClicked(boolean isFreeSolution) {
    }

    public void onSolutionBought() {
    }

    @Override
    public void onInAppSelected(InAppItem item) {
        purchase(item.getProductId());
    }

    @Override
    public void onStoreViewCreated() {
        // Null if the dialog is no longer shown. Items whose price is still null are skipped.
        StoreDialog storeDialog = (StoreDialog) getSupportFragmentManager().findFragmentByTag(TAG_STORE_DIALOG);
        for (InAppItem item : InAppBillingManager.getHintsInAppItems()) {
            String price = PlayBilling.getPrice(item.getProductId());
            if (storeDialog != null && price != null) {
                storeDialog.setPrice(item.getProductId(), price);
            }
        }
    }
}
