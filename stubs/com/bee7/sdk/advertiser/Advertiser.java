/* Stand-in for the Bee7 SDK (no Bee7 here): the advertiser calls the app makes. */

package com.bee7.sdk.advertiser;

import android.content.Context;

import com.bee7.sdk.common.ClaimRewardException;
import com.bee7.sdk.common.Reward;
import com.bee7.sdk.common.task.TaskFeedback;

public interface Advertiser {

    void setContext(Context context);

    void setApiKey(String apiKey);

    void setAdvertisingId(String advertisingId);

    void setAdvertisingOptOut(boolean optOut);

    void setTestVendorId(String vendorId);

    void start(TaskFeedback<Boolean> feedback);

    Reward getVirtualReward(int points);

    void startOrResumeRewardedSession() throws RewardedSessionException;

    void pauseRewardedSession();

    void endRewardedSession(int points) throws RewardedSessionException;

    Reward getAccumulatedReward();

    void claimReward(TaskFeedback<Reward> feedback) throws ClaimRewardException;

    boolean isEnabled();

    void resume();

    void pause();

    void stop();
}
