/*
 * For each native action in the tags, credits its hints once the player has installed its package
 * and it has not yet been rewarded, then notifies the listener. The rewarded mark is a boolean
 * preference keyed by package name, so it outlasts restarts.
 */
package com.lanrevio.wordacademy.common.nativeaction;

import com.lanrevio.wordacademy.AppController;
import com.lanrevio.wordacademy.common.tag.Tag;
import com.lanrevio.wordacademy.common.tag.TagsManager;
import com.lanrevio.wordacademy.manager.PlayerManager;
import com.lanrevio.wordacademy.utils.AppUtils;

/**
 * Credits the native actions of the tags that the player has done and that were not rewarded yet.
 */
public class NativeActionManager {

    private static final String PREF_NATIVE_ACTION_REWARDED_PREFIX = "native_action_rewarded_";

    public static void rewardNativeActions(NativeActionListener listener) {
        Tag tag = TagsManager.getTag();
        if (tag == null || tag.getNativeActions() == null) {
            return;
        }
        for (NativeAction nativeAction : tag.getNativeActions()) {
            String key = PREF_NATIVE_ACTION_REWARDED_PREFIX + nativeAction.getPackageName();
            if (!AppController.prefsApp.getBoolean(key, false)
                    && AppUtils.isAppInstalled(AppController.getInstance(), nativeAction.getPackageName())) {
                // Marked before the hints are credited. If two entries name the same package, the
                // second one finds the flag already set and credits nothing.
                AppController.editorApp.putBoolean(key, true).commit();
                PlayerManager.creditIndication(nativeAction.getRewardValue());
                listener.onNativeActionRewarded(nativeAction);
            }
        }
    }
}
