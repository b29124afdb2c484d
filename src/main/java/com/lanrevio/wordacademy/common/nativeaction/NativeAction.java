package com.lanrevio.wordacademy.common.nativeaction;

/**
 * An action rewarded with hints once the player has done it: installing the app of the given
 * package.
 */
public class NativeAction {

    private final String mPackageName;
    private final int mRewardValue;

    public NativeAction(String packageName, int rewardValue) {
        mPackageName = packageName;
        mRewardValue = rewardValue;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int getRewardValue() {
        return mRewardValue;
    }
}
