/*
 * Stand-in for the Facebook SDK (no Facebook here): the activity hands its results to it, and it
 * passes those of the stand-in login and share screens to the callbacks registered on it.
 */

package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
