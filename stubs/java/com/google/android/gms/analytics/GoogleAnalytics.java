/* Stand-in for Google Analytics (com.google.android.gms.analytics.GoogleAnalytics): nothing is reported. */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static final GoogleAnalytics sInstance = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return sInstance;
    }

    public void setAppOptOut(boolean optOut) {
    }

    /**
     * Ignores the tracker-config resource the real library reads.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
