package in.dallanor.karaoke.sing;

import static in.dallanor.karaoke.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.RecordSongAdapter;
import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.commbean.RecordSong;
import in.dallanor.karaoke.commbean.SongInfo;
import in.dallanor.karaoke.commbean.UploadFailSong;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.net.Cookie;
import in.dallanor.karaoke.database.RecordSongDataBase;
import in.dallanor.karaoke.database.UploadFailSongDataBase;
import in.dallanor.karaoke.net.task.LatestReleaseTask;
import in.dallanor.karaoke.net.task.SongListTask;
import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;
import in.dallanor.karaoke.ui.framework.GaaoFragmentActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.ui.singstudio.PreViewMP3Activity;
import in.dallanor.karaoke.ui.singstudio.SingMP3Activity;
import in.dallanor.karaoke.ui.songstore.NewSongActivity;
import in.dallanor.karaoke.ui.songstore.NewSongPublishActivity;
import in.dallanor.karaoke.utils.SongUploadManager;

/** Jobs D1-D5: record over a downloaded accompaniment, preview and save, publish and upload, my recordings. */
@RunWith(RobolectricTestRunner.class)
public class SingJobsTest {
    private Application app;
    private final String run = String.valueOf(System.nanoTime() % 1000000);

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Cookie.cleanCookie();
    }

    /** D1: the song store's "sing" asks audio or video; audio downloads the package and records over it. */
    @Test
    public void d1_recordAudioOverDownloadedAccompaniment() throws Exception {
        login("d1");
        Intent preview = recordMp3(song(7002), 3500);
        assertEquals(PreViewMP3Activity.class.getName(), preview.getComponent().getClassName());
        assertTrue(new File(preview.getStringExtra("outFile")).length() > 0);
    }

    /** D3: the preview plays the take with an effect chosen; save mixes and encodes it, and my recordings lists it. */
    @Test
    public void d3_previewAdjustSaveAndListInMyRecordings() throws Exception {
        login("d3");
        RecordSong take = savedTake(true);
        assertTrue(take.getFilePath().endsWith(".m4a") && new File(take.getFilePath()).length() > 0);
        assertEquals("Silver Rain", take.getSongName());
    }

    /** D4: publishing a saved take queues it; the upload reaches the server and is the newest song of the feed. */
    @Test
    public void d4_publishUploadsToTheLatestFeed() throws Exception {
        login("d4");
        RecordSong take = savedTake(false);
        NewSongPublishActivity publish = Robolectric.buildActivity(NewSongPublishActivity.class,
                new Intent(app, NewSongPublishActivity.class).putExtra("recordSong", take)).setup().get();
        ((TextView) publish.findViewById(R.id.et_comment)).append("first take");
        publish.findViewById(R.id.publish_btn).performClick();
        assertEquals(GaaoFragmentActivity.class.getName(),
                shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> status(take) == 2, 30000);
        for (UploadFailSong queued : UploadFailSongDataBase.getInstance(app).getUploadFailSong()) {
            assertNotEquals(take.getFilePath(), queued.getFilePath());
        }
        FeedInfo newest = latestFeed().get(0);
        assertEquals("first take", newest.getMood_text());
        assertEquals(take.getSongID(), newest.getSongId());
    }

    /** D5: an upload refused for a stale login is listed as "republish"; after login the retry publishes it. */
    @Test
    public void d5_myRecordingsRetryAFailedUpload() throws Exception {
        String uid = login("d5");
        RecordSong take = savedTake(false);
        Cookie.cleanCookie();
        GaaoSharedPref.putCookieStr("U=" + uid + ",T=stale");
        publish(take);
        waitFor(() -> SongUploadManager.getInstatnce(app).getCount() == 0, 30000);
        assertEquals(uid, login("d5"));
        NewSongActivity store = Robolectric.buildActivity(NewSongActivity.class,
                new Intent(app, NewSongActivity.class).putExtra("mode", NewSongActivity.MODE_RECORD)).setup().get();
        TextView state = row(store, take).findViewById(R.id.record_status_text);
        assertEquals(app.getString(R.string.republish), state.getText().toString());
        state.performClick();
        waitFor(() -> status(take) == 2, 30000);
        waitFor(() -> app.getString(R.string.published).contentEquals(
                ((TextView) row(store, take).findViewById(R.id.record_status_text)).getText()));
    }

    /** A queued take whose file is gone fails alone: the next upload still reaches the server. */
    @Test
    public void uploadOfAMissingFileDoesNotStallTheQueue() throws Exception {
        login("gone");
        RecordSong take = savedTake(false);
        RecordSong gone = RecordSongDataBase.getInstance(app).getRecordSong().get(0);
        gone.setFilePath(take.getFilePath() + ".gone");
        publish(gone);
        publish(take);
        waitFor(() -> status(take) == 2, 30000);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.wenjianyisunhuai)));
    }

    // ------------------------------------------------------------------ helpers

    private void publish(RecordSong take) {
        Robolectric.buildActivity(NewSongPublishActivity.class, new Intent(app, NewSongPublishActivity.class)
                .putExtra("recordSong", take)).setup().get().findViewById(R.id.publish_btn).performClick();
    }

    /** Records a take of song 7002, saves it from the preview with the KTV effect, and opens my recordings. */
    private RecordSong savedTake(boolean tryPublish) throws Exception {
        Intent previewIntent = recordMp3(song(7002), 3500);
        PreViewMP3Activity preview = Robolectric.buildActivity(PreViewMP3Activity.class, previewIntent).setup().get();
        preview.findViewById(R.id.audiofx_ktv_radio).performClick();
        if (tryPublish) {
            // A take under a minute cannot be published; the notice offers to save it.
            preview.findViewById(R.id.preview_publish).performClick();
            waitDialog(R.string.losstime_title, 5000).findViewById(R.id.btn_cancle).performClick();
            assertNull(shadowOf(preview).getNextStartedActivity());
        }
        preview.findViewById(R.id.preview_save).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(preview).getNextStartedActivity()) != null, 30000);
        assertEquals(NewSongActivity.MODE_RECORD, next[0].getIntExtra("mode", 0));
        NewSongActivity store = Robolectric.buildActivity(NewSongActivity.class, next[0]).setup().get();
        RecordSong take = RecordSongDataBase.getInstance(app).getRecordSong().get(0);
        assertEquals(0, take.getStatus());
        row(store, take);
        return take;
    }

    /** The my-recordings row of take, shown in the host's fourth tab. */
    private View row(NewSongActivity store, RecordSong take) throws Exception {
        ViewPager pager = store.findViewById(R.id.song_pager);
        assertEquals(3, pager.getCurrentItem());
        View[] found = new View[1];
        waitFor(() -> {
            ListView list = findList(pager.getChildAt(0).getRootView(), take.getDisplaySongName());
            return list != null && (found[0] = list) != null;
        });
        ListView list = (ListView) found[0];
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            if (take.getDisplaySongName().contentEquals(((TextView) r.findViewById(R.id.record_song_name)).getText())) {
                return r;
            }
        }
        throw new AssertionError("no row");
    }

    private ListView findList(View v, String name) {
        if (v instanceof ListView && ((ListView) v).getAdapter() instanceof RecordSongAdapter) {
            ListView l = (ListView) v;
            l.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            l.layout(0, 0, 1080, 1920);
            return l.getChildCount() > 0 ? l : null;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i), name);
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    private int status(RecordSong take) {
        for (RecordSong r : RecordSongDataBase.getInstance(app).getRecordSong()) {
            if (r.getId() == take.getId()) {
                return r.getStatus();
            }
        }
        return -1;
    }

    private List<FeedInfo> latestFeed() throws Exception {
        List<FeedInfo> feed = new ArrayList<>();
        new LatestReleaseTask(app, "1", "10", "EN") {
            @Override
            public void onTaskSucceed(List<FeedInfo> model) {
                feed.addAll(model);
            }

            @Override
            public void onTaskErr(Exception e) {
                throw new AssertionError(e);
            }
        }.execute();
        waitFor(() -> !feed.isEmpty());
        return feed;
    }

    /** Opens the studio from the song store, accepts the no-headset notice, sings for ms and finishes. */
    private Intent recordMp3(SongInfo song, long ms) throws Exception {
        NewSongActivity store = Robolectric.buildActivity(NewSongActivity.class).setup().get();
        store.selectSingMode(song, true, false);
        ShadowDialog.getLatestDialog().findViewById(R.id.base_sing_audio).performClick();
        Intent sing = shadowOf(store).getNextStartedActivity();
        assertEquals(SingMP3Activity.class.getName(), sing.getComponent().getClassName());
        SingMP3Activity studio = Robolectric.buildActivity(SingMP3Activity.class, sing).setup().get();
        Dialog notice = waitDialog(R.string.yongerji, 30000);
        notice.findViewById(R.id.btn_ok).performClick();
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() > end, ms + 5000);
        studio.findViewById(R.id.sing_finish).performClick();
        waitDialog(R.string.tiqianbaocun, 5000).findViewById(R.id.btn_ok).performClick();
        Intent next = shadowOf(studio).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    private Dialog waitDialog(int titleRes, long timeoutMs) throws Exception {
        String title = app.getString(titleRes);
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                android.widget.TextView t = (android.widget.TextView) d.findViewById(R.id.tv_title);
                if (d.isShowing() && t != null && title.contentEquals(t.getText())) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        }, timeoutMs);
        return found[0];
    }

    private SongInfo song(long id) throws Exception {
        SongInfo[] found = new SongInfo[1];
        new SongListTask(app, "1", "50", "EN") {
            @Override
            public void onTaskSucceed(List<SongInfo> model) {
                for (SongInfo s : model) {
                    if (s.getSong_id() == id) {
                        found[0] = s;
                    }
                }
            }

            @Override
            public void onTaskErr(Exception e) {
                throw new AssertionError(e);
            }
        }.execute();
        waitFor(() -> found[0] != null);
        return found[0];
    }

    private String login(String name) throws Exception {
        UserProfileInfo[] user = new UserProfileInfo[1];
        String token = name + run;
        LoginManager.login(app, "/user/register/thirdLogin", new LoginManager.Callback() {
            @Override
            public void onLoadSucceed(UserProfileInfo info) {
                user[0] = info;
            }

            @Override
            public void onLoadErr(Exception e) {
                throw new AssertionError(e);
            }
        }, "accessToken", token, "type", "FACEBOOK", "thirdPartId", token, "name", token);
        waitFor(() -> user[0] != null);
        return user[0].mUID;
    }
}
