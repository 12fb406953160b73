package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics service (its library is not served): trackers keep the hits they are
 * sent, and nothing leaves the device.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    public void dispatchLocalHits() {
    }
}
