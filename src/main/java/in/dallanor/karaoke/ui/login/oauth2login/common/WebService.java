package in.dallanor.karaoke.ui.login.oauth2login.common;

import android.webkit.CookieManager;

/**
 * The web side of an OAuth sign-in.
 */
public class WebService {
    /**
     * Drops the WebView cookies, so the next authorize page asks for the account again.
     */
    public void clearCookies() {
        CookieManager.getInstance().removeAllCookie();
    }
}
