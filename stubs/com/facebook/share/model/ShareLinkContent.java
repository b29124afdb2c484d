/* Stand-in for the Facebook SDK (no Facebook here): a link to share, built with its Builder. */

package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent {

    private ShareLinkContent() {
    }

    public static class Builder {

        public Builder() {
        }

        /**
         * Every setter here drops its argument and build() gives empty content, whereas the
         * Facebook SDK's builder keeps these values.
         */
        public Builder setContentUrl(Uri contentUrl) {
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            return this;
        }

        public Builder setRef(String ref) {
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent();
        }
    }
}
