/* Stand-in for Google Analytics (com.google.android.gms.analytics.Tracker): hits are not sent anywhere. */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }

    public void setSessionTimeout(long seconds) {
    }

    public void send(Map<String, String> hit) {
    }
}
