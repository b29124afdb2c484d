/*
 * Stand-in for the Facebook SDK (no Facebook here): the invite can always be shown; show()
 * starts the invite screen for result and it is answered RESULT_OK at once (nothing opens).
 */

package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.AppInviteContent;

import standin.ActivityResults;

public class AppInviteDialog {

    private AppInviteDialog() {
    }

    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/dialog/app_invite"));
        ActivityResults.answerWhenStarted(activity, intent, Activity.RESULT_OK, null);
        activity.startActivityForResult(intent, CallbackManagerImpl.APP_INVITE_REQUEST_CODE);
    }
}
