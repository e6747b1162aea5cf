package in.dallanor.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.commbean.UserSongAdd;
import in.dallanor.karaoke.interfaces.defaultimplements.DefaultProgressCallBack;
import in.dallanor.karaoke.net.Cookie;
import in.dallanor.karaoke.net.UploadFileBySocket;
import in.dallanor.karaoke.net.task.ListenTask;
import in.dallanor.karaoke.ui.framework.GaaoFragmentActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.ui.login.oauth2login.instagram.InstagramOAuthDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** Shared by the job tests: lets the app's threads, network calls and main looper run until a condition holds. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Idles the main looper until {@code condition} is true; fails after {@code timeoutMs}. */
    public static void waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + timeoutMs + " ms");
            }
            Thread.sleep(20);
        }
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(condition, 10000);
    }

    /** Lays the activity's window out on a 1080 x 1920 screen. */
    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** True when a shown text view of the activity holds text. */
    public static boolean shows(Activity activity, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        layout(activity);
        return shows(activity.getWindow().getDecorView(), text);
    }

    public static boolean shows(View view, String text) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first web view in a window's views. */
    public static WebView firstWebView(View root) {
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
        views.add(root);
        while (!(views.peek() instanceof WebView)) {
            View v = views.poll();
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                views.add(((ViewGroup) v).getChildAt(i));
            }
        }
        return (WebView) views.peek();
    }

    /**
     * Plays the browser on the sign-in page that the app opened in its OAuth dialog (the host's web view loads no page):
     * submits the stand-in's page with this account name, or its "Cancel" when null, and hands the URL it goes on to
     * to the dialog's own web view client.
     */
    public static void signInOnPage(String account) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof InstagramOAuthDialog && ShadowDialog.getLatestDialog().isShowing(), 15000);
        WebView page = firstWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        String url = shadowOf(page).getLastLoadedUrl();
        HttpURLConnection form = (HttpURLConnection) new URL(url).openConnection();
        assertTrue(new String(form.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("name=\"account\""));
        HttpURLConnection submit = (HttpURLConnection) new URL(url + (account == null ? "&deny=1"
                : "&account=" + URLEncoder.encode(account, "UTF-8"))).openConnection();
        submit.setInstanceFollowRedirects(false);
        assertEquals(302, submit.getResponseCode());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, submit.getHeaderField("Location"));
    }

    /** Opens the main screen's message tab and taps one of its toolbar actions; returns the main screen. */
    public static Activity messageTabAction(int action) {
        GaaoFragmentActivity main = Robolectric.buildActivity(GaaoFragmentActivity.class).setup().get();
        main.findViewById(R.id.main_tab_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View tab = main.getSupportFragmentManager().findFragmentById(R.id.main_tab_content).getView();
        ((Toolbar) tab.findViewById(R.id.base_toolbar)).getMenu().performIdentifierAction(action, 0);
        return main;
    }

    /** Restarts the stand-in server (stubs/server/run.sh): it then holds only its own first data. */
    public static void restartServer() throws Exception {
        Process run = new ProcessBuilder("bash", "stubs/server/run.sh").redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (run.waitFor() != 0) {
            throw new AssertionError("the stand-in server did not restart");
        }
    }

    /** The recording as the server shows it to the logged-in user (the listen screen's own request). */
    public static FeedInfo listen(Context app, String userSongId) throws Exception {
        FeedInfo[] song = new FeedInfo[1];
        new ListenTask(app, userSongId) {
            @Override
            public void onTaskSucceed(FeedInfo info) {
                song[0] = info;
            }

            @Override
            public void onTaskErr(Exception e) {
                throw new AssertionError(e);
            }
        }.execute();
        waitFor(() -> song[0] != null, 20000);
        return song[0];
    }

    /** Logs in (making the user on first use) through the app's own third-party login as {@code type}; returns the user. */
    public static UserProfileInfo login(Context app, String type, String token) throws Exception {
        Cookie.cleanCookie();
        UserProfileInfo[] user = new UserProfileInfo[1];
        LoginManager.login(app, "/user/register/thirdLogin", new LoginManager.Callback() {
            @Override
            public void onLoadSucceed(UserProfileInfo info) {
                user[0] = info;
            }

            @Override
            public void onLoadErr(Exception e) {
                throw new AssertionError(e);
            }
        }, "accessToken", token, "type", type, "thirdPartId", token, "name", token);
        waitFor(() -> user[0] != null);
        return user[0];
    }

    /** Uploads a 4 KB take with the given form fields (name, value, ...) as the upload manager does; returns its id. */
    public static String publish(Context app, String... fields) throws Exception {
        File file = new File(app.getCacheDir(), "take" + System.nanoTime() + ".m4a");
        Files.write(file.toPath(), new byte[4096]);
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
        String[] id = new String[1];
        new UploadFileBySocket().uploadFileBySocket(params, file, "https://api.songs.example/user/songupload",
                new DefaultProgressCallBack() {
                    @Override
                    public void onUploadSucceeded(UserSongAdd added) {
                        id[0] = added.getUserSongId();
                    }
                }, app, 1);
        waitFor(() -> id[0] != null, 20000);
        return id[0];
    }
}
