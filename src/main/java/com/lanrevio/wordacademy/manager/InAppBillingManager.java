/*
 * Lists the store's hint products and keeps a preference flag marking a paying user; the flag is
 * only ever set to true here, never cleared.
 */
package com.lanrevio.wordacademy.manager;

import com.lanrevio.wordacademy.AppController;
import com.lanrevio.wordacademy.model.item.InAppItem;

import java.util.Arrays;
import java.util.Collection;

/**
 * The store's products, and the paid-user flag set after any completed purchase.
 */
public class InAppBillingManager {

    public static final String PRODUCT_SOLUTION = "products.solution";

    private static final String PREF_PAID_USER = "paid_user";

    public static Collection<InAppItem> getHintsInAppItems() {
        // Three products, each with the number of hints it grants: 10, 30 and 100; Arrays.asList
        // returns a fixed-size list.
        return Arrays.asList(
                new InAppItem("products.indications.10", 10),
                new InAppItem("products.indications.30", 30),
                new InAppItem("products.indications.100", 100));
    }

    public static boolean isPaidUser() {
        // False until setPaidUser has been called.
        return AppController.prefsApp.getBoolean(PREF_PAID_USER, false);
    }

    public static void setPaidUser() {
        AppController.editorApp.putBoolean(PREF_PAID_USER, true).commit();
    }
}
