/*
 * Stand-in for the Bee7 SDK (no Bee7 here): the advertiser is disabled. start() reports
 * onStart then onFinish(false) on the main looper, isEnabled() is false, there is no reward,
 * and sessions and claims fail with their exceptions.
 */

package com.bee7.sdk.advertiser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bee7.sdk.common.ClaimRewardException;
import com.bee7.sdk.common.Reward;
import com.bee7.sdk.common.task.TaskFeedback;

public class DefaultAdvertiser implements Advertiser {

    public DefaultAdvertiser() {
    }

    @Override
    public void setContext(Context context) {
    }

    @Override
    public void setApiKey(String apiKey) {
    }

    @Override
    public void setAdvertisingId(String advertisingId) {
    }

    @Override
    public void setAdvertisingOptOut(boolean optOut) {
    }

    @Override
    public void setTestVendorId(String vendorId) {
    }

    @Override
    public void start(final TaskFeedback<Boolean> feedback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                feedback.onStart();
                feedback.onFinish(false);
            }
        });
    }

    @Override
    public Reward getVirtualReward(int points) {
        return null;
    }

    @Override
    public void startOrResumeRewardedSession() throws RewardedSessionException {
        throw new RewardedSessionException("Advertiser is disabled");
    }

    @Override
    public void pauseRewardedSession() {
    }

    @Override
    public void endRewardedSession(int points) throws RewardedSessionException {
        throw new RewardedSessionException("Advertiser is disabled");
    }

    @Override
    public Reward getAccumulatedReward() {
        return null;
    }

    @Override
    public void claimReward(TaskFeedback<Reward> feedback) throws ClaimRewardException {
        throw new ClaimRewardException("Advertiser is disabled");
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void stop() {
    }
}
