package in.dallanor.karaoke.profiles;

import static in.dallanor.karaoke.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

import in.dallanor.karaoke.AppTestSupport;
import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.BaseProfileAdapter;
import in.dallanor.karaoke.adapter.PersonalSpacePhotoAdapter;
import in.dallanor.karaoke.commbean.CountryBean;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.constants.CodeConstants;
import in.dallanor.karaoke.constants.FileConstants;
import in.dallanor.karaoke.net.Cookie;
import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;
import in.dallanor.karaoke.ui.framework.GaaoFragmentActivity;
import in.dallanor.karaoke.ui.gallery.ImageCorpActivity;
import in.dallanor.karaoke.ui.gallery.PhotosActivity;
import in.dallanor.karaoke.ui.gallery.album.AlbumActivity;
import in.dallanor.karaoke.ui.gallery.album.AlbumContentActivity;
import in.dallanor.karaoke.ui.gallery.preview.PictureViewActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.ui.login.NewLoginActivity;
import in.dallanor.karaoke.ui.message.invite.FindFriendsActivity;
import in.dallanor.karaoke.ui.profiles.AudioRecorderActivity;
import in.dallanor.karaoke.ui.profiles.ChooseCountryActivity;
import in.dallanor.karaoke.ui.profiles.ChooseRegionActivity;
import in.dallanor.karaoke.ui.profiles.CommentsActivity;
import in.dallanor.karaoke.ui.profiles.FriendsActivity;
import in.dallanor.karaoke.ui.profiles.ProfileActivity;
import in.dallanor.karaoke.ui.profiles.ProfileEditActivity;
import in.dallanor.karaoke.ui.songstore.SongSearchActivity;

