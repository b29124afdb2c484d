/*
 * Stand-in for the Bee7 game wall (no Bee7 here): the wall is never available, shows nothing,
 * gives no reward and never consumes Back (onBackPressed() returns false).
 */

package com.bee7.gamewall;

import android.app.Activity;
import android.content.Intent;

public class GameWall {

    public GameWall(Activity activity, GameWallLogic.RewardInterface rewardInterface,
                    OnAvailableChangeListener onAvailableChangeListener,
                    String apiKey, String vendorId, boolean showNotifications) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }

    public void show() {
    }

    public void onNewIntent(Intent intent) {
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onGameWallButtonImpression() {
    }
}
