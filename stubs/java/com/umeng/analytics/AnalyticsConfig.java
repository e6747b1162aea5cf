/* Stand-in for Umeng analytics (com.umeng.analytics.AnalyticsConfig): settings are not used. */
package com.umeng.analytics;

public class AnalyticsConfig {
    public static void setAppkey(String appKey) {
    }

    public static void setChannel(String channel) {
    }

    public static void enableEncrypt(boolean enable) {
    }
}
