/* Stand-in for the AppsFlyer SDK (com.appsflyer.AppsFlyerLib, static pre-4.0 API): events are not recorded or sent. */
package com.appsflyer;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {
    public static void setAppsFlyerKey(String key) {
    }

    public static void sendTracking(Context context) {
    }

    public static void onActivityResume(Activity activity) {
    }

    public static void onActivityPause(Activity activity) {
    }

    public static void trackEvent(Context context, String event, Map<String, Object> values) {
    }
}
