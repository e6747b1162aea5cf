/* Stand-in for ShareSDK (cn.sharesdk.framework.Platform): a named share/sign-in platform. */
package cn.sharesdk.framework;

public class Platform {
    public static final int ACTION_SHARE = 9;

    private final String mName;

    public Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
