/*
 * Holds one process-wide object that hands out Google Analytics trackers. initialize must run
 * before getInstance, which otherwise throws. Each Target gets its own Tracker built from
 * R.xml.app_tracker on its first request and reused afterwards. All access is synchronized.
 */
package ba.studomat.application.Util;

import android.content.Context;

import ba.studomat.application.R;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one analytics tracker per target, made from the tracker configuration the first time it
 * is asked for.
 */
public final class AnalyticsTracker {

    public enum Target {
        APP
    }

    /**
     * Replaced on each call to initialize, which also drops any trackers already made.
     */
    private static AnalyticsTracker sInstance;

    private final Map<Target, Tracker> mTrackers = new HashMap<>();
    private final Context mContext;

    private AnalyticsTracker(Context context) {
        // Only the application context is kept, so the object never holds on to an activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        sInstance = new AnalyticsTracker(context);
    }

    public static synchronized AnalyticsTracker getInstance() {
        if (sInstance == null) {
            // Fails fast rather than returning null when initialize has not been called.
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return sInstance;
    }

    public synchronized Tracker get(Target target) {
        // The tracker is created on the first request for a target, and later requests return the
        // same instance.
        if (!mTrackers.containsKey(target)) {
            mTrackers.put(target, GoogleAnalytics.getInstance(mContext).newTracker(R.xml.app_tracker));
        }
        return mTrackers.get(target);
    }
}
