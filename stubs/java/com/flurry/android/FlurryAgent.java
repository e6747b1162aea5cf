/* Stand-in for Flurry Analytics (com.flurry.android.FlurryAgent): events are not recorded or sent. */
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public class FlurryAgent {
    public static void init(Context context, String apiKey) {
    }

    public static void onStartSession(Context context) {
    }

    public static void onEndSession(Context context) {
    }

    public static void onPageView() {
    }

    public static void logEvent(String event) {
    }

    public static void logEvent(String event, boolean timed) {
    }

    public static void logEvent(String event, Map<String, String> params) {
    }

    public static void logEvent(String event, Map<String, String> params, boolean timed) {
    }

    public static void endTimedEvent(String event) {
    }

    public static void endTimedEvent(String event, Map<String, String> params) {
    }
}
