/*
 * Drives the app's singing flows end to end under Robolectric against the network tasks the app
 * uses: choosing a song from the store, recording audio or camera video over it, previewing,
 * saving, publishing, and retrying uploads. The tests share a small set of helpers: song() fetches
 * a song by id, and startMp3 and finishMp3 (or recordMp3 for both) open the audio studio and end a
 * take. savedTake and publishScreenOfAWholeTake build on those to reach the my-recordings list or
 * the publish screen. Most waits poll through waitFor while idling the main looper, because
 * recording, merging and uploading finish asynchronously.
 */
package in.dallanor.karaoke.sing;

import static in.dallanor.karaoke.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import in.dallanor.karaoke.AppTestSupport;
import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.RecordSongAdapter;
import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.commbean.RecordSong;
import in.dallanor.karaoke.commbean.SongInfo;
import in.dallanor.karaoke.commbean.UploadFailSong;
import in.dallanor.karaoke.database.RecordSongDataBase;
import in.dallanor.karaoke.database.UploadFailSongDataBase;
import in.dallanor.karaoke.media.MVRecorder;
import in.dallanor.karaoke.media.MergeInfo;
import in.dallanor.karaoke.media.MusicPlayer;
import in.dallanor.karaoke.net.Cookie;
import in.dallanor.karaoke.net.task.LatestReleaseTask;
import in.dallanor.karaoke.net.task.SongListTask;
import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;
import in.dallanor.karaoke.ui.framework.GaaoFragmentActivity;
import in.dallanor.karaoke.ui.singstudio.PreViewMP3Activity;
import in.dallanor.karaoke.ui.singstudio.PreViewMVActivity;
import in.dallanor.karaoke.ui.singstudio.SingMP3Activity;
import in.dallanor.karaoke.ui.singstudio.SingMVActivity;
import in.dallanor.karaoke.ui.songstore.NewSongActivity;
import in.dallanor.karaoke.ui.songstore.NewSongPublishActivity;
import in.dallanor.karaoke.ui.songstore.PreViewRecordActivity;
import in.dallanor.karaoke.utils.SongUploadManager;

