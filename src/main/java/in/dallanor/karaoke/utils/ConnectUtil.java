/*
 * Hands the network check to Tool.isNetWork and returns its answer unchanged.
 */
package in.dallanor.karaoke.utils;

import android.content.Context;

public class ConnectUtil {

    /** Same as {@link Tool#isNetWork}. */
    public static boolean isNetworkAvailable(Context context) {
        return Tool.isNetWork(context);
    }
}
