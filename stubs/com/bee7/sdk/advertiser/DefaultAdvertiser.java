/*
 * Stand-in for the Bee7 SDK (no Bee7 here), a plain test vendor: start() reports onStart then
 * onFinish(true) on the main looper and the advertiser is then enabled. A reward is one unit of
 * virtual currency per 15 points. endRewardedSession(points) adds the points to the accumulated
 * ones, whose reward claimReward hands to the feedback and to the app's game wall reward
 * callback (the context, when it is one), then clears. Sessions and claims fail with their
 * exceptions when there is no session or nothing to claim.
 */

package com.bee7.sdk.advertiser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bee7.gamewall.GameWallLogic;
import com.bee7.sdk.common.ClaimRewardException;
import com.bee7.sdk.common.Reward;
import com.bee7.sdk.common.task.TaskFeedback;

public class DefaultAdvertiser implements Advertiser {

    private static final int POINTS_PER_UNIT = 15;

    private Context mContext;
    private boolean mEnabled;
    private boolean mSessionOpen;
    private int mAccumulatedPoints;

    public DefaultAdvertiser() {
    }

    @Override
    public void setContext(Context context) {
        mContext = context;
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
                mEnabled = true;
                feedback.onFinish(true);
            }
        });
    }

    @Override
    public Reward getVirtualReward(int points) {
        return new Reward(points / POINTS_PER_UNIT);
    }

    @Override
    public void startOrResumeRewardedSession() throws RewardedSessionException {
        if (!mEnabled) {
            throw new RewardedSessionException("Advertiser is disabled");
        }
        mSessionOpen = true;
    }

    @Override
    public void pauseRewardedSession() {
    }

    @Override
    public void endRewardedSession(int points) throws RewardedSessionException {
        if (!mSessionOpen) {
            throw new RewardedSessionException("No rewarded session");
        }
        mSessionOpen = false;
        mAccumulatedPoints += points;
    }

    @Override
    public Reward getAccumulatedReward() {
        return mAccumulatedPoints > 0 ? getVirtualReward(mAccumulatedPoints) : null;
    }

    @Override
    public void claimReward(final TaskFeedback<Reward> feedback) throws ClaimRewardException {
        final Reward reward = getAccumulatedReward();
        if (reward == null) {
            throw new ClaimRewardException("Nothing to claim");
        }
        mAccumulatedPoints = 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                feedback.onStart();
                feedback.onFinish(reward);
                if (mContext instanceof GameWallLogic.RewardInterface) {
                    ((GameWallLogic.RewardInterface) mContext).giveReward(reward);
                }
            }
        });
    }

    @Override
    public boolean isEnabled() {
        return mEnabled;
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void stop() {
        mEnabled = false;
    }
}
