/* Stand-in for the Bee7 SDK (no Bee7 here): a rewarded session cannot be started or ended. */

package com.bee7.sdk.advertiser;

public class RewardedSessionException extends Exception {

    public RewardedSessionException(String message) {
        super(message);
    }
}
