package com.google.android.gms.ads.doubleclick;

/** Stand-in for Google Mobile Ads' publisher ad request (no ad server here): an empty request. */
public final class PublisherAdRequest {
    private PublisherAdRequest() {
    }

    public static final class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
