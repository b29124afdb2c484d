package com.lanrevio.wordacademy.common.profile;

import com.lanrevio.wordacademy.common.tag.Tag;
import com.lanrevio.wordacademy.common.tag.TagsManager;

/**
 * The player's profile from the remote tags: which features are on and the reward amounts. With
 * no tags, no profile is selected and the defaults apply.
 */
public class ProfileManager {

    private static final Tag DEFAULT_TAG = new Tag();

    private static Tag tag() {
        Tag tag = TagsManager.getTag();
        return tag == null ? DEFAULT_TAG : tag;
    }

    public static boolean profileIsSelected() {
        return tag().getProfile() != null;
    }

    public static boolean nativeAdIsAvailable() {
        return tag().isNativeAd();
    }

    public static boolean bee7IsAvailable() {
        return tag().isBee7();
    }

    public static int getRewardedIndicationsPerCompletedPack() {
        return tag().getIndicationsPerCompletedPack();
    }

    public static int getRewardedIndicationsPerShareCompletedPack() {
        return tag().getIndicationsPerShareCompletedPack();
    }

    public static int getRewardedIndicationsRatePopup() {
        return tag().getIndicationsRatePopup();
    }
}
