/* Stand-in for the Facebook SDK (no Facebook here): outcome of a login or share, run on the main thread. */

package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
