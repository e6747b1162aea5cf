/*
 * Reports whether a service whose fully qualified class name equals mServiceName is among the
 * first 30 running services that ActivityManager returns. On Android 8.0 and later, that list
 * holds only the caller's own services.
 */
package in.dallanor.karaoke.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceUtils {

	public static boolean isServiceRun(Context context, String mServiceName) {
		boolean isRun = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		@SuppressWarnings("deprecation")
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
        		.getRunningServices(30);

        for (ActivityManager.RunningServiceInfo serviceInfo : serviceList)
        {
            if (serviceInfo.service.getClassName().equals(mServiceName))
            {
                isRun = true;
                break;
            }
        }
        return isRun;
	}
}