/** The singing jobs: record over a downloaded accompaniment, preview and save, publish and upload, my recordings. */
@RunWith(RobolectricTestRunner.class)
public class SingJobsTest {
    private Application app;
    /**
     * A suffix of up to six digits from the clock, appended to login names, the cover file and the
     * publish comment so that they differ between runs; the publish test finds its own feed entry
     * by that comment text.
     */
    private final String run = String.valueOf(System.nanoTime() % 1000000);
    /**
     * Set by startMp3 and read by finishMp3 and the first test, so startMp3 must run before
     * finishMp3 in any test that records audio.
     */
    private SingMP3Activity studio;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears the stored login so that each test starts signed out and signs in through login()
        // with its own name.
        Cookie.cleanCookie();
    }

    /** The song store's "sing" asks audio or video; audio downloads the package and records over it, in another key. */
    @Test
    public void recordAudioOverDownloadedAccompaniment() throws Exception {
        login("audio");
        startMp3(song(7002), "");
        ((CompoundButton) studio.findViewById(R.id.sing_tone)).performClick();
        // The key popup is not reachable through the view tree, so it is read from the activity's
        // field after the tone button is tapped.
        PopupWindow keys = ReflectionHelpers.getField(studio, "toneAdjustPopupWindow");
        assertTrue(keys.isShowing());
        ViewGroup column = (ViewGroup) keys.getContentView();
        TextView key = (TextView) column.findViewById(R.id.btn_tone_num);
        // Two raises and one lowering, checked after each tap against the expected key: 0→1→2→1.
        int[] taps = {R.id.btn_tone_add, R.id.btn_tone_add, R.id.btn_tone_minus};
        for (int i = 0; i < taps.length; i++) {
            column.findViewById(taps[i]).performClick();
            assertEquals(new String[] {"1", "2", "1"}[i], key.getText().toString());
        }
        // Idling lets the popup's layout pass run; before it, every child would report zero size
        // and the bounds check would fail.
        shadowOf(Looper.getMainLooper()).idle();
        // Each button in the key column must have a positive size and lie wholly inside the
        // column's bounds.
        for (int i = 0; i < column.getChildCount(); i++) {
            View b = column.getChildAt(i);
            assertTrue(b.getWidth() > 0 && b.getHeight() > 0 && b.getLeft() >= 0 && b.getTop() >= 0
                    && b.getRight() <= column.getWidth() && b.getBottom() <= column.getHeight());
        }
        assertEquals(R.id.btn_tone_add, column.getChildAt(0).getId());
        // Sings for 3.5 s, then ends the take early; the returned intent is the one the studio
        // starts for the preview.
        Intent preview = finishMp3(3500);
        assertEquals(PreViewMP3Activity.class.getName(), preview.getComponent().getClassName());
        assertTrue(new File(preview.getStringExtra("outFile")).length() > 0);
        // The lyric view sang the package's decrypted lyrics: the lead-in dots, then 15 lines opening with the song's name.
        List<?> lines = ReflectionHelpers.getField(ReflectionHelpers.getField(studio.findViewById(R.id.sing_lyricview), "lyric"), "lines");
        assertEquals(16, lines.size());
        assertTrue(ReflectionHelpers.getField(lines.get(1), "lyc").toString().startsWith("[Silver rain "));
    }

    /** The video studio records the camera over the accompaniment, encodes H.264 and muxes the MP4 for the preview. */
    @Test
    public void recordMusicVideoWithTheCamera() throws Exception {
        login("video");
        // The device: a back and a front camera, and an H.264 encoder.
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        // The input buffer holds one 480x480 frame at 1.5 bytes per pixel (4:2:0), 480*480*3/2 =
        // 345600 bytes; each processed frame is answered by H264Stub.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(480 * 480 * 3 / 2, 1024, new H264Stub()));
        NewSongActivity store = Robolectric.buildActivity(NewSongActivity.class).setup().get();
        store.selectSingMode(song(7003), true, false);
        ShadowDialog.getLatestDialog().findViewById(R.id.base_sing_video).performClick();
        Intent sing = shadowOf(store).getNextStartedActivity();
        assertEquals(SingMVActivity.class.getName(), sing.getComponent().getClassName());
        SingMVActivity studio = Robolectric.buildActivity(SingMVActivity.class, sing).setup().get();
        MVRecorder.CameraView[] view = new MVRecorder.CameraView[1];
        // Polls every 50 ms of looper time until the recorder's CameraView appears in the window,
        // allowing up to 30 s for the accompaniment to be prepared.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return (view[0] = find(studio.getWindow().getDecorView(), MVRecorder.CameraView.class)) != null;
        }, 30000);
        SurfaceHolder holder = shadowOf(view[0]).getFakeSurfaceHolder();
        // The test calls the surface callbacks itself with a fake holder and a 480x480 size, so
        // the view can open the camera as it would on a device.
        view[0].surfaceCreated(holder);
        view[0].surfaceChanged(holder, PixelFormat.RGBA_8888, 480, 480);
        // The Camera object is taken from the recorder by reflection so that the test can push
        // preview frames into its callback.
        Field recorder = SingMVActivity.class.getDeclaredField("musicRECMVManager");
        Field device = MVRecorder.class.getDeclaredField("cameraDevice");
        recorder.setAccessible(true);
        device.setAccessible(true);
        Camera camera = (Camera) device.get(recorder.get(studio));
        studio.findViewById(R.id.sing_start).performClick();
        // For 8 s of wall-clock time, each poll feeds one preview frame and then runs 40 ms of the
        // main looper; the 15 s limit only guards against a stuck loop.
        long end = System.currentTimeMillis() + 8000;
        // 640*480*3/2 = 460800 bytes, one zero-filled 640x480 frame at 1.5 bytes per pixel, reused
        // for every callback.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        waitFor(() -> {
            shadowOf(camera).invokePreviewCallback(frame);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            return System.currentTimeMillis() > end;
        }, 15000);
        studio.findViewById(R.id.sing_finish).performClick();
        // Ending before the song's end raises a confirmation dialog; its OK button continues to
        // encoding and muxing.
        waitDialog(R.string.tiqianbaocun, 5000).findViewById(R.id.btn_ok).performClick();
        Intent[] next = new Intent[1];
        // Muxing the MP4 can take a while, so up to 30 s is allowed before the preview intent must
        // appear.
        waitFor(() -> (next[0] = shadowOf(studio).getNextStartedActivity()) != null, 30000);
        assertEquals(PreViewMVActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(new File(next[0].getStringExtra("outFile_mp4")).length() > 0);
    }

    /** The take is previewed with an effect, saved as AAC and listed in my recordings. */
    @Test
    public void previewAdjustSaveAndListInMyRecordings() throws Exception {
        login("preview");
        // Passing true also checks the under-a-minute publish notice on the way to saving.
        RecordSong take = savedTake(true);
        assertTrue(take.getFilePath().endsWith(".m4a") && new File(take.getFilePath()).length() > 0);
        assertEquals("Silver Rain", take.getSongName());
        // My recordings: a tap on the row previews the take; a take under a minute is not published from there.
        NewSongActivity store = Robolectric.buildActivity(NewSongActivity.class,
                new Intent(app, NewSongActivity.class).putExtra("mode", NewSongActivity.MODE_RECORD)).setup().get();
        View row = row(store, take);
        ListView list = (ListView) row.getParent();
        // The child's index is passed as its position; the list was just laid out from the top, so
        // the two match.
        list.performItemClick(row, list.indexOfChild(row), 0);
        Intent open = shadowOf(store).getNextStartedActivity();
        assertEquals(PreViewRecordActivity.class.getName(), open.getComponent().getClassName());
        PreViewRecordActivity preview = Robolectric.buildActivity(PreViewRecordActivity.class, open).setup().get();
        preview.findViewById(R.id.preview_publish).performClick();
        // A 3.5 s take is refused for publishing with a toast, and no screen opens.
        assertEquals(app.getString(R.string.alert_6), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(preview).getNextStartedActivity());
    }

    /** A vocal shift chosen before the preview plays is kept when it starts, so the take is merged as it is heard. */
    @Test
    public void previewKeepsTheShiftWhenPlaybackStarts() throws Exception {
        login("shift");
        PreViewMP3Activity preview = Robolectric.buildActivity(PreViewMP3Activity.class, recordMp3(song(7002), "", 3500)).setup().get();
        preview.findViewById(R.id.preview_adjust_right).performClick();
        // One tap to the right must move the shift away from the value 1000, which the assertion
        // rules out.
        int shifted = ((MergeInfo) ReflectionHelpers.getField(preview, "mergeInfo")).getMoveTime();
        assertNotEquals(1000, shifted);
        // Starting playback must not reset mergeInfo's move time, so the value read after the tap
        // must equal the one read before it.
        preview.findViewById(R.id.preview_playorpause).performClick();
        assertEquals(shifted, ((MergeInfo) ReflectionHelpers.getField(preview, "mergeInfo")).getMoveTime());
        // The engine is shared: left playing, this short take's player would stop the next test's song at its own end.
        ReflectionHelpers.<MusicPlayer>getField(preview, "musicPlayer").stop();
    }

    /** A take sung over the whole song is published from its preview, with a cover from the phone, and shows in the hall's "New" tab. */
    @Test
    public void publishAWholeTakeToTheLatestFeed() throws Exception {
        login("publish");
        NewSongPublishActivity publish = publishScreenOfAWholeTake();
        publish.findViewById(R.id.tv_change_cover).performClick();
        // The cover dialog's local-photo choice starts a picker activity, whose result is supplied
        // by hand below.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_local_photo).performClick();
        File picture = new File(app.getCacheDir(), "cover" + run + ".jpg");
        // A 64x64 black JPEG written to the cache directory serves as the picked photo.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        // The picker's result carries the file path under "picPath", as the publish screen reads
        // it.
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("picPath", picture.getPath()));
        // The cover field becomes non-null only after the picture has been uploaded.
        waitFor(() -> ReflectionHelpers.getField(publish, "cover") != null); // the album upload sent the picture
        RecordSong take = (RecordSong) publish.getIntent().getSerializableExtra("recordSong");
        ((TextView) publish.findViewById(R.id.et_comment)).append("first take " + run);
        publish.findViewById(R.id.publish_btn).performClick();
        Intent home = shadowOf(publish).getNextStartedActivity();
        assertEquals(GaaoFragmentActivity.class.getName(), home.getComponent().getClassName());
        // The test treats status 2 as "uploaded"; the retry test checks the same value together
        // with the row's "published" text.
        waitFor(() -> status(take) == 2, 30000);
        // A successful upload must leave no entry for this take's file in the failed-upload table.
        for (UploadFailSong queued : UploadFailSongDataBase.getInstance(app).getUploadFailSong()) {
            assertNotEquals(take.getFilePath(), queued.getFilePath());
        }
        GaaoFragmentActivity main = Robolectric.buildActivity(GaaoFragmentActivity.class, home).setup().get();
        ListView latest = main.findViewById(R.id.newfeed_like_listview);
        FeedInfo[] mine = new FeedInfo[1];
        // The hall's list items are Lists of FeedInfo, two to a row; every entry is scanned for
        // the comment typed above until one matches or 20 s pass.
        waitFor(() -> {
            for (int i = 0; i < latest.getCount(); i++) {
                Object pair = latest.getItemAtPosition(i);
                for (int c = 0; pair instanceof List && c < ((List<?>) pair).size(); c++) {
                    FeedInfo f = (FeedInfo) ((List<?>) pair).get(c);
                    // A later match replaces an earlier one; the song id is compared only once a
                    // match is found.
                    mine[0] = ("first take " + run).equals(f.getMood_text()) ? f : mine[0];
                }
            }
            return mine[0] != null;
        }, 20000);
        assertEquals(take.getSongID(), mine[0].getSongId());
    }

    /** A whole take whose upload is refused for a stale login is listed as "republish"; after login the retry publishes it. */
    @Test
    public void myRecordingsRetryAFailedUpload() throws Exception {
        String uid = login("retry");
        NewSongPublishActivity publish = publishScreenOfAWholeTake();
        RecordSong take = (RecordSong) publish.getIntent().getSerializableExtra("recordSong");
        // The valid login is dropped and replaced by a cookie with the same user id and a bad
        // token, so the server rejects the upload.
        Cookie.cleanCookie();
        GaaoSharedPref.putCookieStr("U=" + uid + ",T=stale");
        publish.findViewById(R.id.publish_btn).performClick();
        // An empty upload queue means the refused upload has been given up on and recorded as
        // failed.
        waitFor(() -> SongUploadManager.getInstatnce(app).getCount() == 0, 30000);
        // Logging in with the same name plus run suffix must give back the same user id, so the
        // failed take still belongs to that user.
        assertEquals(uid, login("retry"));
        NewSongActivity store = Robolectric.buildActivity(NewSongActivity.class,
                new Intent(app, NewSongActivity.class).putExtra("mode", NewSongActivity.MODE_RECORD)).setup().get();
        TextView state = row(store, take).findViewById(R.id.record_status_text);
        assertEquals(app.getString(R.string.republish), state.getText().toString());
        // Tapping the "republish" label starts the retry; the test waits for status 2 and then for
        // the label to read "published".
        state.performClick();
        waitFor(() -> status(take) == 2, 30000);
        waitFor(() -> app.getString(R.string.published).contentEquals(
                ((TextView) row(store, take).findViewById(R.id.record_status_text)).getText()));
    }

    /** "Record again" from the preview keeps the tag the take was sung for. */
    @Test
    public void recordAgainKeepsTheTag() throws Exception {
        login("again");
        PreViewMP3Activity preview = Robolectric.buildActivity(PreViewMP3Activity.class,
                recordMp3(song(7002), "love", 3500)).setup().get();
        // "Record again" asks for confirmation in a dialog before it restarts the studio.
        preview.findViewById(R.id.preview_restart).performClick();
        waitDialog(R.string.restart_title, 5000).findViewById(R.id.btn_ok).performClick();
        Intent again = shadowOf(preview).getNextStartedActivity();
        assertEquals(SingMP3Activity.class.getName(), again.getComponent().getClassName());
        assertEquals("love", again.getStringExtra("tagName"));
    }

    /** A queued take whose file is gone fails alone: the next upload still reaches the server. */
    @Test
    public void uploadOfAMissingFileDoesNotStallTheQueue() throws Exception {
        login("gone");
        RecordSong take = savedTake(false);
        // A second copy of the first saved entry, read again from the database, whose path is
        // pointed at a file that does not exist.
        RecordSong gone = RecordSongDataBase.getInstance(app).getRecordSong().get(0);
        gone.setFilePath(take.getFilePath() + ".gone");
        publish(gone);
        // The missing-file take is queued first, so the real take can reach status 2 only if the
        // queue moves past that failure.
        publish(take);
        waitFor(() -> status(take) == 2, 30000);
    }

    // ------------------------------------------------------------------ helpers

    private void publish(RecordSong take) {
        // Opens the publish screen on the given take and taps publish without waiting; callers
        // poll status() for the result.
        Robolectric.buildActivity(NewSongPublishActivity.class, new Intent(app, NewSongPublishActivity.class)
                .putExtra("recordSong", take)).setup().get().findViewById(R.id.publish_btn).performClick();
    }

    /** Sings the whole of song 7002 and taps the preview's "publish": returns the publish screen it opens on the take. */
    private NewSongPublishActivity publishScreenOfAWholeTake() throws Exception {
        // A length of 0 lets the studio run to the song's end, so the take is long enough to
        // publish.
        PreViewMP3Activity preview = Robolectric.buildActivity(PreViewMP3Activity.class, recordMp3(song(7002), "", 0)).setup().get();
        preview.findViewById(R.id.preview_publish).performClick();
        Intent[] next = new Intent[1];
        // The preview merges the whole take before it opens the publish screen, so up to 60 s is
        // allowed.
        waitFor(() -> (next[0] = shadowOf(preview).getNextStartedActivity()) != null, 60000);
        assertEquals(NewSongPublishActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(NewSongPublishActivity.class, next[0]).setup().get();
    }

    /** Records a take of song 7002, saves it from the preview with the KTV effect, and opens my recordings. */
    private RecordSong savedTake(boolean tryPublish) throws Exception {
        Intent previewIntent = recordMp3(song(7002), "", 3500);
        PreViewMP3Activity preview = Robolectric.buildActivity(PreViewMP3Activity.class, previewIntent).setup().get();
        // The vocal shift starts at none, as the playback does.
        assertTrue(((TextView) preview.findViewById(R.id.preview_adjust_text)).getText().toString().endsWith(app.getString(R.string.vocal_adjust_none)));
        // Selects the KTV effect before saving, so the take is saved with it applied.
        preview.findViewById(R.id.audiofx_ktv_radio).performClick();
        if (tryPublish) {
            // A take under a minute cannot be published; the notice offers to save it.
            preview.findViewById(R.id.preview_publish).performClick();
            // The notice's cancel button is tapped, and no screen may open afterwards; the save
            // itself happens in the next step.
            waitDialog(R.string.losstime_title, 5000).findViewById(R.id.btn_cancle).performClick();
            assertNull(shadowOf(preview).getNextStartedActivity());
        }
        // Saving merges and encodes the take, then opens the store in record mode; up to 30 s is
        // allowed.
        preview.findViewById(R.id.preview_save).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(preview).getNextStartedActivity()) != null, 30000);
        // getIntExtra falls back to 0, so a missing extra fails this check as well.
        assertEquals(NewSongActivity.MODE_RECORD, next[0].getIntExtra("mode", 0));
        NewSongActivity store = Robolectric.buildActivity(NewSongActivity.class, next[0]).setup().get();
        // The newest take is expected at index 0, not yet published (status 0).
        RecordSong take = RecordSongDataBase.getInstance(app).getRecordSong().get(0);
        assertEquals(0, take.getStatus());
        // Called only for its check: it throws AssertionError when the take has no row.
        row(store, take);
        return take;
    }

    /** The my-recordings row of take, shown in the host's fourth tab. */
    private View row(NewSongActivity store, RecordSong take) throws Exception {
        ViewPager pager = store.findViewById(R.id.song_pager);
        // Record mode must open the pager on its fourth page, index 3.
        assertEquals(3, pager.getCurrentItem());
        ListView[] list = new ListView[1];
        // Only the ListView whose adapter is a RecordSongAdapter is the recordings list; other
        // pages may hold lists too.
        waitFor(() -> (list[0] = find(pager, ListView.class, RecordSongAdapter.class)) != null);
        // Measuring and laying out the list at a 1080x1920 size makes it create its row views,
        // which getChildAt then returns.
        list[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list[0].layout(0, 0, 1080, 1920);
        for (int i = 0; i < list[0].getChildCount(); i++) {
            View r = list[0].getChildAt(i);
            // Rows are matched by the take's display name, and the first matching row is returned.
            if (take.getDisplaySongName().contentEquals(((TextView) r.findViewById(R.id.record_song_name)).getText())) {
                return r;
            }
        }
        throw new AssertionError("no row");
    }

    /** The first view of type under v (a list with an adapter of the given type, if one is named). */
    private static <T> T find(View v, Class<T> type, Class<?>... adapter) {
        // With an adapter class given, v is cast to ListView, so callers pass ListView as the type
        // whenever they pass an adapter class.
        if (type.isInstance(v) && (adapter.length == 0 || adapter[0].isInstance(((ListView) v).getAdapter()))) {
            return type.cast(v);
        }
        // Depth-first search in child order; the first match wins, and null comes back when
        // nothing matches.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type, adapter);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Stands in for the device's H.264 encoder: parameter sets, then one intra slice per frame. */
    private static class H264Stub implements ShadowMediaCodec.CodecConfig.Codec {
        /**
         * Counts processed frames: at 0 the parameter sets are written first, and its parity gives
         * idr_pic_id 0, 1, 0, 1 and so on.
         */
        private int frames;
        /**
         * Bit accumulator; only its low byte is written out, so bits shifted past the top are
         * discarded harmlessly.
         */
        private long bits;
        /**
         * Bits written in the current unit; every eighth bit completes a byte in nal.
         */
        private int count;
        /**
         * Reused for every unit and reset by unit() before each one.
         */
        private final java.io.ByteArrayOutputStream nal = new java.io.ByteArrayOutputStream();

        @Override
        public void process(java.nio.ByteBuffer in, java.nio.ByteBuffer out) {
            // Marks the whole input as read; the frame's pixels are never looked at.
            in.position(in.limit());
            if (frames == 0) {
                // SPS: baseline, level 3, 480x480 (30x30 macroblocks), frame_num 4 bits, POC type 2.
                out.put(unit(0x67, new int[][]{{66, 8}, {0, 8}, {30, 8}}, 0, 0, 2, 1, -1, 29, 29, -2, -2, -1, -1));
                // PPS: CAVLC, one slice group, deblocking control present.
                out.put(unit(0x68, new int[0][], 0, 0, -1, -1, 0, 0, 0, -1, -1, -1, 0, 0, 0, -2, -1, -1));
            }
            // IDR slice: first_mb 0, type I, pps 0, frame_num 0 (4 bits), idr_pic_id alternating, flags, qp, no deblocking.
            out.put(unit(0x65, new int[0][], 0, 7, 0, -(10 + 0), frames++ % 2, -1, -1, 0, 1));
        }

        /** A start code, the header byte, then fields: {value,bits} pairs first, then ue(v) values; -1 is a 0 bit, -2 a 1 bit, -10 four 0 bits. */
        private byte[] unit(int header, int[][] fixed, int... ue) {
            // Clears the byte buffer, the accumulator and the bit count, so each unit starts on a
            // byte boundary.
            nal.reset();
            bits = 0;
            count = 0;
            for (int[] f : fixed) {
                put(f[0], f[1]);
            }
            for (int v : ue) {
                if (v == -1) {
                    put(0, 1);
                } else if (v == -2) {
                    put(1, 1);
                } else if (v == -10) {
                    put(0, 4);
                } else {
                    // Exp-Golomb ue(v): len is the bit length of v+1, written after len-1 zeros.
                    // Example: v=29 gives v+1=30 (11110), len 5, so 0000 11110; v=0 gives the
                    // single bit 1.
                    int len = 32 - Integer.numberOfLeadingZeros(v + 1);
                    put(0, len - 1);
                    put(v + 1, len);
                }
            }
            // A stop bit, then zeros up to the next byte boundary, so put() flushes every bit of
            // the unit.
            put(1, 1);
            while (count % 8 != 0) {
                put(0, 1);
            }
            byte[] body = nal.toByteArray();
            // Five bytes precede the body: three zero bytes and a 1 (the 00 00 00 01 start code),
            // then the header byte.
            byte[] unit = new byte[body.length + 5];
            unit[3] = 1;
            unit[4] = (byte) header;
            System.arraycopy(body, 0, unit, 5, body.length);
            return unit;
        }

        private void put(long value, int n) {
            for (int i = n - 1; i >= 0; i--) {
                // Appends bits of value from the most significant of the n low bits downwards.
                bits = bits << 1 | (value >> i & 1);
                if (++count % 8 == 0) {
                    nal.write((int) bits & 0xFF);
                }
            }
        }
    }

    /**
     * Reads the take's current status from the database by id, or -1 when no entry has that id.
     */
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

    /** Opens the studio from the song store, accepts the no-headset notice, sings for ms and finishes (0: sings to the song's end). */
    private Intent recordMp3(SongInfo song, String tag, long ms) throws Exception {
        // Pass 0 to sing to the song's end; otherwise the take is ended early after ms
        // milliseconds.
        startMp3(song, tag);
        return finishMp3(ms);
    }

    private void startMp3(SongInfo song, String tag) throws Exception {
        NewSongActivity store = Robolectric.buildActivity(NewSongActivity.class).setup().get();
        // The tag is handed over with the song; recordAgainKeepsTheTag checks it comes back as the
        // "tagName" extra.
        store.selectSingTagMode(song, tag);
        // The store asks audio or video in a dialog; the audio choice starts SingMP3Activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.base_sing_audio).performClick();
        Intent sing = shadowOf(store).getNextStartedActivity();
        assertEquals(SingMP3Activity.class.getName(), sing.getComponent().getClassName());
        studio = Robolectric.buildActivity(SingMP3Activity.class, sing).setup().get();
        // The studio first downloads and prepares the song, so up to 30 s may pass before its
        // notice is shown.
        Dialog notice = waitDialog(R.string.yongerji, 30000);
        notice.findViewById(R.id.btn_ok).performClick();
    }

    private Intent finishMp3(long ms) throws Exception {
        // Example: ms=3500 waits 3.5 s of wall-clock time (timeout 8.5 s), taps finish and
        // confirms the early save; with 0 the studio is left to end by itself.
        if (ms > 0) {
            long end = System.currentTimeMillis() + ms;
            waitFor(() -> System.currentTimeMillis() > end, ms + 5000);
            studio.findViewById(R.id.sing_finish).performClick();
            waitDialog(R.string.tiqianbaocun, 5000).findViewById(R.id.btn_ok).performClick();
        }
        Intent[] next = new Intent[1];
        // An early finish starts the preview within 5 s; singing to the end may take up to 90 s.
        waitFor(() -> (next[0] = shadowOf(studio).getNextStartedActivity()) != null, ms > 0 ? 5000 : 90000);
        return next[0];
    }

    private Dialog waitDialog(int titleRes, long timeoutMs) throws Exception {
        String title = app.getString(titleRes);
        Dialog[] found = new Dialog[1];
        // Each poll runs 50 ms of the main looper, then scans the shown dialogs for a showing one
        // whose tv_title matches; the last match in the list wins.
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
        // Fetches the first page of 50 songs and keeps the one with the given id; a failed request
        // throws from the callback, and an absent id leaves waitFor to time out.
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
        // Signs in as a "FACEBOOK" user named name plus the run suffix and returns the user id;
        // the same name within one run gives the same user.
        return AppTestSupport.login(app, "FACEBOOK", name + run).mUID;
    }
}
