/*
 * Three share callbacks, one per network. Each is given whether the share is rewarded and whether
 * it comes at the end of the game.
 */
package com.lanrevio.wordacademy.interfaces;

public interface UnlockPackFragmentCallback {

    void onFacebookShareUnlockPackClicked(boolean isRewardedShare, boolean isEndGame);

    void onTwitterShareUnlockPackClicked(boolean isRewardedShare, boolean isEndGame);

    void onVkShareUnlockPackClicked(boolean isRewardedShare, boolean isEndGame);
}
