/*
 * Gathers a password or a social token from one of several routes and passes each to
 * LoginManager.login, with this activity as the callback. A password login posts the account and
 * the MD5 of the password to /user/register/login. Every social route ends in thirdLogin, which
 * posts token, type, third-party id and name to /user/register/thirdLogin. Facebook and
 * registration answer through onActivityResult, Google through onConnected and then the ShareSDK
 * authorize path that LINE and WeChat use directly. onLoadSucceed ends the screen with RESULT_OK;
 * onLoadErr turns error codes into an inline hint or a toast.
 */
package in.dallanor.karaoke.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.login.PlatformDbListener;

import com.facebook.CallbackManager;
import com.google.android.gms.common.api.GoogleApiClient;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.constants.PlatformType;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.login.oauth2login.common.GenericDialogListener;
import in.dallanor.karaoke.ui.login.oauth2login.common.LoginListener;
import in.dallanor.karaoke.ui.login.oauth2login.facebook.FacebookApp;
import in.dallanor.karaoke.ui.login.oauth2login.googleplus.GooglePlusUtil;
import in.dallanor.karaoke.ui.login.oauth2login.instagram.InstagramOAuthDialog;
import in.dallanor.karaoke.ui.login.oauth2login.twitter.TwitterApp;
import in.dallanor.karaoke.ui.password.FindPasswordActivity;
import in.dallanor.karaoke.ui.regist.RegistActivityWithMoblie;
import in.dallanor.karaoke.utils.GoogleAnalyticsUtils;
import in.dallanor.karaoke.utils.MD5Utils;
import in.dallanor.karaoke.utils.ThirdPartyUtil;

/**
 * Log in with an email or mobile number and password, or with a social account; or go on to sign
 * up, reset the password, or skip. A login (or sign-up) ends the screen with RESULT_OK.
 */
