package com.lanrevio.wordacademy.common.crosspromo;

import com.lanrevio.wordacademy.AppController;
import com.lanrevio.wordacademy.common.tag.Tag;
import com.lanrevio.wordacademy.common.tag.TagsManager;
import com.lanrevio.wordacademy.utils.AppUtils;

/**
 * Chooses the cross promo of the remote tags, unless it was already shown this session or its app
 * is installed.
 */
public class CrossPromoManager {

    public static CrossPromo getCrossPromo() {
        Tag tag = TagsManager.getTag();
        if (tag == null || tag.getCrossPromo() == null) {
            return null;
        }
        CrossPromo crossPromo = tag.getCrossPromo();
        if (AppController.prefsApp.contains(CrossPromo.PREF_CROSS_PROMO_DISPLAYED)
                || AppUtils.isAppInstalled(AppController.getInstance(), crossPromo.getPackageName())) {
            return null;
        }
        return crossPromo;
    }

    /**
     * Lets the promo shown in this session be shown again in the next one.
     */
    public static void unlockDisplayedCrossPromo() {
        AppController.editorApp.remove(CrossPromo.PREF_CROSS_PROMO_DISPLAYED).commit();
    }
}
