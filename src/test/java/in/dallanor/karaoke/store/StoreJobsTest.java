/*
 * Exercises the song store screens against the test server: each test builds an activity with
 * Robolectric, waits for its lists to fill, taps rows or buttons, and checks the intent of the
 * screen that opens next, often the studio reached through singAudio. setUp gives every test the
 * same conditions: ample free storage registered on the work folder, a connected Wi-Fi network,
 * and a login whose name is made distinct per test instance by the run suffix. The helpers at the
 * end unwrap header adapters so positions count data rows only, poll for started activities, and
 * build the screens those intents name.
 */
package in.dallanor.karaoke.store;

import static in.dallanor.karaoke.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import in.dallanor.karaoke.AppTestSupport;
import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.SearchHistroyBean;
import in.dallanor.karaoke.commbean.SongInfo;
import in.dallanor.karaoke.constants.FileConstants;
import in.dallanor.karaoke.database.SongInfoDataBase;
import in.dallanor.karaoke.ui.event.EventCompetitionAll;
import in.dallanor.karaoke.ui.event.EventHome;
import in.dallanor.karaoke.ui.event.EventRules;
import in.dallanor.karaoke.ui.framework.GaaoFragmentActivity;
import in.dallanor.karaoke.ui.singstudio.SingMP3Activity;
import in.dallanor.karaoke.ui.songstore.NewSongActivity;
import in.dallanor.karaoke.ui.songstore.SameSongActivity;
import in.dallanor.karaoke.ui.songstore.SingerDetailsActivity;
import in.dallanor.karaoke.ui.songstore.SongDownloadedActivity;
import in.dallanor.karaoke.ui.songstore.SongSearchActivity;
import in.dallanor.karaoke.ui.songstore.TagDetailActivity;
import in.dallanor.karaoke.ui.songstore.ZhuantiActivity;
import in.dallanor.karaoke.ui.tag.TagNoConfigSongListActivity;
import in.dallanor.karaoke.ui.tag.TagSongListActivity;

