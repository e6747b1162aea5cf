package in.dallanor.karaoke.account;

import static in.dallanor.karaoke.AppTestSupport.firstWebView;
import static in.dallanor.karaoke.AppTestSupport.signInOnPage;
import static in.dallanor.karaoke.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import in.dallanor.karaoke.AppTestSupport;
import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.player.IsingPlayerManager;
import in.dallanor.karaoke.ui.hall.NewListenActivity;
import in.dallanor.karaoke.net.Cookie;
import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;
import in.dallanor.karaoke.ui.commonality.WebviewActivity;
import in.dallanor.karaoke.ui.framework.GaaoFragmentActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.ui.login.NewLoginActivity;
import in.dallanor.karaoke.ui.password.ChangePasswordActivity;
import in.dallanor.karaoke.ui.password.FindPasswordActivity;
import in.dallanor.karaoke.ui.regist.RegistActivityWithMoblie;
import in.dallanor.karaoke.ui.settings.AboutGaaoActivity;
import in.dallanor.karaoke.ui.settings.BindMobileActivity;
import in.dallanor.karaoke.ui.settings.BlackListActivity;
import in.dallanor.karaoke.ui.settings.FAQActivity;
import in.dallanor.karaoke.ui.settings.FeedbackActivity;
import in.dallanor.karaoke.ui.settings.PolicyActivity;
import in.dallanor.karaoke.ui.settings.ServiceActivity;
import in.dallanor.karaoke.ui.settings.SettingActivity;
import in.dallanor.karaoke.ui.settings.SettingGcmActivity;

