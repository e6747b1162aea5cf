/* Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK). */
package cn.sharesdk.framework;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
