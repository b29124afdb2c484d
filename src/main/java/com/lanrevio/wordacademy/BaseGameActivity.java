package com.lanrevio.wordacademy;

import com.lanrevio.wordacademy.helper.RewardAdHelper;

/**
 * A challenge screen with a rewarded video: the subclass sets rewardAdHelper, this class follows
 * the activity's life with it and shows it when the player has no hint left.
 */
public class BaseGameActivity extends BaseActivity {

    protected RewardAdHelper rewardAdHelper;

    public void onNoHintAvailable() {
        if (rewardAdHelper != null && rewardAdHelper.isAdReady()) {
            rewardAdHelper.showAd("hint");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (rewardAdHelper != null) {
            rewardAdHelper.resume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (rewardAdHelper != null) {
            rewardAdHelper.pause(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rewardAdHelper != null) {
            rewardAdHelper.destroy(this);
        }
    }
}
