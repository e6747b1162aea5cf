/*
 * Sets up the Umeng analytics SDK and wraps its event and page reporting. umengInit sets the app
 * key, picks a channel name by testing string resources in a fixed order and then switches off
 * encryption. countUserImei sends a single event. onResume and onPause report a fixed page label
 * together with the session state, so each onResume needs a matching onPause. The class keeps no
 * state of its own.
 */
package in.dallanor.karaoke.utils;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import in.dallanor.karaoke.R;

import java.util.HashMap;
import java.util.Map;

public class UmengUtils {

    /**
     * Event id under which countUserImei reports. PARAM_UID and PARAM_IMEI are the keys of its
     * parameter map.
     */
    private static final String EVENT_USER_IMEI = "user_imei";// 用户IMEI号

    private static final String PARAM_UID = "uid";
    private static final String PARAM_IMEI = "IMEI";


    /**
     * Channel names passed to AnalyticsConfig.setChannel by umengInit.
     */
    public static final String CHANNEL_GOOGLE = "google";

    public static final String CHANNEL_COMPANY = "company";

    public static final String CHANNEL_MOBO = "mobo";

    public static final String CHANNEL_9APPS = "9apps";

    public static final String CHANNEL_UPTODOWN = "uptodown";

    public static final String CHANNEL_AMAZON = "amazon";

    public static final String CHANNEL_OTHERS = "others";

    public static final String CHANNELS_LENOVO = "lenovo";
    public static final String CHANNELS_MEIZU = "meizu";
    public static final String CHANNELS_VIVO = "vivo";
    public static final String CHANNELS_XIAOMI = "xiaomi";
    public static final String CHANNELS_HUAWEI = "huawei";
    public static final String CHANNELS_SAMSUNG = "samsung";
    public static final String CHANNELS_OPPO = "oppo";
    public static final String CHANNELS_GIONEE = "gionee";


    /**
     * Key set on AnalyticsConfig before the channel is chosen.
     */
    public static final String APPKEY = "YOUR_UMENG_APPKEY";

    public static void umengInit(Context context) {
        AnalyticsConfig.setAppkey(APPKEY);
        // Checks run top to bottom, and the first channel resource equal to "100030" wins. If
        // several resources hold that value, the earlier check decides.
        if (TextUtils.equals("100030", context.getString(R.string.CHANNELS_GOOGLE))) {
            AnalyticsConfig.setChannel(CHANNEL_GOOGLE);
        } else if (TextUtils.equals("100030", context.getString(R.string.CHANNELS_COMPANY))) {
            AnalyticsConfig.setChannel(CHANNEL_COMPANY);
        } else if (TextUtils.equals("100030", context.getString(R.string.CHANNELS_MOBO))) {
            AnalyticsConfig.setChannel(CHANNEL_MOBO);
        } else if (TextUtils.equals("100030", context.getString(R.string.CHANNELS_9APPS))) {
            AnalyticsConfig.setChannel(CHANNEL_9APPS);
        } else if (TextUtils.equals("100030", context.getString(R.string.CHANNELS_UPTODOWN))) {
            AnalyticsConfig.setChannel(CHANNEL_UPTODOWN);
        } else if (TextUtils.equals("100030", context.getString(R.string.CHANNELS_AMAZON))) {
            AnalyticsConfig.setChannel(CHANNEL_AMAZON);
        } else if (TextUtils.equals("100030", context.getString(R.string.CHANNELS_LENOVO))) {
            AnalyticsConfig.setChannel(CHANNELS_LENOVO);
        }  else if (TextUtils.equals("100030", context.getString(R.string.CHANNELS_MEIZU))) {
            AnalyticsConfig.setChannel(CHANNELS_MEIZU);
        }  else if (TextUtils.equals("100030", context.getString(R.string.CHANNELS_VIVO))) {
            AnalyticsConfig.setChannel(CHANNELS_VIVO);
        }  else if (TextUtils.equals("100030", context.getString(R.string.CHANNELS_XIAOMI))) {
            AnalyticsConfig.setChannel(CHANNELS_XIAOMI);
        }  else if (TextUtils.equals("100030", context.getString(R.string.CHANNELS_HUAWEI))) {
            AnalyticsConfig.setChannel(CHANNELS_HUAWEI);
        }  else if (TextUtils.equals("100030", context.getString(R.string.CHANNELS_SAMSUNG))) {
            AnalyticsConfig.setChannel(CHANNELS_SAMSUNG);
        } else if (TextUtils.equals("100030", context.getString(R.string.CHANNELS_OPPO))) {
            AnalyticsConfig.setChannel(CHANNELS_OPPO);
        } else if (TextUtils.equals("100030", context.getString(R.string.CHANNELS_GIONEE))) {
            AnalyticsConfig.setChannel(CHANNELS_GIONEE);
        }else if(TextUtils.equals("100030", context.getString(R.string.CHANNELS_OTHERS))) {
            AnalyticsConfig.setChannel(CHANNEL_OTHERS);
        }   else {
            // When no resource matches, the channel falls back to "company".
            AnalyticsConfig.setChannel(CHANNEL_COMPANY);
        }
        // Encryption of the reported data is switched off.
        AnalyticsConfig.enableEncrypt(false);
    }

    public static void countUserImei(Context mContext, String imei, String uid) {
        Map<String, String> map = new HashMap<>();
        map.put(PARAM_IMEI, imei);
        map.put(PARAM_UID, uid);

        // Sends one user_imei event carrying the IMEI and uid as parameters.
        MobclickAgent.onEvent(mContext, EVENT_USER_IMEI, map );
    }

    public static void onResume(Context context) {
        // Every screen reports under the same "Launcher" page label.
        String activityLabel = "Launcher";

        MobclickAgent.onPageStart(activityLabel);
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        String activityLabel = "Launcher";

        // Ends the page started by onResume. The label must match the one passed to onPageStart.
        MobclickAgent.onPageEnd(activityLabel );
        MobclickAgent.onPause(context);
    }

    public static void setSessionContinueMillis(long milliseconds) {
        // Passed straight to MobclickAgent.
        MobclickAgent.setSessionContinueMillis(milliseconds);
    }
}
