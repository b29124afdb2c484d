package com.mopub.nativeads;

import java.util.EnumSet;

/** Stand-in for MoPub's native ad request parameters (no ad server here): holds the wanted assets, not read. */
public class RequestParameters {
    public enum NativeAdAsset {
        TITLE, ICON_IMAGE, CALL_TO_ACTION_TEXT, STAR_RATING
    }

    private RequestParameters() {
    }

    public static final class Builder {
        public Builder desiredAssets(EnumSet<NativeAdAsset> desiredAssets) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
