package in.dallanor.karaoke.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

public class NetUtil {

    /** Same as {@link Tool#isNetWork}. */
    public static boolean isConnected(Context context) {
        return Tool.isNetWork(context);
    }

    /**
     * Type of the connected network for the analytics events: "wifi", "mobile", ... or "none".
     */
    public static String getCurrentNetwork(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "none" : info.getTypeName().toLowerCase(Locale.US);
    }
}
