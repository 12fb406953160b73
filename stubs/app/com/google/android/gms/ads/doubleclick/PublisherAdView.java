/*
 * Publisher banner that never shows an ad: loadAd ignores its request and calls BaseAdView's load,
 * which reports no fill, where the real library requests an ad. The ad sizes are only stored and
 * returned.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;

/**
 * Stand-in for the ad service's publisher banner (its library is not served); see BaseAdView.
 */
public class PublisherAdView extends BaseAdView {

    private AdSize[] adSizes = {new AdSize(320, 50)};

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(PublisherAdRequest request) {
        load();
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public AdSize[] getAdSizes() {
        return adSizes;
    }

    public AdSize getAdSize() {
        return adSizes[0];
    }
}