public class NewLoginActivity extends BaseActivity implements View.OnClickListener, LoginManager.Callback,
        LoginListener, PlatformDbListener, GoogleApiClient.ConnectionCallbacks {
    /**
     * A RESULT_OK from the registration screen closes this screen as a successful login too.
     */
    private static final int REQUEST_REGIST = 1;
    /**
     * onActivityResult here never checks this code; the Google route carries on in onConnected
     * instead.
     */
    private static final int REQUEST_GOOGLE = 2;

    private EditText mAccount;
    private EditText mPassword;
    private TextView mHint;
    /**
     * Created only when the Facebook button is pressed; while set, every activity result is passed
     * on to it.
     */
    private CallbackManager mCallbackManager;
    /**
     * Kept in a field so the listener can read the access token after authorize completes.
     */
    private TwitterApp mTwitter;
    /**
     * Login type of the ShareSDK sign-in under way.
     */
    private String mPlatform;

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.activity_new_login, container, false);
        setTitleText(R.string.account_login);
        mAccount = (EditText) view.findViewById(R.id.login_account);
        mPassword = (EditText) view.findViewById(R.id.login_password);
        mHint = (TextView) view.findViewById(R.id.login_hint);
        // All ten buttons share this activity as their listener, and onClick tells them apart by
        // id.
        for (int id : new int[]{R.id.login_button, R.id.login_forget, R.id.login_regist, R.id.login_skip,
                R.id.login_facebook, R.id.login_twitter, R.id.login_instagram, R.id.login_google,
                R.id.login_line, R.id.login_wechat}) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onReturnClick(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_button:
                // The account is trimmed but the password is not, so spaces typed into the
                // password are kept.
                String account = mAccount.getText().toString().trim();
                String password = mPassword.getText().toString();
                // Either field empty gives the inline hint and no request is sent.
                if (account.isEmpty() || password.isEmpty()) {
                    showHint(R.string.account_login_empty);
                } else {
                    // The loading dialog is closed in onLoadSucceed or onLoadErr, whichever the
                    // request ends in.
                    showLoadingDialog();
                    // Only the MD5 of the password is sent. The trailing strings are name/value
                    // pairs that login reads two at a time, so their count must stay even.
                    LoginManager.login(this, "/user/register/login", this,
                            "account", account, "pwd", MD5Utils.getMD5String(password));
                }
                break;
            case R.id.login_forget:
                // Passes whatever the account field holds, even an empty string, as the email to
                // prefill.
                startActivity(new Intent(this, FindPasswordActivity.class)
                        .putExtra("email", mAccount.getText().toString().trim()));
                break;
            case R.id.login_regist:
                startActivityForResult(new Intent(this, RegistActivityWithMoblie.class), REQUEST_REGIST);
                break;
            case R.id.login_skip:
                // Finishes without setResult, so the caller gets the default RESULT_CANCELED.
                GoogleAnalyticsUtils.countLoginSkip(this);
                finish();
                break;
            case R.id.login_facebook:
                // Each press makes a new FacebookApp and callback manager; the answer comes back
                // through onActivityResult, then onSuccess, onCancel or onError.
                FacebookApp facebookApp = new FacebookApp();
                mCallbackManager = facebookApp.initFacebookSignIn(this);
                facebookApp.singInFacebook(this);
                break;
            case R.id.login_twitter:
                mTwitter = new TwitterApp(this, "YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
                mTwitter.setListener(new TwitterApp.TwDialogListener() {
                    @Override
                    public void onComplete(String value) {
                        // Twitter's token and secret go as one string joined by a comma, the
                        // numeric user id as the third-party id, and the dialog's value as the
                        // name.
                        thirdLogin(mTwitter.getmAccessToken().getToken() + "," + mTwitter.getmAccessToken().getTokenSecret(),
                                PlatformType.TWITTER, String.valueOf(mTwitter.getmAccessToken().getUserId()), value);
                    }

                    @Override
                    public void onError(String value) {
                        showToast(R.string.authorization_fail);
                    }
                });
                mTwitter.authorize();
                break;
            case R.id.login_instagram:
                new InstagramOAuthDialog(this, "https://instagram.com/oauth/authorize/?client_id=YOUR_INSTAGRAM_CLIENT_ID"
                        + "&response_type=token&display=touch&scope=basic"
                        + "&redirect_uri=http://www.sing-share.example/instagram/callback", new GenericDialogListener() {
                    @Override
                    public void onComplete(Bundle values) {
                        // Instagram supplies only the access token; the third-party id is sent as
                        // "0" and the name is empty.
                        thirdLogin(values.getString("access_token"), PlatformType.INSTAGRAM, "0", "");
                    }

                    @Override
                    public void onError(String error) {
                        showToast(R.string.authorization_fail);
                    }
                }).show();
                break;
            case R.id.login_google:
                // Nothing is posted yet: once the client connects, onConnected starts the ShareSDK
                // authorize with the GPLUS type.
                GooglePlusUtil.signInGooglePlus(this, REQUEST_GOOGLE);
                break;
            case R.id.login_line:
                authorize("Line", PlatformType.LINE);
                break;
            case R.id.login_wechat:
                authorize("Wechat", PlatformType.WECHAT);
                break;
            default:
                break;
        }
    }

    private void showHint(int resId) {
        mHint.setText(resId);
        mHint.setVisibility(View.VISIBLE);
    }

    private void authorize(String platName, String type) {
        // Set before authorize so that onComplete can tag the token with the right type; a later
        // press overwrites it.
        mPlatform = type;
        ThirdPartyUtil.authorize(this, platName, this);
    }

    private void thirdLogin(String token, String type, String thirdPartId, String name) {
        showLoadingDialog();
        LoginManager.login(this, "/user/register/thirdLogin", this,
                "accessToken", token, "type", type, "thirdPartId", thirdPartId, "name", name);
    }

    @Override
    public void onLoadSucceed(UserProfileInfo info) {
        dismissLoadingDialog();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onLoadErr(Exception e) {
        dismissLoadingDialog();
        // Unknown account and wrong password show as a hint under the form, RESP_NO_SHOW shows
        // nothing, and any other error gives a generic toast.
        if (ResponseCode.RESP_INEXISTENCE.equals(e.getMessage())) {
            showHint(R.string.account_unknown);
        } else if (ResponseCode.RESP_VERIFYFAIL.equals(e.getMessage())) {
            showHint(R.string.input_password_error);
        } else if (!ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
            showToast(R.string.alert_2);
        }
    }

    /**
     * Facebook sign-in.
     */
    @Override
    public void onSuccess(String tokenStr, String userId) {
        // Facebook gives no user name here, so an empty name is sent.
        thirdLogin(tokenStr, PlatformType.FACEBOOK, userId, "");
    }

    /**
     * A cancelled Facebook sign-in leaves the screen as it is, with no message.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onError(String error) {
        showToast(R.string.authorization_fail);
    }

    /**
     * ShareSDK sign-in (LINE, WeChat, Google).
     */
    @Override
    public void onComplete(PlatformDb db) {
        // Sends the platform's token, user id and user name, with the type remembered in mPlatform
        // when authorize was called.
        thirdLogin(db.getToken(), mPlatform, db.getUserId(), db.getUserName());
    }

    /**
     * The Google client is connected: the account's token comes through ShareSDK's Google platform.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        authorize(GooglePlus.NAME, PlatformType.GPLUS);
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the request code is checked, so the Facebook sign-in can finish
        // whatever code it used.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        // A finished registration counts as a login, so the caller gets RESULT_OK just as after
        // onLoadSucceed.
        if (requestCode == REQUEST_REGIST && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
