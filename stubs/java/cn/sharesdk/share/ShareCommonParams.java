/* Stand-in for the ShareSDK share wrapper (cn.sharesdk.share.ShareCommonParams): nothing is shared (see ShareSDKUtil). */
package cn.sharesdk.share;

import cn.sharesdk.framework.Platform;

public class ShareCommonParams {
    public ShareCommonParams(String platformName) {
    }

    public ShareCommonParams(Platform platform) {
    }

    public void setTitle(String title) {
    }

    public void setText(String text) {
    }
}
