package in.dallanor.karaoke.utils;

import android.content.Context;

public class CommonUtil {

    /** True when the active network is Wi-Fi. */
    public static boolean isWifi(Context context) {
        return "wifi".equals(NetUtil.getCurrentNetwork(context));
    }
}
