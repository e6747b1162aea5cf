/* Stand-in for the ShareSDK set-up wrapper (cn.sharesdk.ShareSDKConfiguration): nothing to set up. */
package cn.sharesdk;

import android.content.Context;

public class ShareSDKConfiguration {
    public static void init(Context context) {
    }
}
