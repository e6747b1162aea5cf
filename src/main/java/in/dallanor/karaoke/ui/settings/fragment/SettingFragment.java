/*
 * Builds the settings page, which shows account rows only while someone is logged in and redraws
 * them from the cached own profile each time it resumes or a change succeeds. Linking starts with
 * a grid tap, goes through the chosen platform's sign-in (Facebook, Twitter or an Instagram web
 * dialog) and ends in bind, which sends the token with BindPlatformTask. Unlinking, email linking
 * and linking all finish by reloading the profile with mRefresh, whose success calls
 * showLoginState. The language choice is applied at once, but checkLanguage compares the stored
 * language with the one read at view creation, so the app-wide event fires only on a real change.
 */
package in.dallanor.karaoke.ui.settings.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.facebook.CallbackManager;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.BindPlatformAccountAdapter;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.ApkUpdatesInfo;
import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.commbean.PlatformBindBean;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.constants.KeyConstants;
import in.dallanor.karaoke.constants.PlatformType;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
import in.dallanor.karaoke.customview.dialog.CustomWarpHeightConfirmDialog;
import in.dallanor.karaoke.customview.dialog.UpdateVersionDialog;
import in.dallanor.karaoke.net.task.BindEmailTask;
import in.dallanor.karaoke.net.task.BindPlatformTask;
import in.dallanor.karaoke.net.task.CheckUpdatesTask;
import in.dallanor.karaoke.net.task.UnBindPlatformTask;
import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.ui.login.oauth2login.common.AppContext;
import in.dallanor.karaoke.ui.login.oauth2login.common.GenericDialogListener;
import in.dallanor.karaoke.ui.login.oauth2login.common.LoginListener;
import in.dallanor.karaoke.ui.login.oauth2login.common.WebService;
import in.dallanor.karaoke.ui.login.oauth2login.facebook.FacebookApp;
import in.dallanor.karaoke.ui.login.oauth2login.instagram.InstagramOAuthDialog;
import in.dallanor.karaoke.ui.login.oauth2login.twitter.TwitterApp;
import in.dallanor.karaoke.ui.password.ChangePasswordActivity;
import in.dallanor.karaoke.ui.settings.AboutGaaoActivity;
import in.dallanor.karaoke.ui.settings.BindMobileActivity;
import in.dallanor.karaoke.ui.settings.BlackListActivity;
import in.dallanor.karaoke.ui.settings.FAQActivity;
import in.dallanor.karaoke.ui.settings.FeedbackActivity;
import in.dallanor.karaoke.ui.settings.PolicyActivity;
import in.dallanor.karaoke.ui.settings.ServiceActivity;
import in.dallanor.karaoke.ui.settings.SettingActivity;
import in.dallanor.karaoke.ui.settings.SettingGcmActivity;
import in.dallanor.karaoke.utils.DataCleanManager;
import in.dallanor.karaoke.utils.LanguageUtil;
import in.dallanor.karaoke.utils.MD5Utils;
import in.dallanor.karaoke.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.simple.eventbus.EventBus;

/**
 * The settings page in SettingActivity. Logged in: linked accounts (tap to link or unlink),
 * linking an email, mobile number, password, blocked users and log out. Always: notifications,
 * language, clear cache, check for updates, FAQ, feedback, policy, terms and about.
 */
public class SettingFragment extends BaseSettingFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, LoginListener {
    /**
     * Grid rows in Facebook, Twitter, Instagram order, filled once in onCreateView; onItemClick
     * reads the tapped row by its grid position, so the adapter and this list must stay the same
     * object in the same order.
     */
    private final List<PlatformBindBean> mPlatforms = new ArrayList<>();
    private BindPlatformAccountAdapter mAdapter;
    private View mLoginGroup;
    private View mEmailLayout;
    private View mLogout;
    private EditText mEmail;
    private EditText mEmailPassword;
    /**
     * Stored language as read at view creation; checkLanguage compares against it and moves it
     * forward after announcing, so a second call with no new change posts nothing.
     */
    private String mLanguage;
    /**
     * Created only when Facebook linking starts; onActivityResult forwards results only while it
     * is set.
     */
    private CallbackManager mCallbackManager;
    /**
     * Kept as a field because the completion listener reads the access token from this same
     * instance after authorize returns.
     */
    private TwitterApp mTwitter;

