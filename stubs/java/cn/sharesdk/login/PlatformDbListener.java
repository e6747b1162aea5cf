/* Stand-in for the ShareSDK sign-in wrapper (cn.sharesdk.login.PlatformDbListener): receives the signed-in account. */
package cn.sharesdk.login;

import cn.sharesdk.framework.PlatformDb;

public interface PlatformDbListener {
    void onComplete(PlatformDb db);
}