/**
 * Profiles, photos and friends through the app's screens against the stand-in server.
 * Users are made through the app's own login; a picture "taken" by the camera is a PNG the test writes.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ProfilesJobsTest {
    private Application app;
    private final String run = String.valueOf(System.nanoTime() % 1000000);

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device has shared storage
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Cookie.cleanCookie();
    }

    // ------------------------------------------------------------------ jobs

    /** The main screen's "me" page shows me; another user's page follows them (fans 1). Logged out, follow asks to log in. */
    @Test
    public void myPageAndFollowAnotherUser() throws Exception {
        String bea = login("bea");
        login("ann");
        mePage("ann");
        Activity page = profile(bea);
        waitFor(() -> text(page, R.id.space_user_name).equals("bea" + run));
        page.findViewById(R.id.new_space_userinfo_follow_layout).performClick();
        waitFor(() -> text(page, R.id.new_space_fans).equals("1"));
        Cookie.cleanCookie();
        page.findViewById(R.id.new_space_userinfo_follow_layout).performClick();
        assertTrue(shows(ShadowDialog.getLatestDialog(), R.string.account_login_ask));
    }

    /** My avatar opens the editor; name, memo and a city are saved and shown after my page reloads. A blank name is refused. */
    @Test
    public void editMyProfile() throws Exception {
        login("ann");
        Activity main = mePage("ann");
        main.findViewById(R.id.new_space_user_avatar).performClick();
        Intent toEdit = shadowOf(main).getNextStartedActivity();
        Activity edit = build(toEdit);
        waitFor(GaaoSharedPref::getWriteJsonEN, 20000); // the bundled countries are imported at start
        type(edit, R.id.edit_name, " ");
        menu(edit, 11111);
        assertEquals(app.getString(R.string.nickname_blank), ShadowToast.getTextOfLatestToast());
        type(edit, R.id.edit_name, "Annie" + run);
        type(edit, R.id.edit_memo, "I sing");
        edit.findViewById(R.id.edit_location).performClick();
        Intent toCountry = next(edit, ChooseCountryActivity.class);
        Activity country = build(toCountry);
        ListView countries = country.findViewById(R.id.choose_country_lv);
        int withCities = 0;
        while (((CountryBean) countries.getAdapter().getItem(withCities)).getHasCity() != 1) {
            withCities++;
        }
        click(countries, withCities);
        Intent toRegion = next(country, ChooseRegionActivity.class);
        Activity region = build(toRegion);
        click(region.findViewById(R.id.choose_region_lv), 0);
        back(region, toRegion, country);
        back(country, toCountry, edit);
        String place = text(edit, R.id.edit_location);
        assertTrue(place.contains("\t\t"));
        menu(edit, 11111);
        waitFor(edit::isFinishing, 15000);
        back(edit, toEdit, main);
        waitFor(() -> text(main, R.id.space_user_name).equals("Annie" + run) && text(main, R.id.new_space_user_intro).equals("I sing"));
        main.findViewById(R.id.new_space_user_avatar).performClick();
        assertEquals(place, text(build(shadowOf(main).getNextStartedActivity()), R.id.edit_location));
    }

    /** My page's voice button opens the recorder; a take is recorded and uploaded, and my page shows its length. An empty take asks for the microphone. */
    @Test
    public void recordVoiceIntroduction() throws Exception {
        login("ann");
        Activity main = mePage("ann");
        main.findViewById(R.id.new_space_top_audio_btn).performClick();
        Intent toRecorder = next(main, AudioRecorderActivity.class);
        File take = new File(FileConstants.PATH_TEMP, "bg.aac");
        take.getParentFile().mkdirs();
        new FileOutputStream(take).close(); // the microphone gave nothing
        Activity silent = build(toRecorder);
        silent.findViewById(R.id.record_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog(), R.string.permission_msg_audio));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        take.delete();
        Activity recorder = build(toRecorder);
        recorder.findViewById(R.id.record_button).performClick();
        File sound = new File(take.getPath() + ".part");
        try (FileOutputStream out = new FileOutputStream(sound)) {
            out.write(new byte[8192]);
        }
        assertTrue(sound.renameTo(take)); // whole at once: the recorder stops on an empty file
        Thread.sleep(1600);
        recorder.findViewById(R.id.finish_button).performClick();
        recorder.findViewById(R.id.upload_button).performClick();
        if (!recorder.isFinishing() && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick(); // upload over mobile data
        }
        waitFor(recorder::isFinishing, 15000);
        back(recorder, toRecorder, main);
        waitFor(() -> text(main, R.id.new_space_top_audio_play_text).matches("[1-9][0-9]*\"")); // about 2 s, by the wall clock
    }

    /** My album adds a photo taken with the camera and deletes it. An upload after the login lapsed asks to log in. */
    @Test
    public void photoAlbumAddAndDelete() throws Exception {
        login("ann");
        Activity photos = album();
        takePhoto(photos);
        AdapterView<?> grid = photos.findViewById(R.id.photoalbum_gridview);
        waitFor(() -> photos(grid) == 1);
        AppTestSupport.layout(photos);
        longPress(grid.getChildAt(0).findViewById(R.id.child_click_view));
        assertNull(shadowOf(photos).getNextStartedActivity()); // lifting the finger opens no preview over the dialog
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> app.getString(R.string.shanchuchenggong).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, photos(grid));
        Cookie.cleanCookie();
        takePhoto(photos);
        waitFor(() -> shows(ShadowDialog.getLatestDialog(), R.string.account_login_ask));
        assertEquals(0, photos(grid));
    }

    /** The local album lists a folder of the device, opens its pictures, crops one and hands "picPath" back up to the album screen, which uploads it. */
    @Test
    public void pickPictureFromDevice() throws Exception {
        login("ann");
        File folder = new File(app.getCacheDir(), "Camera" + run);
        File picture = png(new File(folder, "p.png"));
        Media.picture = picture.getPath();
        Activity photos = album();
        menu(photos, 11011);
        ShadowDialog.getLatestDialog().findViewById(61442).performClick();
        Intent toAlbum = next(photos, AlbumActivity.class);
        Activity device = build(toAlbum);
        ListView folders = device.findViewById(R.id.album_listview);
        waitFor(() -> folders.getAdapter() != null);
        click(folders, 0);
        Intent toContent = next(device, AlbumContentActivity.class);
        Activity content = build(toContent);
        cell(content.findViewById(R.id.album_content_gridview), 0).findViewById(R.id.child_click_view).performClick();
        Intent toCrop = next(content, ImageCorpActivity.class);
        assertEquals(picture.getPath(), toCrop.getStringExtra("gaao_corp_image_path"));
        crop(content, toCrop);
        back(content, toContent, device);
        back(device, toAlbum, photos);
        waitFor(() -> photos(photos.findViewById(R.id.photoalbum_gridview)) == 1);
    }

    /** A tapped album photo opens full screen; "save" stores it and scans it in, a second save says it is already there. */
    @Test
    public void viewAndSavePhoto() throws Exception {
        login("ann");
        Activity photos = album();
        takePhoto(photos);
        AdapterView<?> grid = photos.findViewById(R.id.photoalbum_gridview);
        waitFor(() -> photos(grid) == 1);
        cell(grid, 0).findViewById(R.id.child_click_view).performClick();
        Activity viewer = build(next(photos, PictureViewActivity.class));
        assertEquals("1/1", text(viewer, R.id.img_browse_title_text));
        viewer.findViewById(R.id.img_browse_down_image).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(app.getString(R.string.save_image_success)));
        waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())));
        viewer.findViewById(R.id.img_browse_down_image).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(app.getString(R.string.save_image_exist)));
    }

    /** A user's fans list shows who followed them; my follows list unfollows. A user nobody follows shows the empty notice. */
    @Test
    public void followersAndFollowing() throws Exception {
        String bea = login("bea");
        String ann = login("ann");
        Activity page = profile(bea);
        waitFor(() -> text(page, R.id.space_user_name).equals("bea" + run));
        page.findViewById(R.id.new_space_userinfo_follow_layout).performClick();
        waitFor(() -> text(page, R.id.new_space_fans).equals("1"));
        page.findViewById(R.id.new_space_fans_layout).performClick();
        Activity fans = build(next(page, FriendsActivity.class));
        waitFor(() -> shows(fans, "ann" + run));
        Activity follows = build(new Intent(app, FriendsActivity.class).putExtra("in.dallanor.karaoke.uid", ann)
                .putExtra("gaao_type_follows_fans", CodeConstants.CODE_FRIEND_FOLLOWS));
        waitFor(() -> shows(follows, "bea" + run));
        cell(follows.findViewById(R.id.friend_listview), 0).findViewById(R.id.friend_relations).performClick();
        waitFor(() -> app.getString(R.string.cancel_successfully).equals(ShadowToast.getTextOfLatestToast()));
        Activity none = build(new Intent(app, FriendsActivity.class).putExtra("in.dallanor.karaoke.uid", ann));
        waitFor(() -> none.findViewById(R.id.empty_infor).isShown() && text(none, R.id.empty_infor).equals(app.getString(R.string.fensi_list_nodata)));
    }

    /** My guestbook link opens another user's board; a message is posted and counted, an empty one is refused. */
    @Test
    public void guestbook() throws Exception {
        String bea = login("bea");
        login("ann");
        Activity page = profile(bea);
        waitFor(() -> text(page, R.id.space_user_name).equals("bea" + run));
        page.findViewById(R.id.new_space_message_layout).performClick();
        Activity board = build(next(page, CommentsActivity.class));
        board.findViewById(R.id.comments_send).performClick();
        assertEquals(app.getString(R.string.say_something), ShadowToast.getTextOfLatestToast());
        type(board, R.id.comments_edit, "Nice voice " + run);
        board.findViewById(R.id.comments_send).performClick();
        waitFor(() -> text(page, R.id.new_space_messages).equals("1"));
        page.findViewById(R.id.new_space_message_layout).performClick();
        Activity again = build(next(page, CommentsActivity.class));
        waitFor(() -> shows(again, "Nice voice " + run));
    }

    /**
     * The message tab's "find friends" lists recommended users and follows one; an empty search is refused, a search
     * opens the user search; for a user bound to Facebook, its Facebook tab gets their friends from the server.
     */
    @Test
    public void findAndFollowFriends() throws Exception {
        login("bea");
        login("ann");
        Activity find = build(next(AppTestSupport.messageTabAction(R.id.message_center_find_friends), FindFriendsActivity.class));
        // Linked services' tabs show the linked picture, the others keep the unlinked one.
        waitFor(() -> shadowOf(((ImageView) find.findViewById(R.id.tab_facebook)).getDrawable()).getCreatedFromResId() == R.drawable.find_friends_facebook);
        assertEquals(R.drawable.twitter_first, shadowOf(((ImageView) find.findViewById(R.id.tab_twitter)).getDrawable()).getCreatedFromResId());
        ListView users = find.findViewById(R.id.ising_friends_listview);
        waitFor(() -> users.getAdapter().getCount() > 0);
        cell(users, 0).findViewById(R.id.attention).performClick();
        waitFor(() -> app.getString(R.string.attention_success).equals(ShadowToast.getTextOfLatestToast()));
        find.findViewById(R.id.iv_search).performClick();
        assertEquals(app.getString(R.string.shuruneirongbunengweikong), ShadowToast.getTextOfLatestToast());
        type(find, R.id.search_et_search, "bea" + run);
        find.findViewById(R.id.iv_search).performClick();
        Intent search = next(find, SongSearchActivity.class);
        assertEquals("bea" + run, search.getStringExtra("keyword"));
        assertEquals(2, search.getIntExtra("type", 0));
        find.findViewById(R.id.tab_facebook).performClick();
        waitFor(() -> find.findViewById(R.id.tv_getpermission) != null && find.findViewById(R.id.tv_getpermission).isShown());
        find.findViewById(R.id.tv_getpermission).performClick();
        ListView facebook = find.findViewById(R.id.facebook_friends_listview);
        waitFor(() -> facebook.getAdapter().getCount() > 0);
    }

    /**
     * Find friends' Twitter and Instagram tabs: for a user signed in with the service, the tab's own sign-in lists the other
     * accounts linked to it.
     */
    @Test
    public void twitterAndInstagramTabsListAccountsLinkedToThem() throws Exception {
        int[] buttons = {R.id.login_twitter, R.id.login_instagram};
        int[] tabs = {R.id.tab_twitter, R.id.tab_instagram};
        int[] prompts = {R.id.tv_getpermission_twitter, R.id.tv_getpermission_instagram};
        for (int i = 0; i < tabs.length; i++) {
            String bea = i + "bea" + run, ann = i + "ann" + run;
            signIn(buttons[i], bea);
            signIn(buttons[i], ann);
            Activity find = build(next(AppTestSupport.messageTabAction(R.id.message_center_find_friends), FindFriendsActivity.class));
            find.findViewById(tabs[i]).performClick();
            int prompt = prompts[i];
            waitFor(() -> find.findViewById(prompt) != null && find.findViewById(prompt).isShown());
            find.findViewById(prompt).performClick();
            AppTestSupport.signInOnPage(ann);
            waitFor(() -> shows(find, bea));
        }
    }

    /** Profile editing refuses a name another user already holds is refused with "nickname exists", and the editor stays open. */
    @Test
    public void editProfileRefusesTakenName() throws Exception {
        login("bea");
        login("ann");
        Activity edit = build(new Intent(app, ProfileEditActivity.class).putExtra("ownerInfo", LoginManager.getLoginUserInfo()));
        type(edit, R.id.edit_name, "bea" + run);
        menu(edit, 11111);
        waitFor(() -> app.getString(R.string.nickname_exists).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!edit.isFinishing());
    }

    // ------------------------------------------------------------------ mended faults

    /** A profile hands its follow state back (result 12, "is_followed"); a photo added to my album refreshes my page. */
    @Test
    public void mends_followResultAndMyPageRefresh() throws Exception {
        String bea = login("bea");
        login("ann");
        Activity page = profile(bea);
        waitFor(() -> text(page, R.id.space_user_name).equals("bea" + run));
        page.findViewById(R.id.new_space_userinfo_follow_layout).performClick();
        waitFor(() -> shadowOf(page).getResultCode() == 12);
        assertEquals(1, shadowOf(page).getResultIntent().getIntExtra("is_followed", -1));
        page.findViewById(R.id.new_space_userinfo_follow_layout).performClick();
        waitFor(() -> shadowOf(page).getResultIntent().getIntExtra("is_followed", -1) == 0);

        Activity main = mePage("ann");
        main.findViewById(R.id.new_space_tab_photo_rb).performClick();
        waitFor(() -> ((PersonalSpacePhotoAdapter) rows(main)).getState() == 3); // loaded: no photos yet
        takePhoto(album());
        waitFor(() -> rows(main).getView(0, null, null).getTag() != null); // a row of photos
    }

    // ------------------------------------------------------------------ helpers

    /** Stands in for the device's media store: the one picture it lists, and the scan of the camera's output file. */
    public static class Media extends ContentProvider {
        static String picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            if (picture != null) {
                rows.addRow(new Object[]{picture});
            }
            return rows;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Logs in (or signs up) through the app's third-party login; returns the user's id. */
    private String login(String name) throws Exception {
        return AppTestSupport.login(app, "FACEBOOK", name + run).mUID;
    }

    /** Signs in on the login screen with a service's button, as this account of the service. */
    private void signIn(int button, String account) throws Exception {
        Cookie.cleanCookie();
        Activity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        login.findViewById(button).performClick();
        AppTestSupport.signInOnPage(account);
        waitFor(login::isFinishing);
    }

    /** The main screen on its "me" tab, once my name shows. */
    private Activity mePage(String name) throws Exception {
        Activity main = Robolectric.buildActivity(GaaoFragmentActivity.class).setup().get();
        main.findViewById(R.id.main_tab_me).performClick();
        waitFor(() -> text(main, R.id.space_user_name).equals(name + run));
        return main;
    }

    /** Opens a user's page as the lists do. */
    private Activity profile(String uid) {
        UserProfileInfo info = new UserProfileInfo();
        info.mUID = uid;
        return build(new Intent(app, ProfileActivity.class).putExtra("gaao_profile_info", info));
    }

    /** My own album, once loaded. */
    private Activity album() throws Exception {
        Activity photos = build(new Intent(app, PhotosActivity.class).putExtra("gaao_photos_request", PhotosActivity.PHOTOS_TYPE_DEFAULT));
        waitFor(() -> ((AdapterView<?>) photos.findViewById(R.id.photoalbum_gridview)).getAdapter() != null);
        return photos;
    }

    /** Album menu, "take a photo": the camera writes a picture, then the crop screen's OK. */
    private void takePhoto(Activity photos) throws Exception {
        menu(photos, 11011);
        ShadowDialog.getLatestDialog().findViewById(61441).performClick();
        Intent camera = shadowOf(photos).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        png(shot);
        shadowOf(photos).receiveResult(camera, Activity.RESULT_OK, null);
        crop(photos, next(photos, ImageCorpActivity.class));
    }

    /** Runs the crop screen started from {@code from} and hands its result back. */
    private void crop(Activity from, Intent toCrop) throws Exception {
        Activity crop = build(toCrop);
        waitFor(() -> crop.findViewById(R.id.image_corp_view).getWidth() > 0);
        crop.findViewById(R.id.image_corp_ok).performClick();
        assertTrue(new File(shadowOf(crop).getResultIntent().getStringExtra("picPath")).length() > 0);
        back(crop, toCrop, from);
    }

    private static File png(File file) throws Exception {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private static int photos(AdapterView<?> grid) {
        return ((BaseProfileAdapter<?>) grid.getAdapter()).getmData().size();
    }

    /** The rows of the me page's current tab. */
    private static Adapter rows(Activity main) {
        return ((HeaderViewListAdapter) ((ListView) main.findViewById(R.id.space_list_view)).getAdapter()).getWrappedAdapter();
    }

    private Activity build(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Intent next(Activity from, Class<?> screen) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Hands the result of a finished screen back to the one that started it. */
    private static void back(Activity done, Intent started, Activity to) {
        assertTrue(done.isFinishing());
        shadowOf(to).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    private static void menu(Activity a, int item) {
        ((Toolbar) a.findViewById(R.id.base_toolbar)).getMenu().performIdentifierAction(item, 0);
    }

    private static void click(AdapterView<?> list, int position) {
        list.performItemClick(cell(list, position), position, position);
    }

    /** A finger held on the view past the long-press time, then lifted. */
    private static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View cell(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    private static boolean shows(Dialog d, int text) {
        return shows(d.getWindow().getDecorView(), d.getContext().getString(text));
    }

    private static boolean shows(Activity a, String text) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return shows(root, text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text)) {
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
}
