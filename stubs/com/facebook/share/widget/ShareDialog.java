/*
 * Stand-in for the Facebook SDK (no Facebook here): every share completes. show() starts the
 * share screen for result and it is answered RESULT_OK at once (nothing opens); the activity
 * hands the result to its CallbackManager, which calls onSuccess of the registered callback.
 */

package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

import standin.ActivityResults;

public class ShareDialog {

    private final Activity mActivity;

    public ShareDialog(Activity activity) {
        mActivity = activity;
    }

    public boolean canShow(ShareContent content) {
        return content != null;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.SHARE_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            callback.onSuccess(new Sharer.Result());
                        } else if (resultCode == Activity.RESULT_CANCELED) {
                            callback.onCancel();
                        } else {
                            callback.onError(new FacebookException("Share failed (result " + resultCode + ")"));
                        }
                        return true;
                    }
                });
    }

    public void show(ShareContent content) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/dialog/share"));
        ActivityResults.answerWhenStarted(mActivity, intent, Activity.RESULT_OK, null);
        mActivity.startActivityForResult(intent, CallbackManagerImpl.SHARE_REQUEST_CODE);
    }
}
