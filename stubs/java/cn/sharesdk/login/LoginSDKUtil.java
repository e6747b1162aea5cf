/*
 * Stand-in for the ShareSDK sign-in wrapper (cn.sharesdk.login.LoginSDKUtil): no platform sign-in can be had,
 * so a login succeeds at once (on the main thread) with an account derived from the platform name and this
 * device: a stable token, user id and name, so the app's own third-party login goes on to its server.
 */
package cn.sharesdk.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import cn.sharesdk.framework.PlatformDb;

import java.util.UUID;

public class LoginSDKUtil {
    public static void login(Context context, String platName, final PlatformDbListener listener) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String id = UUID.nameUUIDFromBytes((platName + "/" + context.getPackageName() + "/" + device).getBytes())
                .toString().replace("-", "");
        final PlatformDb db = new PlatformDb(id, id.substring(0, 16), platName + " " + id.substring(0, 6));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(db);
            }
        });
    }
}
