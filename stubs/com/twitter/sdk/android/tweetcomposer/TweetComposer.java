/*
 * Stand-in for Twitter's TweetComposer (no Twitter here): every tweet is sent. createIntent()
 * returns a web tweet intent; when the activity starts it for result, the start is answered
 * RESULT_OK at once (nothing opens) and the activity's onActivityResult gets RESULT_OK with the
 * request code it chose.
 */

package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URL;

import io.fabric.sdk.android.Kit;

import standin.ActivityResults;

public class TweetComposer extends Kit<Void> {

    public TweetComposer() {
    }

    public static class Builder {
        private final Context mContext;
        private String mText;
        private URL mUrl;
        private Uri mImageUri;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            mContext = context;
        }

        public Builder text(String text) {
            mText = text;
            return this;
        }

        public Builder image(Uri imageUri) {
            mImageUri = imageUri;
            return this;
        }

        public Builder url(URL url) {
            mUrl = url;
            return this;
        }

        public Intent createIntent() {
            Uri.Builder uri = Uri.parse("https://twitter.com/intent/tweet").buildUpon()
                    .appendQueryParameter("text", mText == null ? "" : mText);
            if (mUrl != null) {
                uri.appendQueryParameter("url", mUrl.toString());
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
            if (mImageUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, mImageUri);
            }
            ActivityResults.answerWhenStarted(mContext, intent, Activity.RESULT_OK, null);
            return intent;
        }
    }
}
