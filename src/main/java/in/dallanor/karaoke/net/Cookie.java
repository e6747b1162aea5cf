/*
 * Keeps the login uid and token in static fields, backed by a string saved in GaaoSharedPref.
 * createCookie reads both from Set-Cookie headers and saves them as "U=<uid>,T=<token>". It then
 * marks the token valid. The getters reload from the saved string whenever their in-memory value
 * is empty. cleanCookie clears memory and storage and posts a logout event.
 */
package in.dallanor.karaoke.net;

import android.text.TextUtils;

import in.dallanor.karaoke.commbean.EventMessage;
import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;
import in.dallanor.karaoke.ui.login.LoginManager;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.simple.eventbus.EventBus;

public class Cookie {

    private static String sCookieStr = "";
    private static String sLoginUserUid = "";
    private static String sLoginToken = "";
    /**
     * Matches "U=", digits, ",T=" and exactly 32 word characters anywhere in the string.
     * checkValid tests the field as it is and does not load it from storage first.
     */
    private static final Pattern PATTERN = Pattern.compile("U=\\d+,T=\\w{32}");

    /**
     * 验证 cookie 格式
     */
    public static boolean checkValid() {
        return PATTERN.matcher(sCookieStr).find();
    }

    public static String getCookieStr() {
        if (TextUtils.isEmpty(sCookieStr)) {
            sCookieStr = GaaoSharedPref.getCookieStr();
        }
        return sCookieStr;
    }

    /**
     * 将后台返回的cookie放入cookieStr
     *
     * @param map cookie对象
     */
    public static void createCookie(Map<String, List<String>> map) {
        List<String> cookies = map.get("Set-Cookie");
        // Only the exact suffix "; Path=/" and the prefix are removed, so "U=42; Path=/" yields
        // "42". The loop stops as soon as both fields are non-empty, which can include a value
        // left from an earlier call.
        for (String item : cookies) {
            if (item.startsWith("U=")) {
                sLoginUserUid = item.replace("; Path=/", "").replace("U=", "");
            } else if (item.startsWith("T=")) {
                sLoginToken = item.replace("; Path=/", "").replace("T=", "");
            }
            if (!TextUtils.isEmpty(sLoginUserUid) && !TextUtils.isEmpty(sLoginToken)) {
                sCookieStr = "U=" + sLoginUserUid + "," + "T=" + sLoginToken;
                GaaoSharedPref.putCookieStr(sCookieStr);//保存SharedPreferences, 下次直接读出
                LoginManager.setTokenValid(true);
                break;
            }
        }
    }

    public static void cleanCookie() {
        sLoginUserUid = "";
        sCookieStr = "";
        sLoginToken = "";
        GaaoSharedPref.cleanCookieStr();
        EventBus.getDefault().post(new EventMessage(Boolean.valueOf(true), null), "gaao_get_user_info_login_out");
    }

    /**
     * 获取登录账号的uid
     */
    public static String getLoginUserUid() {
        // Reloads the saved string and sets both fields only when it splits on commas into exactly
        // two parts; otherwise the empty uid is returned.
        if (TextUtils.isEmpty(sLoginUserUid)) {
            sCookieStr = GaaoSharedPref.getCookieStr();
            if (!TextUtils.isEmpty(sCookieStr)) {
                String[] arr = sCookieStr.split(",");
                if (2 == arr.length) {
                    sLoginUserUid = arr[0].replace("U=", "");
                    sLoginToken = arr[1].replace("T=", "");
                }
            }
        }
        return sLoginUserUid;
    }

    /**
     * 获取登录的token
     */
    public static String getLoginToken() {
        // Uses the same reload as getLoginUserUid, so a call to either getter fills both fields.
        if (TextUtils.isEmpty(sLoginToken)) {
            sCookieStr = GaaoSharedPref.getCookieStr();
            if (!TextUtils.isEmpty(sCookieStr)) {
                String[] arr = sCookieStr.split(",");
                if (2 == arr.length) {
                    sLoginUserUid = arr[0].replace("U=", "");
                    sLoginToken = arr[1].replace("T=", "");
                }
            }
        }
        return sLoginToken;
    }
}
