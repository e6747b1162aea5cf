package in.dallanor.karaoke.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import com.google.gson.Gson;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.constants.KeyConstants;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
import in.dallanor.karaoke.gcm.GcmUtil;
import in.dallanor.karaoke.net.Cookie;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.StringParser;
import in.dallanor.karaoke.net.parser.UserProfileInfoParser;
import in.dallanor.karaoke.net.task.UserProfileInfoTask;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.login.oauth2login.facebook.FacebookUtil;
import in.dallanor.karaoke.ui.login.oauth2login.googleplus.GooglePlusUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * The login state. The cookie (net.Cookie) says whether someone is logged in, the own profile
 * loaded from the server says who. Logging in and out posts KeyConstants.LOG_IN / LOG_OUT and
 * switches the push topics.
 */
public class LoginManager {
    private static UserProfileInfo sLoginUserInfo;
    private static boolean sTokenValid = true;

    public interface Callback {
        void onLoadSucceed(UserProfileInfo info);

        void onLoadErr(Exception e);
    }

    /**
     * True without a well-formed cookie, or after the server refused the one there is.
     */
    public static boolean needLogin() {
        Cookie.getCookieStr();
        return !sTokenValid || !Cookie.checkValid();
    }

    public static void setTokenValid(boolean valid) {
        sTokenValid = valid;
    }

    public static String getLoginUserID() {
        return Cookie.getLoginUserUid();
    }

    /**
     * The own profile as last loaded, or null.
     */
    public static UserProfileInfo getLoginUserInfo() {
        return sLoginUserInfo;
    }

    /**
     * 0: no profile loaded; 1: an account with neither a mobile number nor a linked platform (made
     * with an email only); 2: any other account.
     */
    public static int isOnlyEmailLogin() {
        if (sLoginUserInfo == null) {
            return 0;
        }
        return TextUtils.isEmpty(sLoginUserInfo.getTelphone()) && sLoginUserInfo.getUserBind().isEmpty() ? 1 : 2;
    }

    /**
     * Loads the own profile (/user/profile without uid). A 401 marks the cookie as refused.
     */
    public static void loadLoginUserInfo(Context context, final Callback callback) {
        new UserProfileInfoTask(context, null) {
            @Override
            public void onTaskSucceed(UserProfileInfo info) {
                // The caller's copy and this one each take their own count changes.
                sLoginUserInfo = new Gson().fromJson(new Gson().toJson(info), UserProfileInfo.class);
                callback.onLoadSucceed(info);
            }

            @Override
            public void onTaskErr(Exception e) {
                if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
                    sTokenValid = false;
                }
                callback.onLoadErr(e);
            }
        }.execute();
    }

    public static void loadLoginPageWithDialog(Activity activity) {
        loadLoginPageWithDialog(activity, -1, false);
    }

    public static void loadLoginPageWithDialog(Activity activity, int requestCode) {
        loadLoginPageWithDialog(activity, requestCode, false);
    }

    /**
     * Asks the user to log in, then opens NewLoginActivity (for a result when requestCode >= 0).
     * With finishOnCancel, declining closes the asking screen.
     */
    public static void loadLoginPageWithDialog(final Activity activity, final int requestCode, final boolean finishOnCancel) {
        BaseActivity.getConfirmDialog(activity, activity.getString(R.string.no_user_info),
                activity.getString(R.string.account_login_ask), activity.getString(R.string.account_login),
                activity.getString(R.string.quxiao), new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                    @Override
                    public void onClick(CustomConfirmDialog dialog) {
                        dialog.dismiss();
                        activity.startActivityForResult(new Intent(activity, NewLoginActivity.class), requestCode);
                    }
                }, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                    @Override
                    public void onClick(CustomConfirmDialog dialog) {
                        dialog.dismiss();
                        if (finishOnCancel) {
                            activity.finish();
                        }
                    }
                }).show();
    }

    /**
     * Posts a login or registration (path on the API host, then name/value pairs). The answer is
     * the own profile plus a token: the cookie U=uid,T=token is kept, and the app is told.
     */
    public static void login(final Context context, String path, final Callback callback, String... params) {
        BaseAsyncRequestTask<String> task = new BaseAsyncRequestTask<String>(context,
                "https://api.karaoke.example" + path, new StringParser()) {
            @Override
            public void onTaskSucceed(String json) {
                UserProfileInfo info;
                try {
                    info = new UserProfileInfoParser().getRespEntity(json).mResp;
                    String token = new JSONObject(json).getString("token");
                    // A cookie the server refused may still be kept; the new one replaces it.
                    Cookie.cleanCookie();
                    Map<String, List<String>> headers = Collections.singletonMap("Set-Cookie",
                            Arrays.asList("U=" + info.mUID, "T=" + token));
                    Cookie.createCookie(headers);
                } catch (Exception e) {
                    onTaskErr(e);
                    return;
                }
                sLoginUserInfo = info;
                GcmUtil.loginGcm(context);
                EventBus.getDefault().post(1, KeyConstants.LOG_IN);
                callback.onLoadSucceed(info);
            }

            @Override
            public void onTaskErr(Exception e) {
                callback.onLoadErr(e);
            }
        };
        for (int i = 0; i < params.length; i += 2) {
            task.addParams(params[i], params[i + 1]);
        }
        task.execute();
    }

    /**
     * Forgets the login here and on the platforms signed in with, and tells the app.
     */
    public static void logout(Context context) {
        GcmUtil.logoutGcm(context);
        FacebookUtil.logoutFacebook();
        GooglePlusUtil.logoutGooglePlus();
        Cookie.cleanCookie();
        sLoginUserInfo = null;
        EventBus.getDefault().post(0, KeyConstants.LOG_OUT);
    }
}
