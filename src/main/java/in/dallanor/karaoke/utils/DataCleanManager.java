/*
 * Clears cached data: cleanExternalCache deletes the files under the app's internal cache
 * directory, removes the WebView cache and cookie databases by name, then clears all WebView
 * cookies.
 */
package in.dallanor.karaoke.utils;

import android.content.Context;
import android.webkit.CookieManager;

import java.io.File;

/**
 * @ClassName: DataCleanManager
 * @Description: 应用程序缓存管理器
 */
public class DataCleanManager {

    public DataCleanManager() {
    }

    public static void cleanData(Context context) {
    }

    /**
     * 清理缓存 * @param context
     */
    public static void cleanExternalCache(Context context) {
        FileUtil.deleteFilesByDirectory(new File("/data/data/" + context.getPackageName() + "/cache"));
        // deleteDatabase returns false for a name that does not exist, so a missing database is
        // not an error.
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        context.deleteDatabase("webviewCache.db-shm");
        context.deleteDatabase("webviewCache.db-wal");
        context.deleteDatabase("webviewCookiesChromium.db");
        context.deleteDatabase("webviewCookiesChromium.db-journal");
        context.deleteDatabase("webviewCookiesChromiumPrivate.db");
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }
}
