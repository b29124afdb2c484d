/* Stand-in for the Facebook SDK (no Facebook here): an app invite, built with its Builder. */

package com.facebook.share.model;

public final class AppInviteContent {

    private AppInviteContent() {
    }

    public static class Builder {

        public Builder() {
        }

        public Builder setApplinkUrl(String applinkUrl) {
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent();
        }
    }
}
