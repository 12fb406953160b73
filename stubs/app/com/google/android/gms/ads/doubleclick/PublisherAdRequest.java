package com.google.android.gms.ads.doubleclick;

/**
 * Stand-in for the ad service's publisher request (its library is not served).
 */
public class PublisherAdRequest {

    public static class Builder {

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