/** The song store's jobs against the stand-in server, through the store's own screens. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {
    private Application app;
    /**
     * nanoTime modulo 1000000, for example 123456 from 98765123456, gives each test instance its
     * own login name.
     */
    private final String run = String.valueOf(System.nanoTime() % 1000000);

    /** Every screen here is reached logged in, on Wi-Fi, with room on the storage. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Registers 100000 blocks, all free and available, on the work folder;
        // singChecksStorageThenMobileData drops the free count to 10 to make the storage check
        // fail.
        ShadowStatFs.registerStats(FileConstants.WORK_FOLDER, 100000, 100000, 100000);
        // A connected Wi-Fi network keeps sing away from the mobile-data question, which
        // singChecksStorageThenMobileData reaches by removing this network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppTestSupport.login(app, "FACEBOOK", "store" + run);
    }

    // ------------------------------------------------------------------ jobs

    /** The main screen's sing tab opens the store; the event banner opens the event; a recommended song is sung; a singer opens their songs. */
    @Test
    public void storeTabsFill() throws Exception {
        GaaoFragmentActivity main = Robolectric.buildActivity(GaaoFragmentActivity.class).setup().get();
        main.findViewById(R.id.main_tab_sing).performClick();
        // Robolectric does not run a started activity by itself, so next() collects the intent and
        // start() builds the screen it names.
        NewSongActivity store = (NewSongActivity) start(next(main));
        ListView recommend = (ListView) store.findViewById(R.id.recommendsong_listview);
        waitFor(() -> count(recommend) > 0);
        ViewGroup banner = (ViewGroup) store.findViewById(R.id.event_flipper);
        waitFor(() -> banner.getChildCount() > 0);
        // The banner is tapped with a raw down and up pair at point (5, 5), 50 ms apart,
        // dispatched to the flipper itself.
        long t = SystemClock.uptimeMillis();
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // The first banner shown belongs to event 12.
        assertEquals("12", next(store).getStringExtra("event_id"));
        row(recommend, 0).findViewById(R.id.btn_play).performClick();
        // isTuijian marks a sing started from the recommended list.
        assertTrue(singAudio(store).getBooleanExtra("isTuijian", false));
        ListView singers = (ListView) store.findViewById(R.id.list);
        waitFor(() -> count(singers) > 0);
        // performItemClick with a null view calls the list's item listener directly for position
        // 0.
        singers.performItemClick(null, 0, 0);
        assertEquals(SingerDetailsActivity.class.getName(), next(store).getComponent().getClassName());
    }

    /** Search finds songs (sing from the row; the word kept in the history), singers and tags (each opens its page). */
    @Test
    public void searchSongsAndTags() throws Exception {
        SongSearchActivity search = Robolectric.buildActivity(SongSearchActivity.class,
                new Intent(app, SongSearchActivity.class).putExtra("lang", "EN")).setup().get();
        ListView list = (ListView) search.findViewById(R.id.search_list);
        searchFor(search, "rain");
        assertEquals("Silver Rain", ((SongInfo) item(list, 0)).getSong_name());
        // The search word is also stored as the first entry of the history list.
        assertEquals("rain", ((SearchHistroyBean) item((ListView) search.findViewById(R.id.histroy_list), 0)).getKey());
        row(list, 0).findViewById(R.id.btn_play).performClick();
        assertEquals("Silver Rain", ((SongInfo) singAudio(search).getSerializableExtra("songinfo")).getSong_name());
        RadioGroup types = (RadioGroup) search.findViewById(R.id.search_rg);
        // TYPE_SINGER is used as a child index of the radio group, so the buttons must stay in the
        // order of those constants.
        types.check(types.getChildAt(SongSearchActivity.TYPE_SINGER).getId());
        searchFor(search, "nora");
        // A singer row is opened through its layout view rather than an item click.
        row(list, 0).findViewById(R.id.layout).performClick();
        // The extra is read with get() and String.valueOf, so "41" matches whether singId was put
        // as a number or a String.
        assertEquals("41", String.valueOf(next(search).getExtras().get("singId")));
        types.check(types.getChildAt(SongSearchActivity.TYPE_TAG).getId());
        searchFor(search, "part");
        list.performItemClick(null, 0, 0);
        Intent tag = next(search);
        assertEquals(TagDetailActivity.class.getName(), tag.getComponent().getClassName());
        // The tag name arrives with its leading '#', while tagPageToSongList starts
        // TagDetailActivity with "party" without it.
        assertEquals("#party", tag.getStringExtra("tagName"));
    }

    /** A singer's songs; sing carries the song to the studio. */
    @Test
    public void singerSongsSing() throws Exception {
        SingerDetailsActivity singer = Robolectric.buildActivity(SingerDetailsActivity.class,
                new Intent(app, SingerDetailsActivity.class).putExtra("singId", "41")).setup().get();
        ListView list = (ListView) singer.findViewById(R.id.songlist_list);
        // Singer 41 has exactly two songs; the second row is the one sung.
        waitFor(() -> count(list) == 2);
        row(list, 1).findViewById(R.id.songlist_btn_play).performClick();
        // The studio gets the song under "songinfo", and its singer id matches the page's singer.
        assertEquals(41, ((SongInfo) singAudio(singer).getSerializableExtra("songinfo")).getSinger_id());
    }

    /** A subject lists its songs; a row opens the covers of that song. */
    @Test
    public void subjectSongs() throws Exception {
        ZhuantiActivity subject = Robolectric.buildActivity(ZhuantiActivity.class,
                new Intent(app, ZhuantiActivity.class).putExtra("id", "3")).setup().get();
        ListView list = (ListView) subject.findViewById(R.id.zhuanti_lv);
        waitFor(() -> count(list) == 4);
        // performItemClick positions include header views, so getHeaderViewsCount() is the first
        // data row.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        // The covers screen gets the song under "songInfo", with a capital I, unlike the studio's
        // "songinfo"; 7001 is the first song of subject 3.
        assertEquals(7001, ((SongInfo) next(subject).getSerializableExtra("songInfo")).getSong_id());
    }

    /** A tag page shows the tag; "join" opens its song list, whose sing carries the tag. */
    @Test
    public void tagPageToSongList() throws Exception {
        TagDetailActivity page = Robolectric.buildActivity(TagDetailActivity.class,
                new Intent(app, TagDetailActivity.class).putExtra("tagName", "party")).setup().get();
        // The description sits in row 0 of the list's adapter; the test keeps that view and polls
        // its text until the tag's details fill it.
        TextView describe = (TextView) ((ListView) page.findViewById(R.id.tag_detail_listview)).getAdapter()
                .getView(0, null, null).findViewById(R.id.tag_detail_describe);
        waitFor(() -> describe.getText().toString().contains("everyone singing"));
        ((Toolbar) page.findViewById(R.id.base_toolbar)).getMenu().performIdentifierAction(11011, 0);
        TagSongListActivity songs = (TagSongListActivity) start(next(page));
        ListView list = (ListView) songs.findViewById(R.id.song_list);
        // The wait here keys on the loading dialog closing rather than on the row count, so
        // exactly 5 rows are then checked once.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(5, count(list));
        row(list, 0).findViewById(R.id.btn_play).performClick();
        // The tag "party" travels from the page through the song list to the studio as tagName.
        assertEquals("party", singAudio(songs).getStringExtra("tagName"));
    }

    /** A tag without a song list offers its singers; a singer's page keeps the tag and the event. */
    @Test
    public void noConfigSingersCarryTagAndEvent() throws Exception {
        TagNoConfigSongListActivity tag = Robolectric.buildActivity(TagNoConfigSongListActivity.class,
                new Intent(app, TagNoConfigSongListActivity.class).putExtra("tagName", "singoff").putExtra("eventID", "12")).setup().get();
        ListView singers = (ListView) tag.findViewById(R.id.list);
        waitFor(() -> count(singers) > 0);
        singers.performItemClick(null, 0, 0);
        Intent singer = next(tag);
        assertEquals("singoff", singer.getStringExtra("tagName"));
        assertEquals("12", singer.getStringExtra("eventID"));
    }

    /** From an event the header's sing is refused before the start and without enrolment, else carries the event. */
    @Test
    public void eventSingRules() throws Exception {
        SongInfo song = new SongInfo();
        song.setSong_id(7002);
        song.setSong_name("Silver Rain");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // cases[i][0] goes to startIntent as its int argument and cases[i][1] == 1 as its boolean;
        // hints line up by index with the first three rows, so {0,1} expects the not-started hint,
        // {1,0} the no-enrolment hint, {2,1} the ended hint, and {1,1}, past the end of hints,
        // must reach the studio with eventId "12".
        int[][] cases = {{0, 1}, {1, 0}, {2, 1}, {1, 1}};
        int[] hints = {R.string.activity_status_no_start_hint, R.string.activity_status_no_enrollment_hint, R.string.activity_status_end};
        for (int i = 0; i < cases.length; i++) {
            // startIntent starts the covers screen from host; next(host) then picks up that
            // intent.
            SameSongActivity.startIntent(host, song, "12", cases[i][1] == 1, cases[i][0], "#singoff");
            SameSongActivity covers = (SameSongActivity) start(next(host));
            covers.findViewById(R.id.same_song_play).performClick();
            if (i < hints.length) {
                // ShadowToast reports only the latest toast, so each refusal is read right after
                // its click.
                assertEquals(app.getString(hints[i]), ShadowToast.getTextOfLatestToast());
            } else {
                assertEquals("12", singAudio(covers).getStringExtra("eventId"));
            }
        }
    }

    /** A downloaded accompaniment is listed and sung; a long press deletes its files and row. */
    @Test
    public void downloadedListSingDelete() throws Exception {
        File dir = new File(app.getFilesDir(), "banzou/7011");
        // mkdirs returns false for a folder that already exists, so the && fails the test unless
        // both the folder and the file are newly made.
        assertTrue(dir.mkdirs() && new File(dir, "a.mp3").createNewFile());
        SongInfo song = new SongInfo();
        song.setSong_id(7011);
        song.setSong_name("Quiet Hills");
        song.setDownload_pos(0);
        song.setUrl_1(new File(dir, "a.mp3").getPath());
        // The record is saved with download_pos 0 and url_1 pointing at the file made above, the
        // same way as in eventSongsKeptAfterDownloadMerge.
        SongInfoDataBase.getInstance(app).saveInfos(song);
        SongDownloadedActivity downloaded = Robolectric.buildActivity(SongDownloadedActivity.class).setup().get();
        ListView list = (ListView) downloaded.findViewById(R.id.songdownloaded_list);
        // The list may hold other downloads, so the row of song 7011 is searched for; before is
        // the row count with it included.
        int at = 0, before = count(list);
        while (((SongInfo) item(list, at)).getSong_id() != 7011) {
            at++;
        }
        row(list, at).findViewById(R.id.btn_play).performClick();
        assertEquals(7011, ((SongInfo) singAudio(downloaded).getSerializableExtra("songinfo")).getSong_id());
        // The long-click listener is called directly with a null view; the confirm dialog's btn_ok
        // then carries out the delete.
        list.getOnItemLongClickListener().onItemLongClick(list, null, at, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The delete must remove the folder, the database record and the list row, leaving one
        // fewer record and row than before.
        assertFalse(dir.exists());
        assertEquals(before - 1, SongInfoDataBase.getInstance(app).getDownedInfos().size());
        assertEquals(before - 1, count(list));
    }

    /** An event page; its rules, all its entries, and a song of it sung for the event. */
    @Test
    public void eventRulesEntriesSing() throws Exception {
        // The entry is published before the page opens, so the all-entries list has at least one
        // item to show.
        publishEntry();
        EventHome event = Robolectric.buildActivity(EventHome.class, new Intent(app, EventHome.class).putExtra("event_id", "12")).setup().get();
        ListView list = (ListView) event.findViewById(R.id.event_home_new_lv);
        // Both the header and at least one data row must be in before the header is read.
        waitFor(() -> list.getHeaderViewsCount() > 0 && count(list) > 0);
        // getAdapter() here is the header-wrapping adapter, so position 0 is the header view.
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("Summer Sing-off", ((TextView) header.findViewById(R.id.header_event_home_name)).getText().toString());
        assertEquals(View.GONE, event.findViewById(R.id.base_title_bar).getVisibility()); // the toolbar is its one title bar
        header.findViewById(R.id.header_event_home_rules).performClick();
        EventRules rules = (EventRules) start(next(event));
        assertEquals(2, count((ListView) rules.findViewById(R.id.event_rules_list)));
        // The view built for the last adapter position opens EventCompetitionAll when clicked.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        EventCompetitionAll all = (EventCompetitionAll) start(next(event));
        ListView entries = (ListView) all.findViewById(R.id.event_all_list);
        waitFor(() -> count(entries) > 0);
        // header_event_home_song switches the list to the event's songs, two of them for event 12.
        header.findViewById(R.id.header_event_home_song).performClick();
        waitFor(() -> count(list) == 2);
        row(list, 0).performClick();
        SameSongActivity covers = (SameSongActivity) start(next(event));
        covers.findViewById(R.id.same_song_play).performClick();
        assertEquals("12", singAudio(covers).getStringExtra("eventId"));
    }

    // ------------------------------------------------------------------ faults

    /** After a song downloads, coming back to an event re-merges its songs: they stay, now marked downloaded. */
    @Test
    public void eventSongsKeptAfterDownloadMerge() throws Exception {
        // The controller is kept so the same activity can later be paused and resumed.
        ActivityController<EventHome> controller = Robolectric.buildActivity(EventHome.class,
                new Intent(app, EventHome.class).putExtra("event_id", "12")).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.event_home_new_lv);
        waitFor(() -> list.getHeaderViewsCount() > 0);
        list.getAdapter().getView(0, null, list).findViewById(R.id.header_event_home_song).performClick();
        waitFor(() -> count(list) == 2);
        SongInfo song = new SongInfo();
        // Saving a record for the first listed song and sending DownloadComp imitates a finished
        // download of it.
        song.setSong_id(((SongInfo) item(list, 0)).getSong_id());
        song.setDownload_pos(0);
        SongInfoDataBase.getInstance(app).saveInfos(song);
        app.sendBroadcast(new Intent("in.dallanor.karaoke.DownloadComp"));
        waitFor(() -> true);
        // Pause then resume is what brings the event's songs to be merged again with the download
        // records.
        controller.pause().resume();
        // Both songs must remain, with the first now flagged as downloaded.
        waitFor(() -> count(list) == 2 && ((SongInfo) item(list, 0)).isOr_download());
        // The record is removed so it does not outlive this test.
        SongInfoDataBase.getInstance(app).deleteSongInfoByID(song.getSong_id());
    }

    /** Sing checks the storage first, then asks before downloading over mobile data; "yes" goes on. */
    @Test
    public void singChecksStorageThenMobileData() throws Exception {
        SingerDetailsActivity singer = Robolectric.buildActivity(SingerDetailsActivity.class,
                new Intent(app, SingerDetailsActivity.class).putExtra("singId", "45")).setup().get();
        ListView list = (ListView) singer.findViewById(R.id.songlist_list);
        waitFor(() -> count(list) == 2);
        View sing = row(list, 0).findViewById(R.id.songlist_btn_play);
        // 10 free blocks out of 100000 make the storage check fail, so the first click stops at
        // the low-storage dialog.
        ShadowStatFs.registerStats(FileConstants.WORK_FOLDER, 100000, 10, 10);
        sing.performClick();
        assertEquals(app.getString(R.string.neicunbuzu), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        // Storage is restored, Wi-Fi removed and the static no-Wi-Fi permission cleared, so the
        // second click passes the storage check and stops at the mobile-data question.
        ShadowStatFs.registerStats(FileConstants.WORK_FOLDER, 100000, 100000, 100000);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        GaaoApplication.isAllowNoWifi = false;
        sing.performClick();
        assertEquals(app.getString(R.string.base_nowifi_title), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        // btn_ok is the "yes" answer; the studio then gets song 7009, the first of singer 45.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(7009, ((SongInfo) singAudio(singer).getSerializableExtra("songinfo")).getSong_id());
        // isAllowNoWifi is static and outlives the test, so it is set back to false whatever the
        // "yes" answer set it to.
        GaaoApplication.isAllowNoWifi = false;
    }

    // ------------------------------------------------------------------ helpers

    /** Publishes an entry of event 12 as the logged-in user, as the upload manager does. */
    private void publishEntry() throws Exception {
        // Key and value pairs describing an audio entry of song 7002 for event 12 with the
        // #singoff tag.
        AppTestSupport.publish(app, "type", "AUDIO", "songId", "7002", "eventCode", "12", "tags", "#singoff");
    }

    private static void searchFor(SongSearchActivity search, String keyword) throws Exception {
        ListView list = (ListView) search.findViewById(R.id.search_list);
        // a type switch searches the last word again: its answer comes first
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        ((TextView) search.findViewById(R.id.search_et_search)).setText(keyword);
        search.findViewById(R.id.search_btn_search).performClick();
        // Only non-empty is checked; callers then read row 0 for the new word's answer.
        waitFor(() -> count(list) > 0);
    }

    /** Answers the studio choice with "audio only"; returns the studio's intent. */
    private static Intent singAudio(Activity activity) throws Exception {
        // The studio choice is a dialog; base_sing_audio picks audio only, and the intent it
        // starts must name SingMP3Activity.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.base_sing_audio).performClick();
        Intent studio = next(activity);
        assertEquals(SingMP3Activity.class.getName(), studio.getComponent().getClassName());
        return studio;
    }

    private static Adapter rows(ListView list) {
        Adapter a = list.getAdapter();
        // Lists with header views wrap their adapter in HeaderViewListAdapter; unwrapping makes
        // counts and indices cover data rows only, so with one header and 2 songs count is 2 and
        // row(list, 0) is the first song.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static int count(ListView list) {
        // A list whose adapter is not set yet counts 0, so waitFor conditions can be polled before
        // loading sets one.
        return list.getAdapter() == null ? 0 : rows(list).getCount();
    }

    private static Object item(ListView list, int i) {
        return rows(list).getItem(i);
    }

    private static View row(ListView list, int i) {
        // Builds a fresh row view with getView and no recycled view, so it works whether or not
        // that row is laid out on screen.
        return rows(list).getView(i, null, list);
    }

    private static Intent next(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        // Each call removes one intent from the shadow's queue, so successive calls return
        // successive started screens.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static Activity start(Intent intent) throws Exception {
        // The class comes from the intent's component name, so only explicit intents can be built
        // here.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }
}
