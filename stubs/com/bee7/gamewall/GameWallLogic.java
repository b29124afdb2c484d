/* Stand-in for the Bee7 game wall (no Bee7 here): holds the reward callback type. */

package com.bee7.gamewall;

import com.bee7.sdk.common.Reward;

public class GameWallLogic {

    public interface RewardInterface {
        void giveReward(Reward reward);
    }
}