    /**
     * Shows the rows again once the own profile is (re)loaded.
     */
    private final LoginManager.Callback mRefresh = new LoginManager.Callback() {
        @Override
        public void onLoadSucceed(UserProfileInfo info) {
            showLoginState();
        }

        // A failed load is ignored, leaving the rows as they were last drawn.
        @Override
        public void onLoadErr(Exception e) {
        }
    };

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        // mContext is set before anything else here, since the adapter, tasks and dialogs all take
        // it.
        mContext = getActivity();
        setTitleText(R.string.account_setting);
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // Every one of these rows gets this fragment as listener and onClick sorts them by id,
        // including account rows that stay hidden while logged out.
        for (int id : new int[]{R.id.setting_bind_mobile, R.id.setting_change_password, R.id.setting_blacklist,
                R.id.setting_email_bind, R.id.setting_gcm, R.id.setting_clear_cache, R.id.setting_check_update,
                R.id.setting_faq, R.id.setting_feedback, R.id.setting_policy, R.id.setting_service,
                R.id.setting_about, R.id.setting_logout}) {
            view.findViewById(id).setOnClickListener(this);
        }
        mLoginGroup = view.findViewById(R.id.setting_login_group);
        mEmailLayout = view.findViewById(R.id.setting_email_layout);
        mLogout = view.findViewById(R.id.setting_logout);
        mEmail = (EditText) view.findViewById(R.id.setting_email);
        mEmailPassword = (EditText) view.findViewById(R.id.setting_email_password);
        // The order of these calls fixes the grid order; each row carries both its linked and its
        // unlinked picture so one bean serves both states.
        addPlatform(PlatformType.FACEBOOK_INT, PlatformType.FACEBOOK, R.drawable.find_friends_facebook, R.drawable.facebook_first);
        addPlatform(PlatformType.TWITTER_INT, PlatformType.TWITTER, R.drawable.find_friends_twitter, R.drawable.twitter_first);
        addPlatform(PlatformType.INSTAGRAM_INT, PlatformType.INSTAGRAM, R.drawable.find_friends_instagram, R.drawable.instagram_first);
        mAdapter = new BindPlatformAccountAdapter(mContext, mPlatforms);
        GridView platforms = (GridView) view.findViewById(R.id.setting_platforms);
        platforms.setAdapter(mAdapter);
        platforms.setOnItemClickListener(this);
        mLanguage = GaaoSharedPref.getLanguage();
        RadioGroup language = (RadioGroup) view.findViewById(R.id.setting_language);
        // The button is checked before the listener is attached, so opening the page does not fire
        // onCheckedChanged; any stored value other than the KEY_LOCALE_IN text shows
        // setting_language_en.
        language.check(KeyConstants.KEY_LOCALE_IN.toString().equals(mLanguage) ? R.id.setting_language_in : R.id.setting_language_en);
        language.setOnCheckedChangeListener(this);
        return view;
    }

    private void addPlatform(int type, String typeStr, int bindImage, int noBindImage) {
        PlatformBindBean bean = new PlatformBindBean();
        bean.setType(type);
        bean.setTypeStr(typeStr);
        bean.setImageResourceBindID(bindImage);
        bean.setImageResourceNoBindID(noBindImage);
        mPlatforms.add(bean);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Draws at once from whatever profile is cached; when a login exists but no profile is
        // loaded yet, the load below redraws through mRefresh on success.
        showLoginState();
        if (!LoginManager.needLogin() && LoginManager.getLoginUserInfo() == null) {
            LoginManager.loadLoginUserInfo(mContext, mRefresh);
        }
    }

    private void showLoginState() {
        int login = LoginManager.needLogin() ? View.GONE : View.VISIBLE;
        mLoginGroup.setVisibility(login);
        mLogout.setVisibility(login);
        UserProfileInfo info = LoginManager.getLoginUserInfo();
        // The email row shows only with a loaded profile that has no email; with no profile, as
        // right after resume before the load ends, it stays hidden.
        mEmailLayout.setVisibility(info != null && TextUtils.isEmpty(info.getEmail()) ? View.VISIBLE : View.GONE);
        for (PlatformBindBean bean : mPlatforms) {
            // Every row is reset first so a platform unlinked since the last load shows as
            // unlinked; a row is marked linked when any bind type matches its type string ignoring
            // case, and duplicate binds just set it again.
            bean.setIsBind(false);
            if (info != null) {
                for (UserProfileInfo.PlatformBind bind : info.getUserBind()) {
                    if (bind.getType().equalsIgnoreCase(bean.getTypeStr())) {
                        bean.setIsBind(true);
                    }
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLeftBtnClick(View v) {
        getActivity().onBackPressed();
    }

    /**
     * Called by SettingActivity on leaving: a language changed here is announced to the app.
     */
    public void checkLanguage() {
        // TextUtils.equals treats two nulls as equal, so a missing stored language on both reads
        // posts nothing.
        if (!TextUtils.equals(mLanguage, GaaoSharedPref.getLanguage())) {
            mLanguage = GaaoSharedPref.getLanguage();
            EventBus.getDefault().post(true, "gaao_update_language");
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than setting_language_in applies English.
        if (checkedId == R.id.setting_language_in) {
            LanguageUtil.updateLanguageIn();
        } else {
            LanguageUtil.updateLanguageEn();
        }
    }

    @Override
    public void onClick(View v) {
        // Rows that open a screen only set target, and the single startActivity at the end opens
        // it; rows handled in place leave it null.
        Class<?> target = null;
        switch (v.getId()) {
            case R.id.setting_bind_mobile:
                target = BindMobileActivity.class;
                break;
            case R.id.setting_change_password:
                target = ChangePasswordActivity.class;
                break;
            case R.id.setting_blacklist:
                target = BlackListActivity.class;
                break;
            case R.id.setting_gcm:
                target = SettingGcmActivity.class;
                break;
            case R.id.setting_faq:
                target = FAQActivity.class;
                break;
            case R.id.setting_feedback:
                target = FeedbackActivity.class;
                break;
            case R.id.setting_policy:
                target = PolicyActivity.class;
                break;
            case R.id.setting_service:
                target = ServiceActivity.class;
                break;
            case R.id.setting_about:
                target = AboutGaaoActivity.class;
                break;
            case R.id.setting_email_bind:
                bindEmail();
                break;
            case R.id.setting_clear_cache:
                // The toast follows the call directly, without looking at any result from it.
                DataCleanManager.cleanExternalCache(mContext);
                showToast(R.string.account_cache_cleared);
                break;
            case R.id.setting_check_update:
                checkUpdate();
                break;
            case R.id.setting_logout:
                // Logout runs only after the user confirms, and then the host activity finishes.
                confirm(R.string.account_logout_ask, new Runnable() {
                    @Override
                    public void run() {
                        LoginManager.logout(mContext);
                        getActivity().finish();
                    }
                });
                break;
            default:
                break;
        }
        if (target != null) {
            startActivity(new Intent(mContext, target));
        }
    }

    /**
     * Both buttons dismiss the dialog; only the positive one runs yes, so cancelling changes
     * nothing.
     */
    private void confirm(int title, final Runnable yes) {
        BaseActivity.getConfirmDialog(mContext, getString(title), getString(R.string.queding), getString(R.string.quxiao),
                new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                    @Override
                    public void onClick(CustomConfirmDialog dialog) {
                        dialog.dismiss();
                        yes.run();
                    }
                }, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                    @Override
                    public void onClick(CustomConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * A linked account is unlinked after asking; an unlinked one is signed in to, then linked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes mPlatforms directly because the adapter was built on this same list.
        final PlatformBindBean bean = mPlatforms.get(position);
        if (bean.isBind()) {
            confirm(R.string.account_unbind_ask, new Runnable() {
                @Override
                public void run() {
                    new UnBindPlatformTask(mContext, bean.getTypeStr()) {
                        @Override
                        public void onTaskSucceed(BasicResponse obj) {
                            // Success reloads the profile, and mRefresh redraws the grid from it
                            // rather than flipping the row here.
                            LoginManager.loadLoginUserInfo(getActivity(), mRefresh);
                        }

                        @Override
                        public void onTaskErr(Exception e) {
                            showToast(R.string.failed_operation);
                        }
                    }.execute();
                }
            });
        } else if (bean.getType() == PlatformType.FACEBOOK_INT) {
            // Facebook answers through onSuccess, onCancel or onError on this fragment, and its
            // activity result has to be passed on by onActivityResult.
            FacebookApp facebookApp = new FacebookApp();
            mCallbackManager = facebookApp.initFacebookSignIn(this);
            facebookApp.singInFacebook(this);
        } else if (bean.getType() == PlatformType.TWITTER_INT) {
            mTwitter = new TwitterApp(mContext, "YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
            mTwitter.setListener(new TwitterApp.TwDialogListener() {
                @Override
                public void onComplete(String value) {
                    // Twitter's token and secret are sent as one string joined by a comma.
                    bind(mTwitter.getmAccessToken().getToken() + "," + mTwitter.getmAccessToken().getTokenSecret(), PlatformType.TWITTER);
                }

                @Override
                public void onError(String value) {
                    showToast(R.string.authorization_fail);
                }
            });
            mTwitter.authorize();
        } else {
            // Every type that is neither Facebook nor Twitter takes this Instagram path.
            new WebService().clearCookies();
            // The scopes are joined with a plus sign, so two scopes a and b become a+b in the
            // query.
            new InstagramOAuthDialog(mContext, "https://instagram.com/oauth/authorize/?client_id=YOUR_INSTAGRAM_CLIENT_ID"
                    + "&response_type=token&display=touch&scope=" + TextUtils.join("+", AppContext.INSTAGRAM_PERMISSIONS)
                    + "&redirect_uri=http://www.sing-share.example/instagram/callback", new GenericDialogListener() {
                @Override
                public void onComplete(Bundle values) {
                    // Only the token found under access_token in the returned bundle is sent to
                    // the server.
                    bind(values.getString("access_token"), PlatformType.INSTAGRAM);
                }

                @Override
                public void onError(String error) {
                    showToast(R.string.authorization_fail);
                }
            }).show();
        }
    }

    /**
     * Facebook sign-in for linking.
     */
    @Override
    public void onSuccess(String tokenStr, String userId) {
        bind(tokenStr, PlatformType.FACEBOOK);
    }

    @Override
    public void onCancel() {
    }

    /**
     * Any Facebook sign-in failure shows one toast; a cancel above stays silent.
     */
    @Override
    public void onError(String error) {
        showToast(R.string.authorization_fail);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // While set, the callback manager also receives results of other requests, and it is not
        // cleared after linking.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Links the account; a Facebook or Twitter token also goes back to SettingActivity's caller.
     */
    private void bind(final String token, final String type) {
        showLoadingDialog();
        new BindPlatformTask(mContext, token, type) {
            @Override
            public void onTaskSucceed(BasicResponse obj) {
                dismissLoadingDialog();
                // The cast requires the host to be SettingActivity; Instagram tokens are not
                // passed up.
                if (PlatformType.FACEBOOK.equals(type)) {
                    ((SettingActivity) getActivity()).setFacebookToken(token);
                } else if (PlatformType.TWITTER.equals(type)) {
                    ((SettingActivity) getActivity()).setTwitterToken(token);
                }
                LoginManager.loadLoginUserInfo(getActivity(), mRefresh);
            }

            @Override
            public void onTaskErr(Exception e) {
                dismissLoadingDialog();
                // A RESP_ACCOUNT_BIND message gets the already-linked text; any other failure
                // shows the general bind error.
                showToast(ResponseCode.RESP_ACCOUNT_BIND.equals(e.getMessage()) ? R.string.account_already_bind : R.string.bind_fail);
            }
        }.execute();
    }

    private void bindEmail() {
        // The email is trimmed but the password is not, so spaces count toward its length.
        String email = mEmail.getText().toString().trim();
        String password = mEmailPassword.getText().toString();
        if (!StringUtil.isEmail(email)) {
            showToast(R.string.emial_error);
        } else if (password.length() < 6 || password.length() > 16) {
            showToast(R.string.regist_password_hint_message);
        } else {
            showLoadingDialog();
            // Only the MD5 hash of the password is sent.
            new BindEmailTask(mContext, email, MD5Utils.getMD5String(password)) {
                @Override
                public void onTaskSucceed(BasicResponse obj) {
                    dismissLoadingDialog();
                    showToast(R.string.bind_success);
                    // Reloading redraws the page; once the profile holds an email, showLoginState
                    // hides the email row.
                    LoginManager.loadLoginUserInfo(getActivity(), mRefresh);
                }

                @Override
                public void onTaskErr(Exception e) {
                    dismissLoadingDialog();
                    showToast(ResponseCode.RESP_ACCOUNT_BIND.equals(e.getMessage()) ? R.string.account_already_bind : R.string.bind_fail);
                }
            }.execute();
        }
    }

    /**
     * Offers the update when the server has a newer version; a forced one exits when declined.
     */
    private void checkUpdate() {
        // The request carries the device locale's country code; the other arguments are fixed.
        new CheckUpdatesTask(mContext, Locale.getDefault().getCountry(), 0, 0, "") {
            @Override
            public void onTaskSucceed(final ApkUpdatesInfo info) {
                // A server version equal to the installed one counts as newest: 42 against an
                // installed 42 shows the toast, only 43 or more goes on.
                if (info == null || info.mVersion <= GaaoApplication.APP_VERSION_CODE) {
                    showToast(R.string.account_newest);
                    return;
                }
                info.mOldVersionName = GaaoApplication.APP_VERSION_NAME;
                // The result is stored on GaaoApplication with the installed version name filled
                // in first.
                GaaoApplication.apkUpdatesInfo = info;
                new UpdateVersionDialog(getActivity(), new CustomWarpHeightConfirmDialog.OnConfirmWarpHeightButtonCilckListener() {
                    @Override
                    public void onClick(CustomWarpHeightConfirmDialog dialog) {
                        dialog.dismiss();
                        // For a forced update, which is also passed as the last constructor
                        // argument, closing the dialog exits the whole app.
                        if (info.mForce == 1) {
                            GaaoApplication.AppExit();
                        }
                    }
                }, info, info.mForce == 1);
            }

            @Override
            public void onTaskErr(Exception e) {
                showToast(R.string.alert_2);
            }
        }.execute();
    }
}
