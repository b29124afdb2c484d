/*
 * Stand-in for the Facebook SDK (no Facebook here): the login always succeeds. The login screen
 * is started for result and answered RESULT_OK at once (nothing opens); the activity hands the
 * result to its CallbackManager, which sets the current AccessToken and calls onSuccess.
 */

package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;

import standin.ActivityResults;

public class LoginManager {

    private static LoginManager sInstance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            // The token made here carries no token string, user id or permissions,
                            // unlike the Facebook SDK's, whose token comes from the login itself.
                            AccessToken token = new AccessToken();
                            AccessToken.setCurrentAccessToken(token);
                            callback.onSuccess(new LoginResult(token));
                        } else if (resultCode == Activity.RESULT_CANCELED) {
                            callback.onCancel();
                        } else {
                            callback.onError(new FacebookException("Login failed (result " + resultCode + ")"));
                        }
                        return true;
                    }
                });
    }

    /**
     * The permissions are ignored here, while the Facebook SDK asks the user to grant them.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/dialog/oauth"));
        ActivityResults.answerWhenStarted(activity, intent, Activity.RESULT_OK, null);
        activity.startActivityForResult(intent, CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }
}