/**
 * Sign-up, log-in, passwords and settings through the account and settings screens against the stand-in server. Captcha codes
 * are read from the server's log, as a user would read the SMS.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private Application app;
    private final String run = String.valueOf(System.nanoTime() % 1000000);
    /** The main screen last started. */
    private ActivityController<GaaoFragmentActivity> main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Cookie.cleanCookie();
    }

    // ------------------------------------------------------------------ jobs

    /** Main screen, me, log in with Facebook; the settings log out again. */
    @Test
    public void loginFromMyPageAndLogout() throws Exception {
        Activity login = loginScreen();
        login.findViewById(R.id.login_facebook).performClick();
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertFalse(LoginManager.needLogin());
        main.pause().resume(); // back on the main screen
        waitFor(() -> !main.get().findViewById(R.id.space_login).isShown()); // the me page heard of the login
        SettingActivity settings = fromMyPage();
        settings.findViewById(R.id.setting_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(LoginManager.needLogin());
        waitFor(() -> main.get().findViewById(R.id.space_login).isShown());
    }

    /** Sign-up with a mobile number in three steps; the new account is logged in. */
    @Test
    public void registerWithMobile() throws Exception {
        String phone = phone();
        RegistActivityWithMoblie regist = openFromLogin(R.id.login_regist, RegistActivityWithMoblie.class);
        registSteps(regist, phone, "secret1", "Reg" + run);
        until(regist::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(regist).getResultCode());
        assertEquals("Reg" + run, LoginManager.getLoginUserInfo().mNickName);
        assertEquals(Activity.RESULT_OK, shadowOf(login(phone, "secret1")).getResultCode());
    }

    /** Forgotten password: number, then code and new password; the new one logs in. */
    @Test
    public void resetForgottenPassword() throws Exception {
        String phone = register("secret1");
        LoginManager.logout(app);
        GaaoSharedPref.saveSendCaptchaTime(0, ""); // a minute later: the sign-up code no longer holds back a new one
        FindPasswordActivity find = openFromLogin(R.id.login_forget, FindPasswordActivity.class);
        View account = step(find, 0), reset = step(find, 1);
        type(account, R.id.regist_edit, phone);
        account.findViewById(R.id.regist_next).performClick();
        until(reset::isShown);
        type(reset, R.id.findpassword_edit, captcha(phone, reset.findViewById(R.id.findpassword_getagain)));
        type(reset, R.id.findpassword_edit1, "secret2");
        reset.findViewById(R.id.findpassword_next).performClick();
        until(find::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login(phone, "secret2")).getResultCode());
    }


    /** Change password from the settings; the app logs out and the new password logs in. */
    @Test
    public void changePassword() throws Exception {
        String phone = register("secret1");
        ChangePasswordActivity change = fromSettings(R.id.setting_change_password, ChangePasswordActivity.class);
        type(change, R.id.change_password_edit_old, "secret1");
        type(change, R.id.change_password_edit_new, "secret2");
        tapMenu(change, 11013);
        until(change::isFinishing);
        assertTrue(LoginManager.needLogin());
        assertEquals(Activity.RESULT_OK, shadowOf(login(phone, "secret2")).getResultCode());
    }

    /** A social account binds a mobile number (with a password, as it has none); number and password then log in. */
    @Test
    public void bindMobile() throws Exception {
        socialLogin();
        String phone = phone();
        BindMobileActivity bind = fromSettings(R.id.setting_bind_mobile, BindMobileActivity.class);
        type(bind, R.id.bind_mobile_edit_mobile, phone);
        type(bind, R.id.bind_mobile_edit_code, captcha(phone, bind.findViewById(R.id.bind_mobile_send_code)));
        type(bind, R.id.bind_mobile_edit_password, "secret1");
        bind.findViewById(R.id.bind_mobile_bind).performClick();
        until(bind::isFinishing);
        assertEquals(phone, LoginManager.getLoginUserInfo().getTelphone());
        assertEquals(Activity.RESULT_OK, shadowOf(login(phone, "secret1")).getResultCode());
    }

    /** The settings link Facebook (its token goes back to the caller), switch language, clear the cache, check for updates. */
    @Test
    public void settingsHub() throws Exception {
        socialLogin();
        SettingActivity settings = fromMyPage();
        GridView platforms = (GridView) settings.findViewById(R.id.setting_platforms);
        platforms.performItemClick(null, 0, 0);
        until(() -> LoginManager.getLoginUserInfo().getUserBind().stream().anyMatch(b -> "FACEBOOK".equals(b.getType())));
        platforms.performItemClick(null, 0, 0); // linked: unlink after asking
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        until(() -> LoginManager.getLoginUserInfo().getUserBind().stream().noneMatch(b -> "FACEBOOK".equals(b.getType())));
        int[] rows = {R.id.setting_gcm, R.id.setting_blacklist};
        Class<?>[] screens = {SettingGcmActivity.class, BlackListActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
        settings.findViewById(R.id.setting_clear_cache).performClick();
        assertEquals(app.getString(R.string.account_cache_cleared), ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.setting_check_update).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        boolean[] told = new boolean[1];
        Object listener = new Object() {
            @Subscriber(tag = "gaao_update_language")
            public void onLanguage(Boolean changed) {
                told[0] = true;
            }
        };
        EventBus.getDefault().register(listener);
        settings.findViewById(R.id.setting_language_in).performClick();
        settings.onBackPressed();
        waitFor(() -> told[0]);
        EventBus.getDefault().unregister(listener);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertNotNull(shadowOf(settings).getResultIntent().getStringExtra("facebookToken"));
    }

    /** About, FAQ, policy and terms from the settings; about's social page opens in the in-app browser. */
    @Test
    public void aboutFaqPolicyTerms() throws Exception {
        socialLogin();
        SettingActivity settings = fromMyPage();
        Class<?>[] pages = {FAQActivity.class, PolicyActivity.class, ServiceActivity.class};
        int[] rows = {R.id.setting_faq, R.id.setting_policy, R.id.setting_service};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            Activity page = start(settings, pages[i].asSubclass(Activity.class));
            String url = shadowOf(firstWebView(page.getWindow().getDecorView())).getLastLoadedUrl();
            page.getAssets().open(url.substring("file:///android_asset/".length())).close();
        }
        settings.findViewById(R.id.setting_about).performClick();
        Activity about = start(settings, AboutGaaoActivity.class);
        about.findViewById(R.id.about_ising_facebook).performClick();
        Activity web = start(about, WebviewActivity.class);
        assertEquals("https://social-one.example/page", shadowOf(firstWebView(web.getWindow().getDecorView())).getLastLoadedUrl());
    }

    /** Feedback with a contact email is sent; the screen shows its thanks. */
    @Test
    public void feedback() throws Exception {
        socialLogin();
        FeedbackActivity feedback = fromSettings(R.id.setting_feedback, FeedbackActivity.class);
        String text = "Echo on my takes " + run;
        type(feedback, R.id.feedback_content, text);
        type(feedback, R.id.feedback_email, "me@example.com");
        tapMenu(feedback, 11142);
        until(() -> feedback.findViewById(R.id.feedback_success_text).isShown());
        assertTrue(log().contains(text));
    }

    /** Another listener reports a recording from the listen screen; the report reaches the team. */
    @Test
    public void reportRecording() throws Exception {
        String singer = socialLogin();
        FeedInfo song = publish();
        socialLogin();
        IsingPlayerManager.getInstance(app).playCurrentSongListAtPosition(Collections.singletonList(song), 0);
        NewListenActivity listen = Robolectric.buildActivity(NewListenActivity.class).setup().get();
        until(() -> singer.equals(((TextView) listen.findViewById(R.id.listen_tv_singer)).getText().toString()));
        int from = log().length();
        listen.findViewById(R.id.listen_more).performClick();
        // Each reason is a white row of tappable height.
        ViewGroup rows = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_single_layout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i) instanceof TextView) {
                assertNotNull(rows.getChildAt(i).getBackground());
                assertTrue(((TextView) rows.getChildAt(i)).getMinHeight() >= 48 * app.getResources().getDisplayMetrics().density);
            }
        }
        ShadowDialog.getLatestDialog().findViewById(61457).performClick();
        until(() -> app.getString(R.string.listen_feedback_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(log().substring(from).contains("\"type\":\"report\",\"content\":\"" + song.getSongId() + ":"
                + app.getString(R.string.listen_feedback_1)));
    }

    // ------------------------------------------------------------------ faults

    /** The login screen tells an unknown account from a wrong password. */
    @Test
    public void loginMistakesShowTheirMessage() throws Exception {
        String phone = register("secret1");
        assertHint(login(phone(), "secret1"), R.string.account_unknown);
        assertHint(login(phone, "secret9"), R.string.input_password_error);
        assertTrue(LoginManager.needLogin());
    }

    /** Google, LINE and WeChat sign-ins each log in as an account linked to that platform. */
    @Test
    public void otherSignInsLogInWithTheirPlatform() throws Exception {
        int[] buttons = {R.id.login_google, R.id.login_line, R.id.login_wechat};
        String[] types = {"GOOGLEPLUS", "LINE", "WEIXIN"};
        for (int i = 0; i < buttons.length; i++) {
            Cookie.cleanCookie();
            NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
            login.findViewById(buttons[i]).performClick();
            waitFor(login::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
            String type = types[i];
            assertTrue(LoginManager.getLoginUserInfo().getUserBind().stream().anyMatch(b -> type.equals(b.getType())));
        }
    }

    /**
     * Twitter and Instagram sign-in from the login screen: each logs in as the account named on the service's page,
     * linked to that service, and the same account signing in again is the same user.
     */
    @Test
    public void twitterAndInstagramSignInsLogInAsTheirAccount() throws Exception {
        int[] buttons = {R.id.login_twitter, R.id.login_instagram};
        String[] types = {"TWITTER", "INSTAGRAM"};
        for (int i = 0; i < buttons.length; i++) {
            String account = types[i] + "-" + run, type = types[i];
            String uid = null;
            for (int time = 0; time < 2; time++) {
                LoginManager.logout(app);
                Activity login = loginScreen();
                login.findViewById(buttons[i]).performClick();
                signInOnPage(account);
                waitFor(login::isFinishing);
                assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
                assertEquals(account, LoginManager.getLoginUserInfo().getmNickName());
                assertTrue(LoginManager.getLoginUserInfo().getUserBind().stream().anyMatch(b -> type.equals(b.getType())));
                assertTrue(uid == null || uid.equals(LoginManager.getLoginUserInfo().getmUID()));
                uid = LoginManager.getLoginUserInfo().getmUID();
            }
        }
    }

    /** "Cancel" on Twitter's sign-in page: the login screen shows its failure and nothing is logged in. */
    @Test
    public void cancelledSignInPageLogsNothingIn() throws Exception {
        Activity login = loginScreen();
        login.findViewById(R.id.login_twitter).performClick();
        signInOnPage(null);
        until(() -> app.getString(R.string.authorization_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertTrue(LoginManager.needLogin());
    }

    /** The settings link Twitter through its sign-in page. */
    @Test
    public void settingsLinkTwitter() throws Exception {
        socialLogin();
        SettingActivity settings = fromMyPage();
        ((GridView) settings.findViewById(R.id.setting_platforms)).performItemClick(null, 1, 1);
        signInOnPage("Linked-" + run);
        until(() -> LoginManager.getLoginUserInfo().getUserBind().stream().anyMatch(b -> "TWITTER".equals(b.getType())));
    }

    /** The email branch: an email linked in the settings logs in, and its password is reset by a code sent to it. */
    @Test
    public void emailLinkedInSettingsLogsInAndResets() throws Exception {
        socialLogin();
        String email = "e" + phone() + "@example.com";
        SettingActivity settings = fromMyPage();
        type(settings, R.id.setting_email, email);
        type(settings, R.id.setting_email_password, "secret1");
        settings.findViewById(R.id.setting_email_bind).performClick();
        until(() -> app.getString(R.string.bind_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Activity.RESULT_OK, shadowOf(login(email, "secret1")).getResultCode());
        LoginManager.logout(app);
        FindPasswordActivity find = openFromLogin(R.id.login_forget, FindPasswordActivity.class);
        View account = step(find, 0), reset = step(find, 1);
        type(account, R.id.regist_edit, email);
        account.findViewById(R.id.regist_next).performClick();
        until(reset::isShown);
        type(reset, R.id.findpassword_edit, captcha(email, reset.findViewById(R.id.findpassword_getagain)));
        type(reset, R.id.findpassword_edit1, "secret2");
        reset.findViewById(R.id.findpassword_next).performClick();
        until(find::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login(email, "secret2")).getResultCode());
    }

    /** Sign-up: a registered number, a wrong code and a taken nickname each show their message, and the steps wait. */
    @Test
    public void registerMistakesShowTheirMessage() throws Exception {
        String taken = register("secret1");
        Cookie.cleanCookie();
        RegistActivityWithMoblie regist = Robolectric.buildActivity(RegistActivityWithMoblie.class).setup().get();
        View number = step(regist, 0), code = step(regist, 1), name = step(regist, 2);
        type(number, R.id.regist_edit, taken);
        number.findViewById(R.id.regist_next).performClick();
        until(() -> hint(number, R.id.regist_edit_hint_text, R.string.new_regist_phone_number_existed));
        String phone = phone();
        type(number, R.id.regist_edit, phone);
        String sent = captcha(phone, number.findViewById(R.id.regist_next));
        until(code::isShown);
        type(code, R.id.new_regist_edit_pwd, "secret1");
        type(code, R.id.new_regist_edit_code, sent.equals("111111") ? "222222" : "111111");
        code.findViewById(R.id.new_regist_next).performClick();
        until(() -> hint(code, R.id.new_regist_edit_code_hint, R.string.new_regist_pwd_and_code_code_error1));
        type(code, R.id.new_regist_edit_code, sent);
        code.findViewById(R.id.new_regist_next).performClick();
        until(name::isShown);
        type(name, R.id.regist_edit, "U" + taken);
        name.findViewById(R.id.regist_next).performClick();
        until(() -> hint(name, R.id.regist_edit_hint_text, R.string.regist_nickname_hint_error));
        assertTrue(LoginManager.needLogin());
    }

    /** A wrong old password is refused with its message; the account stays logged in. */
    @Test
    public void changePasswordWrongOldPassword() throws Exception {
        register("secret1");
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(change, R.id.change_password_edit_old, "secret9");
        type(change, R.id.change_password_edit_new, "secret2");
        tapMenu(change, 11013);
        until(() -> app.getString(R.string.old_password_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        assertFalse(LoginManager.needLogin());
    }

    /** Sign-up: the code can be asked for again only after a minute's countdown; the new code is sent. */
    @Test
    public void codeCanBeSentAgainAfterAMinute() throws Exception {
        RegistActivityWithMoblie regist = Robolectric.buildActivity(RegistActivityWithMoblie.class).setup().get();
        View number = step(regist, 0), code = step(regist, 1);
        String phone = phone();
        type(number, R.id.regist_edit, phone);
        captcha(phone, number.findViewById(R.id.regist_next));
        until(code::isShown);
        View again = code.findViewById(R.id.new_regist_getagain);
        assertFalse(again.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(again.isEnabled());
        assertNotNull(captcha(phone, again));
    }

    /** Logged out, the server refuses to bind a number; the app asks to log in and opens the login screen. */
    @Test
    public void refusedWithoutLoginAsksToLogIn() throws Exception {
        BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class).setup().get();
        type(bind, R.id.bind_mobile_edit_mobile, phone());
        type(bind, R.id.bind_mobile_edit_code, "123456");
        type(bind, R.id.bind_mobile_edit_password, "secret1");
        bind.findViewById(R.id.bind_mobile_bind).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(NewLoginActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ helpers

    private static boolean hint(View root, int id, int text) {
        TextView hint = (TextView) root.findViewById(id);
        return hint.isShown() && hint.getText().toString().equals(root.getContext().getString(text));
    }

    private static void assertHint(Activity login, int text) {
        assertTrue(hint(login.findViewById(android.R.id.content), R.id.login_hint, text));
    }

    /** Main screen, me, the settings button (logged in). */
    private SettingActivity fromMyPage() throws Exception {
        Activity main = (this.main != null ? this.main : Robolectric.buildActivity(GaaoFragmentActivity.class).setup()).get();
        main.findViewById(R.id.main_tab_me).performClick();
        until(() -> main.findViewById(R.id.space_setting) != null && main.findViewById(R.id.space_setting).isShown());
        main.findViewById(R.id.space_setting).performClick();
        return start(main, SettingActivity.class);
    }

    private <T extends Activity> T fromSettings(int row, Class<T> screen) throws Exception {
        SettingActivity settings = fromMyPage();
        settings.findViewById(row).performClick();
        return start(settings, screen);
    }

    /** Logs in as a new LINE user (the app's own third-party login); returns the name. */
    private String socialLogin() throws Exception {
        String token = "line" + phone();
        AppTestSupport.login(app, "LINE", token);
        return token;
    }

    /** Publishes a recording of song 7001 as the logged-in user, as the upload manager does. */
    private FeedInfo publish() throws Exception {
        return AppTestSupport.listen(app, AppTestSupport.publish(app, "type", "AUDIO", "songId", "7001", "cover", "", "desc", "take",
                "pics", "", "longitude", "0.0", "latitude", "0.0", "isHeadphone", "1"));
    }

    /** Taps an item of the screen's tool bar. */
    private static void tapMenu(Activity a, int item) {
        ((Toolbar) a.findViewById(R.id.base_toolbar)).getMenu().performIdentifierAction(item, 0);
    }

    /** Main screen, me, log in (logged out). */
    private NewLoginActivity loginScreen() throws Exception {
        main = Robolectric.buildActivity(GaaoFragmentActivity.class).setup();
        Activity main = this.main.get();
        main.findViewById(R.id.main_tab_me).performClick();
        waitFor(() -> main.findViewById(R.id.space_login) != null && main.findViewById(R.id.space_login).isShown());
        main.findViewById(R.id.space_login).performClick();
        return start(main, NewLoginActivity.class);
    }

    /** The login screen (from the main screen), then a link on it. */
    private <T extends Activity> T openFromLogin(int link, Class<T> screen) throws Exception {
        Activity login = loginScreen();
        login.findViewById(link).performClick();
        return start(login, screen);
    }

    private <T extends Activity> T start(Activity from, Class<T> screen) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    /** Logs in on the login screen with an account and password; returns the screen once it is done. */
    private NewLoginActivity login(String account, String password) throws Exception {
        Cookie.cleanCookie();
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        type(login, R.id.login_account, account);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.login_button).performClick();
        waitFor(() -> login.isFinishing() || login.findViewById(R.id.login_hint).isShown());
        return login;
    }

    /** Walks the three sign-up steps with the code the server sent. */
    private void registSteps(Activity regist, String phone, String password, String nick) throws Exception {
        View number = step(regist, 0);
        type(number, R.id.regist_edit, phone);
        String sent = captcha(phone, number.findViewById(R.id.regist_next));
        View code = step(regist, 1);
        until(code::isShown);
        type(code, R.id.new_regist_edit_pwd, password);
        type(code, R.id.new_regist_edit_code, sent);
        code.findViewById(R.id.new_regist_next).performClick();
        View name = step(regist, 2);
        until(name::isShown);
        type(name, R.id.regist_edit, nick);
        name.findViewById(R.id.regist_next).performClick();
    }

    private View step(Activity host, int n) {
        return ((android.view.ViewGroup) host.findViewById(R.id.account_steps)).getChildAt(n);
    }

    /** A new account with a fresh mobile number (through the sign-up screen); logged in afterwards. */
    private String register(String password) throws Exception {
        String phone = phone();
        RegistActivityWithMoblie regist = Robolectric.buildActivity(RegistActivityWithMoblie.class).setup().get();
        registSteps(regist, phone, password, "U" + phone);
        until(regist::isFinishing);
        return phone;
    }

    private String phone() {
        return "9" + String.format("%09d", (System.nanoTime() / 1000) % 1000000000L);
    }

    /** Taps what sends a code, then reads the code from the server's log ("CAPTCHA kind=to code=..."), as from the SMS. */
    private static String captcha(String to, View send) throws Exception {
        int from = log().length();
        send.performClick();
        String[] code = new String[1];
        Matcher m = Pattern.compile("CAPTCHA \\w+=" + Pattern.quote(to) + " code=(\\d+)").matcher("");
        waitFor(() -> m.reset(log().substring(from)).find() && (code[0] = m.group(1)) != null);
        return code[0];
    }

    private static String log() throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/server/target/data/server.log")), StandardCharsets.UTF_8);
    }

    /** Waits while the looper's clock runs too: the account steps go on a second after the server's answer. */
    private static void until(Callable<Boolean> condition) throws Exception {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.call();
        });
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }
}
