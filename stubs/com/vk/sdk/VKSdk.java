/*
 * Stand-in for the VK SDK (no VK here): the login always succeeds. login() starts the VK login
 * screen for result and it is answered RESULT_OK at once (nothing opens); the activity passes the
 * result to onActivityResult, which marks the user logged in (for the process) and calls
 * onResult. Results with other request codes are not VK's: onActivityResult returns false.
 */

package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.vk.sdk.api.VKError;

import standin.ActivityResults;

public class VKSdk {

    static final int LOGIN_REQUEST_CODE = 0xB1C0;

    private static volatile boolean sLoggedIn;

    private VKSdk() {
    }

    public static boolean isLoggedIn() {
        return sLoggedIn;
    }

    public static void login(Activity activity, String... scope) {
        Uri uri = Uri.parse("https://oauth.vk.com/authorize").buildUpon()
                .appendQueryParameter("scope", scope == null ? "" : TextUtils.join(",", scope))
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ActivityResults.answerWhenStarted(activity, intent, Activity.RESULT_OK, null);
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != LOGIN_REQUEST_CODE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            sLoggedIn = true;
            if (callback != null) {
                callback.onResult(new VKAccessToken());
            }
        } else if (callback != null) {
            callback.onError(new VKError("Login cancelled"));
        }
        return true;
    }
}
