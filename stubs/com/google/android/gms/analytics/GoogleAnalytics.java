// Stand-in for Google Play services' com.google.android.gms.analytics.GoogleAnalytics (not served by any registry here).
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Hands out trackers that send nothing.
 */
public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }

    public void setDryRun(boolean dryRun) {
    }

    public void setLocalDispatchPeriod(int seconds) {
    }
}
