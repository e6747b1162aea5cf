/*
 * Reads facts about the running app: whether any of its tasks still has activities, and its
 * version name from the package manager.
 */
package in.dallanor.karaoke.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /** True while one of the app's tasks still holds an activity. */
    public static boolean appIsAlive(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getAppTasks lists only this app's tasks; a task with no activities is skipped.
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            if (task.getTaskInfo().numActivities > 0) {
                return true;
            }
        }
        return false;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Gives an empty string when the package info can't be found; CrashUtil puts this
            // value in its log header.
            return "";
        }
    }
}
