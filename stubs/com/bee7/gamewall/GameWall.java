/*
 * Stand-in for the Bee7 game wall (no Bee7 here), a plain test vendor: the wall reports itself
 * available once made (posted to the main looper); show() opens no screen and hands one plain
 * reward of one unit to the app's reward callback; it never consumes Back (onBackPressed() is false).
 */

package com.bee7.gamewall;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.bee7.sdk.common.Reward;

public class GameWall {

    private final GameWallLogic.RewardInterface mRewardInterface;

    public GameWall(Activity activity, GameWallLogic.RewardInterface rewardInterface,
                    final OnAvailableChangeListener onAvailableChangeListener,
                    String apiKey, String vendorId, boolean showNotifications) {
        mRewardInterface = rewardInterface;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onAvailableChangeListener.onAvailableChange(true);
            }
        });
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }

    public void show() {
        mRewardInterface.giveReward(new Reward(1));
    }

    public void onNewIntent(Intent intent) {
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onGameWallButtonImpression() {
    }
}
