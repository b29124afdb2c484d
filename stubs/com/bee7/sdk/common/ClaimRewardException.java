/* Stand-in for the Bee7 SDK (no Bee7 here): a reward cannot be claimed. */

package com.bee7.sdk.common;

public class ClaimRewardException extends Exception {

    public ClaimRewardException(String message) {
        super(message);
    }
}
