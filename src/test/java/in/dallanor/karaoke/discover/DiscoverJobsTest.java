package in.dallanor.karaoke.discover;

import static in.dallanor.karaoke.AppTestSupport.layout;
import static in.dallanor.karaoke.AppTestSupport.shows;
import static in.dallanor.karaoke.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import in.dallanor.karaoke.AppTestSupport;
import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.net.Cookie;
import in.dallanor.karaoke.net.task.UserProfileInfoTask;
import in.dallanor.karaoke.player.IsingPlayerManager;
import in.dallanor.karaoke.ui.framework.GaaoFragmentActivity;
import in.dallanor.karaoke.ui.hall.InterestedIndividualActivity;
import in.dallanor.karaoke.ui.hall.LikesActivity;
import in.dallanor.karaoke.ui.hall.NewListenActivity;
import in.dallanor.karaoke.ui.hall.SongCommentsActivity;
import in.dallanor.karaoke.ui.hall.fragment.FeedFragment2016;
import in.dallanor.karaoke.ui.map.MapActivity;
import in.dallanor.karaoke.ui.profiles.ProfileActivity;

/** The discovery jobs from the main screen against the stand-in server, then the faults mended on their paths. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverJobsTest {
    private Application app;
    private final String run = String.valueOf(System.nanoTime() % 1000000);
    private final IsingPlayerManager player = IsingPlayerManager.getInstance(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Cookie.cleanCookie();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The device is on Wi-Fi: the lists play and the listen screen's video area acts.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        cm.setActiveNetworkInfo(wifi);
    }

    // ------------------------------------------------------------------ jobs

    /** The chart and the latest list show recordings; a tap plays one, a second tap opens the listen screen. */
    @Test
    public void homeFeeds() throws Exception {
        login("bea");
        int song = publish(0, 0);
        login("ann");
        GaaoFragmentActivity main = Robolectric.buildActivity(GaaoFragmentActivity.class).setup().get();
        ListView chart = main.findViewById(R.id.fragment_feed_listview);
        waitFor(() -> { layout(main); return chart.getChildCount() > 0; }, 20000);
        ListView latest = main.findViewById(R.id.newfeed_like_listview);
        tapSong(main, latest, song);
        waitFor(() -> player.isPlaying() && player.getFeedInfo().getId() == song);
        tapSong(main, latest, song);
        assertEquals(NewListenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** On a fresh server, "guess you like" heads with four of its own users and lists their recordings; like, follow and report reach the server. */
    @Test
    public void guessYouLike() throws Exception {
        AppTestSupport.restartServer();
        login("ann");
        GaaoFragmentActivity main = Robolectric.buildActivity(GaaoFragmentActivity.class).setup().get();
        main.findViewById(R.id.main_tab_like).performClick();
        idle(100);
        ListView list = main.findViewById(R.id.assuming_like_listview);
        View row = waitForRow(main, list);
        assertEquals("", main.getSupportActionBar().getTitle().toString()); // the tab's own title stands alone
        int[] header = {R.id.new_assuminglike_user_avatar1, R.id.new_assuminglike_user_avatar2, R.id.new_assuminglike_user_avatar3,
                R.id.new_assuminglike_user_avatar4};
        waitFor(() -> main.findViewById(header[3]).getTag() instanceof UserProfileInfo);
        for (int avatar : header) {
            assertTrue(((UserProfileInfo) main.findViewById(avatar).getTag()).getmAvatarPath().endsWith("/head.png"));
        }
        row.findViewById(R.id.new_item_list_assuming_layout).performClick();
        waitFor(() -> player.isPlaying());
        int song = player.getFeedInfo().getId();
        row.findViewById(R.id.item_list_assuming_like).performClick();
        row.findViewById(R.id.item_list_assuming_user_attention).performClick();
        waitFor(() -> { FeedInfo s = song(song); return "1".equals(s.getIsLike()) && "1".equals(s.getIsFollowed()); });
        // "More" offers the report reasons; the server takes the report.
        row.findViewById(R.id.item_list_assuming_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item_textView_1).performClick();
        waitFor(() -> app.getString(R.string.listen_feedback_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** "People you may like" follows a user and returns RESULT_OK to the guess-you-like tab. */
    @Test
    public void peopleYouMayLike() throws Exception {
        login("ann");
        GaaoFragmentActivity main = Robolectric.buildActivity(GaaoFragmentActivity.class).setup().get();
        main.findViewById(R.id.main_tab_like).performClick();
        idle(100);
        main.findViewById(R.id.new_assuminglike_togo_btn).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        InterestedIndividualActivity people = Robolectric.buildActivity(InterestedIndividualActivity.class, intent).setup().get();
        ListView rows = people.findViewById(R.id.interested_individual_listview);
        View row = waitForRow(people, rows);
        UserProfileInfo user = (UserProfileInfo) rows.getItemAtPosition(rows.getPositionForView(row));
        row.findViewById(R.id.interested_individual_follow_btn).performClick();
        waitFor(() -> profile(user.mUID).mIsFollowed == 1);
        people.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(people).getResultCode());
    }

    /** The listen screen plays the chosen recording; a like is stored and counted. */
    @Test
    public void listen() throws Exception {
        login("bea");
        int song = publish(0, 0);
        login("ann");
        NewListenActivity listen = openListen(song);
        // The lyric view holds the server's lyric lines, decrypted: 15 lines, the first opening with the song's name.
        View lyrics = listen.findViewById(R.id.singView);
        waitFor(() -> ReflectionHelpers.getField(lyrics, "lyric") != null);
        List<?> lines = ReflectionHelpers.getField(ReflectionHelpers.getField(lyrics, "lyric"), "lines");
        assertEquals(15, lines.size());
        assertTrue(ReflectionHelpers.getField(lines.get(0), "lyc").toString().startsWith("[Morning bells "));
        TextView likes = listen.findViewById(R.id.bottom_listen_tv_like_num);
        waitFor(() -> likes.getText().toString().startsWith("0"));
        listen.findViewById(R.id.listen_like).performClick();
        waitFor(() -> likes.getText().toString().startsWith("1"));
        assertEquals("1", song(song).getIsLike());
    }

    /** From the listen screen a comment is written, shown and stored. */
    @Test
    public void comments() throws Exception {
        login("bea");
        int song = publish(0, 0);
        login("ann");
        NewListenActivity listen = openListen(song);
        waitFor(() -> listen.findViewById(R.id.video_center_layout_loading).getVisibility() == View.GONE);
        listen.findViewById(R.id.listen_pinglun).performClick();
        Intent intent = shadowOf(listen).getNextStartedActivityForResult().intent;
        SongCommentsActivity comments = Robolectric.buildActivity(SongCommentsActivity.class, intent).setup().get();
        idle(2000);
        ((TextView) comments.findViewById(R.id.songcomments_edit)).setText("lovely " + run);
        comments.findViewById(R.id.songcomments_send).performClick();
        waitFor(() -> shows(comments, "lovely " + run));
        waitFor(() -> song(song).getComments_num() == 1);
    }

    /** Who liked a recording lists the user who liked it. */
    @Test
    public void whoLiked() throws Exception {
        login("bea");
        int song = publish(0, 0);
        login("ann");
        NewListenActivity listen = openListen(song);
        TextView likes = listen.findViewById(R.id.bottom_listen_tv_like_num);
        waitFor(() -> likes.getText().toString().startsWith("0"));
        listen.findViewById(R.id.listen_like).performClick();
        waitFor(() -> likes.getText().toString().startsWith("1"));
        listen.findViewById(R.id.listen_data_layout_layout_like_layout).performClick();
        Intent intent = shadowOf(listen).getNextStartedActivityForResult().intent;
        Activity likers = Robolectric.buildActivity(LikesActivity.class, intent).setup().get();
        waitFor(() -> shows(likers, "ann" + run));
    }

    /** The map icon asks once, then the map lists the recordings near the user. */
    @Test
    public void map() throws Exception {
        login("bea");
        int song = publish(-33.8688, 151.2093);
        login("ann");
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(-33.8688);
        here.setLongitude(151.2093);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        shadowOf(app.getPackageManager()).installPackage(maps);
        GaaoFragmentActivity main = Robolectric.buildActivity(GaaoFragmentActivity.class).setup().get();
        Fragment hall = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FeedFragment2016).findFirst().get();
        ViewGroup toolbar = hall.getView().findViewById(R.id.base_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        ListView near = map.findViewById(R.id.near_song);
        waitFor(() -> { layout(map); return near.getAdapter() != null && near.getAdapter().getCount() > 0 && ((FeedInfo) near.getItemAtPosition(1)).getId() == song; }, 20000);
    }

    /** The hall keeps the last latest list (ACache) and shows it when the device is offline. */
    @Test
    public void hallShowsTheCachedListOffline() throws Exception {
        login("bea");
        int song = publish(0, 0);
        ListView online = Robolectric.buildActivity(GaaoFragmentActivity.class).setup().get().findViewById(R.id.newfeed_like_listview);
        waitFor(() -> !likes(online, song).isEmpty(), 20000);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ListView offline = Robolectric.buildActivity(GaaoFragmentActivity.class).setup().get().findViewById(R.id.newfeed_like_listview);
        waitFor(() -> !likes(offline, song).isEmpty());
    }

    // ------------------------------------------------------------------ mended faults

    /** Scrolled to its end, "guess you like" asks for the next page and grows past its first 20 rows. */
    @Test
    public void guessYouLikeLoadsTheNextPage() throws Exception {
        login("bea");
        for (int i = 0; i < 21; i++) {
            publish(0, 0);
        }
        login("ann");
        GaaoFragmentActivity main = Robolectric.buildActivity(GaaoFragmentActivity.class).setup().get();
        main.findViewById(R.id.main_tab_like).performClick();
        idle(100);
        ListView list = main.findViewById(R.id.assuming_like_listview);
        Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(() -> rows.getCount() == 20 && !((SwipeRefreshLayout) main.findViewById(R.id.swipe)).isRefreshing(), 20000);
        waitFor(() -> { layout(main); list.scrollListBy(2000); return rows.getCount() > 20; });
    }

    /** A tap on the listen screen's picture pauses the song, a second tap resumes it. */
    @Test
    public void listenScreenPausesAndResumes() throws Exception {
        login("bea");
        int song = publish(0, 0);
        login("ann");
        NewListenActivity listen = openListen(song);
        View picture = listen.findViewById(R.id.video_center_layout_layout);
        View spinner = listen.findViewById(R.id.video_center_layout_loading);
        waitFor(() -> spinner.getVisibility() == View.GONE);
        picture.performClick();
        waitFor(() -> !player.getPlayWhenReadyStatus() && spinner.getVisibility() == View.GONE);
        picture.performClick();
        waitFor(() -> player.getPlayWhenReadyStatus() && spinner.getVisibility() == View.GONE);
    }

    /** A like given on the listen screen shows in the hall's latest, chart and picks lists. */
    @Test
    public void likeShowsInTheHallLists() throws Exception {
        login("bea");
        int song = publish(0, 0);
        login("ann");
        GaaoFragmentActivity main = Robolectric.buildActivity(GaaoFragmentActivity.class).setup().get();
        ListView latest = main.findViewById(R.id.newfeed_like_listview);
        likeOnListenScreen(openListen(main, latest, song));
        waitFor(() -> likes(latest, song).equals("1"));
        // The top of the chart, which is also the top of the picks.
        main = Robolectric.buildActivity(GaaoFragmentActivity.class).setup().get();
        ListView chart = main.findViewById(R.id.fragment_feed_listview);
        AdapterView<?> picks = main.findViewById(R.id.gv_hotsong);
        waitFor(() -> chart.getCount() > 0 && picks.getCount() > 0, 20000);
        int top = ((FeedInfo) picks.getItemAtPosition(0)).getId();
        likeOnListenScreen(openListen(main, chart, top));
        String liked = song(top).getIsLike();
        waitFor(() -> likes(chart, top).equals(liked) && likes(picks, top).equals(liked));
    }

    /** Following someone from their profile page adds one to the count on my own page; unfollowing takes it off. */
    @Test
    public void followFromProfileCountsOnMyPage() throws Exception {
        String bea = login("bea");
        login("ann");
        GaaoFragmentActivity main = Robolectric.buildActivity(GaaoFragmentActivity.class).setup().get();
        main.findViewById(R.id.main_tab_me).performClick();
        idle(100);
        TextView follows = main.findViewById(R.id.new_sapce_follows);
        waitFor(() -> "0".equals(follows.getText().toString()));
        Intent intent = new Intent(app, ProfileActivity.class).putExtra("gaao_profile_info", profile(bea));
        Activity page = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        idle(100);
        page.findViewById(R.id.new_space_userinfo_follow_layout).performClick();
        waitFor(() -> profile(bea).mIsFollowed == 1 && !"0".equals(follows.getText().toString()));
        assertEquals("1", follows.getText().toString());
        page.findViewById(R.id.new_space_userinfo_follow_layout).performClick();
        waitFor(() -> profile(bea).mIsFollowed == 0 && "0".equals(follows.getText().toString()));
    }

    /** Refusals show their message: liking one's own recording, a recording nobody liked, the map without Google Maps. */
    @Test
    public void refusalsShowTheirMessage() throws Exception {
        login("ann");
        int song = publish(0, 0);
        NewListenActivity listen = openListen(song);
        waitFor(() -> listen.findViewById(R.id.video_center_layout_loading).getVisibility() == View.GONE);
        listen.findViewById(R.id.listen_like).performClick();
        assertTitle(R.string.listen_like_yourself);
        listen.findViewById(R.id.listen_data_layout_layout_like_layout).performClick();
        Activity likers = Robolectric.buildActivity(LikesActivity.class, shadowOf(listen).getNextStartedActivityForResult().intent).setup().get();
        waitFor(() -> likers.findViewById(R.id.rl_likes_empty_layout).getVisibility() == View.VISIBLE);
        Robolectric.buildActivity(MapActivity.class).setup();
        assertTitle(R.string.ask_google_service_title);
    }

    // ------------------------------------------------------------------ helpers

    private void assertTitle(int title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(title), ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
    }

    /** Toggles the like on the listen screen, waits until its like count shows the server's answer, and goes back. */
    private void likeOnListenScreen(NewListenActivity listen) throws Exception {
        TextView count = listen.findViewById(R.id.bottom_listen_tv_like_num);
        waitFor(() -> count.getText().length() > 0);
        String before = count.getText().toString();
        listen.findViewById(R.id.listen_like).performClick();
        waitFor(() -> !count.getText().toString().equals(before));
        listen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** The like marks a hall list holds for a recording, joined ("" when it is not listed). */
    private static String likes(AdapterView<?> list, int song) {
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            for (Object info : item instanceof List ? (List<?>) item : java.util.Collections.singletonList(item)) {
                if (info instanceof FeedInfo && ((FeedInfo) info).getId() == song) {
                    marks.append(((FeedInfo) info).getIsLike());
                }
            }
        }
        return marks.toString();
    }

    /** From the main screen: plays the recording from the latest list and opens the listen screen on it. */
    private NewListenActivity openListen(int song) throws Exception {
        GaaoFragmentActivity main = Robolectric.buildActivity(GaaoFragmentActivity.class).setup().get();
        return openListen(main, main.findViewById(R.id.newfeed_like_listview), song);
    }

    /** Plays the recording from a hall list and opens the listen screen on it. */
    private NewListenActivity openListen(GaaoFragmentActivity main, ListView list, int song) throws Exception {
        tapSong(main, list, song);
        waitFor(() -> player.isPlaying() && player.getFeedInfo().getId() == song);
        tapSong(main, list, song);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(NewListenActivity.class, intent).setup().get();
    }

    /** Taps the cell of a two-column feed list that shows the recording. */
    private void tapSong(Activity activity, ListView list, int song) throws Exception {
        View[] cell = new View[1];
        waitFor(() -> {
            layout(activity);
            for (int i = 0; i < list.getChildCount(); i++) {
                Object pair = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
                for (int c = 0; pair instanceof List && c < ((List<?>) pair).size(); c++) {
                    if (((FeedInfo) ((List<?>) pair).get(c)).getId() == song) {
                        cell[0] = list.getChildAt(i).findViewById(c == 0 ? R.id.item_listview_left : R.id.item_listview_right);
                    }
                }
            }
            return cell[0] != null;
        }, 20000);
        cell[0].performClick();
    }

    /** The first shown row of a list (after its headers). */
    private View waitForRow(Activity activity, ListView list) throws Exception {
        View[] row = new View[1];
        waitFor(() -> {
            layout(activity);
            int first = Math.max(0, list.getHeaderViewsCount() - list.getFirstVisiblePosition());
            return first < list.getChildCount() - list.getFooterViewsCount() && (row[0] = list.getChildAt(first)) != null;
        }, 20000);
        return row[0];
    }

    /** The recording as the server shows it to the logged-in user. */
    private FeedInfo song(int id) throws Exception {
        return AppTestSupport.listen(app, String.valueOf(id));
    }

    /** A user's profile as the server shows it to the logged-in user. */
    private UserProfileInfo profile(String uid) throws Exception {
        UserProfileInfo[] user = new UserProfileInfo[1];
        new UserProfileInfoTask(app, uid) {
            @Override
            public void onTaskSucceed(UserProfileInfo info) {
                user[0] = info;
            }

            @Override
            public void onTaskErr(Exception e) {
                throw new AssertionError(e);
            }
        }.execute();
        waitFor(() -> user[0] != null);
        return user[0];
    }

    /** Logs in (making the user on first use) through the app's own third-party login; returns the uid. */
    private String login(String name) throws Exception {
        return AppTestSupport.login(app, "FACEBOOK", name + run).mUID;
    }

    /** Publishes a recording of song 7001 at a place as the logged-in user, as the upload manager does; returns its id. */
    private int publish(double latitude, double longitude) throws Exception {
        return Integer.parseInt(AppTestSupport.publish(app, "type", "AUDIO", "songId", "7001", "cover", "", "desc", "take", "pics", "",
                "longitude", String.valueOf(longitude), "latitude", String.valueOf(latitude), "isHeadphone", "1"));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
