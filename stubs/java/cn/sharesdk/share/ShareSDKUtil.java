/* Stand-in for the ShareSDK share wrapper (cn.sharesdk.share.ShareSDKUtil): no share service can be had, so a share reports an error. */
package cn.sharesdk.share;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class ShareSDKUtil {
    public static void share(Context context, Platform platform, ShareCommonParams params, PlatformActionListener listener) {
        if (listener != null) {
            listener.onError(platform, Platform.ACTION_SHARE, new Throwable(platform.getName() + " sharing is not available"));
        }
    }
}
