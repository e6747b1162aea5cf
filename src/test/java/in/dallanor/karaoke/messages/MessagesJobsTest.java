package in.dallanor.karaoke.messages;

import static in.dallanor.karaoke.AppTestSupport.layout;
import static in.dallanor.karaoke.AppTestSupport.shows;
import static in.dallanor.karaoke.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import in.dallanor.karaoke.AppTestSupport;
import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.ChatItemAdapter;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.commbean.BlackListInfo;
import in.dallanor.karaoke.commbean.ChatContent;
import in.dallanor.karaoke.commbean.ChatList;
import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.commbean.News;
import in.dallanor.karaoke.commbean.LikeInfo;
import in.dallanor.karaoke.customview.dialog.CustomUpdatingDialog;
import in.dallanor.karaoke.database.NewsDataBase;
import in.dallanor.karaoke.gcm.MyGcmListenerService;
import in.dallanor.karaoke.interfaces.DefaultSendMessageStateChangListener;
import in.dallanor.karaoke.net.Cookie;
import in.dallanor.karaoke.net.task.AddCommentTask;
import in.dallanor.karaoke.net.task.AddFollowTask;
import in.dallanor.karaoke.net.task.LikeTask;
import in.dallanor.karaoke.net.task.SongCommentTask;
import in.dallanor.karaoke.player.IsingPlayerManager;
import in.dallanor.karaoke.service.WebSocketClientService;
import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;
import in.dallanor.karaoke.ui.event.EventHome;
import in.dallanor.karaoke.ui.framework.GaaoFragmentActivity;
import in.dallanor.karaoke.ui.hall.NewListenActivity;
import in.dallanor.karaoke.ui.init.LauncherActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.ui.login.oauth2login.common.ShareInfo;
import in.dallanor.karaoke.ui.message.MessageFansActivity;
import in.dallanor.karaoke.ui.message.MessageLikeActivity;
import in.dallanor.karaoke.ui.message.chat.ChatBoardActivity;
import in.dallanor.karaoke.ui.message.chat.FindChatTargetActivity;
import in.dallanor.karaoke.ui.message.chat.ShareSongByChatActivity;
import in.dallanor.karaoke.ui.settings.BlackListActivity;
import in.dallanor.karaoke.ui.settings.SettingGcmActivity;
import in.dallanor.karaoke.ui.transfer.NotificationCloseTransferService;
import in.dallanor.karaoke.ui.transfer.NotificationOpenNewListenerTransferActivity;
import in.dallanor.karaoke.ui.transfer.NotificationPlayTransferService;
import in.dallanor.karaoke.utils.DateUtil;
import in.dallanor.karaoke.utils.MusicPlayBarNotificationUtils;
import in.dallanor.karaoke.utils.SaveNewsUtils;

/**
 * The update, notifications, the play bar and messages against the stand-in server: each user is made through the
 * app's own login; the other side of a chat is a plain WebSocket with that user's cookie.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MessagesJobsTest.ShadowReusingBitmapFactory.class)
public class MessagesJobsTest {
    private static final int CHAT_NOTIFY_ID = 12138;
    private Application app;
    private NewsDataBase db;
    private final String run = String.valueOf(System.nanoTime() % 1000000);
    /** Requests answered so far. */
    private int done;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = NewsDataBase.getInstance(app);
        // The app keeps these in statics; a test starts logged out and without a chat service.
        Cookie.cleanCookie();
        WebSocketClientService.webSocketClientService = null;
    }

    // ------------------------------------------------------------------ jobs

    /**
     * The launch offers the server's newer version; "update" downloads its APK whole, the signature check finds the
     * device's app signed with the update's key, and the installer is started on the downloaded file.
     */
    @Test
    public void updateDownloadsAndInstallsAMatchingApk() throws Exception {
        File apk = new File(in.dallanor.karaoke.constants.FileConstants.WORK_FOLODER_APK);
        apk.delete();  // no earlier download to reuse
        LauncherActivity launcher = offerUpdate();
        byte[] served = served();
        setInstalledKey(key("update.p12"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomUpdatingDialog);
        Intent install = nextStarted(launcher, 60000);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        assertTrue(Arrays.equals(served, Files.readAllBytes(apk.toPath())));
        assertTrue(launcher.isFinishing());
        // The next start's "update" installs the file already downloaded, with no new download.
        launcher = offerUpdate();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomUpdatingDialog);
        assertEquals(apk.getAbsolutePath(), shadowOf(launcher).getNextStartedActivity().getData().getPath());
        assertTrue(launcher.isFinishing());
    }

    /** The update's error path: an update signed with another key than the device's app is deleted and a retry offered. */
    @Test
    public void updateRefusesAnApkSignedWithAnotherKey() throws Exception {
        LauncherActivity launcher = offerUpdate();
        byte[] served = served();
        // The device's app carries another key: the stand-in server's certificate.
        try (InputStream in = Files.newInputStream(new File("stubs/server/target/data/server.cer").toPath())) {
            setInstalledKey(CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        File apk = new File(in.dallanor.karaoke.constants.FileConstants.WORK_FOLODER_APK);
        // The main looper stays still until the file is whole, so the check has not yet run on it.
        long end = System.currentTimeMillis() + 30000;
        while (!(apk.length() == served.length && Arrays.equals(Files.readAllBytes(apk.toPath()), served))) {
            assertTrue("download not whole", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        waitFor(() -> isShowing(R.string.download_error_title), 30000);
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertFalse(apk.exists());
    }

    /** A push shows a notification; its tap with no screen open starts the launcher, which opens the likes. */
    @Test
    public void pushNotificationOpensItsListThroughTheLauncher() throws Exception {
        String ann = login("ann");
        // Another user's topic whose id begins with this one's is not shown.
        MyGcmListenerService other = push("/topics/prod-message-LIKE-" + ann + "0", "fromuser", "Bea");
        waitFor(() -> shadowOf(other).isStoppedBySelf());
        assertNull(notifications().getNotification(MyGcmListenerService.TYPE_MESSAGE_LIKE));
        push("/topics/prod-message-LIKE-" + ann, "fromuser", "Bea");
        Notification n = waitForNotification(MyGcmListenerService.TYPE_MESSAGE_LIKE);
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Bea"));
        n.contentIntent.send();
        Intent launch = nextStarted(app);
        assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("gaao_broadcast_likes", launch.getStringExtra("broadcastType"));
        Intent likes = throughLauncher(launch);
        assertEquals(MessageLikeActivity.class.getName(), likes.getComponent().getClassName());
        assertTrue(likes.getBooleanExtra("gaao_is_from_launcher", false));
        // Back from a list opened this way leads to the main screen's message tab.
        Activity list = Robolectric.buildActivity(MessageLikeActivity.class, likes).setup().get();
        list.onBackPressed();
        Intent main = nextStarted(list);
        assertEquals(GaaoFragmentActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("click", 0));
    }

    /** A kind switched off in the push settings shows no notification; switched on again, it does. */
    @Test
    public void pushSettingsChooseWhatIsShown() throws Exception {
        String ann = login("ann");
        Activity settings = Robolectric.buildActivity(SettingGcmActivity.class).setup().get();
        settings.findViewById(R.id.gcm_fans_checkbox).performClick();
        assertFalse(GaaoSharedPref.getGcmFansNotification());
        MyGcmListenerService service = push("/topics/prod-message-FANS-" + ann, "fromuser", "Bea");
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertNull(notifications().getNotification(MyGcmListenerService.TYPE_MESSAGE_FANS));
        settings.findViewById(R.id.gcm_fans_checkbox).performClick();
        push("/topics/prod-message-FANS-" + ann, "fromuser", "Bea");
        waitForNotification(MyGcmListenerService.TYPE_MESSAGE_FANS);
    }

    /** A playing song puts up the play bar; its buttons pause, play, go next, open the listen screen and close. */
    @Test
    public void playBarNotification() throws Exception {
        login("ann");
        List<FeedInfo> songs = new ArrayList<>();
        songs.add(listen(publish()));
        songs.add(listen(publish()));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity main = Robolectric.buildActivity(GaaoFragmentActivity.class).setup().get();
        IsingPlayerManager player = IsingPlayerManager.getInstance(app);
        player.playCurrentSongListAtPosition(songs, 0);
        waitForNotification(MusicPlayBarNotificationUtils.MusicPlayBarNotificationId);
        assertTrue(player.getPlayWhenReadyStatus());

        tapService(NotificationPlayTransferService.class);
        assertFalse(player.getPlayWhenReadyStatus());
        tapService(NotificationPlayTransferService.class);
        assertTrue(player.getPlayWhenReadyStatus());

        PendingIntent.getBroadcast(app, 0, new Intent(MusicPlayBarNotificationUtils.NOTFICATION_PLAY_NEXT),
                PendingIntent.FLAG_NO_CREATE).send();
        waitFor(() -> player.getFeedInfo().getId() == songs.get(1).getId());

        Robolectric.buildActivity(NotificationOpenNewListenerTransferActivity.class).setup();
        assertEquals(NewListenActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        tapService(NotificationCloseTransferService.class);
        assertNull(notifications().getNotification(MusicPlayBarNotificationUtils.MusicPlayBarNotificationId));
        assertFalse(player.getPlayWhenReadyStatus());
    }

    /**
     * The chat service stores a message from another user, lists the chat and notifies; the tap opens that chat. After
     * two senders and a count reset by the open chat screen, one new message's tap opens its own sender's chat.
     */
    @Test
    public void chatServiceStoresListsAndNotifies() throws Exception {
        String bea = login("bea");
        Peer peer = new Peer();
        String cat = login("cat");
        Peer catPeer = new Peer();
        String ann = login("ann");
        SaveNewsUtils.saveNews(app); // as the launch does: the first news make the chat list
        startChatService();
        peer.sendText(ann, "hi Ann");
        long sent = peer.await("recall").getLong("timestamp");
        Notification n = waitForNotification(CHAT_NOTIFY_ID);
        assertEquals("hi Ann", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        ChatContent stored = db.getChatContent(bea, 1, ann).get(0);
        assertEquals("hi Ann", stored.getContent());
        assertEquals(sent, stored.getSendDate()); // the server's time of sending, not of arrival
        assertEquals(0, stored.getIsRead());
        waitFor(() -> db.getChatListByFromUid(ann, bea) != null);
        n.contentIntent.send();
        Intent launch = nextStarted(app);
        assertEquals("gaao_broadcast_chart", launch.getStringExtra("broadcastType"));
        ChatList chat = (ChatList) launch.getBundleExtra("gaao_broadcast_bundle").getSerializable("chatListItem");
        assertEquals(Long.parseLong(bea), chat.getUid());

        peer.sendText(ann, "again");
        waitForChatText("again");
        catPeer.sendText(ann, "hi from Cat");
        waitFor(() -> notifications().getNotification(CHAT_NOTIFY_ID).extras.getCharSequence(Notification.EXTRA_TITLE)
                .toString().equals(app.getString(R.string.setting_gcm_title))); // two senders
        GaaoSharedPref.setChatPageIsOpened(true); // as the open chat screen does: the count starts again
        peer.sendText(ann, "seen");
        waitFor(() -> ReflectionHelpers.<Integer>getField(WebSocketClientService.getInstance(), "newMessageCount") == 0);
        GaaoSharedPref.setChatPageIsOpened(false);
        catPeer.sendText(ann, "one more");
        waitForChatText("one more").contentIntent.send();
        launch = nextStarted(app);
        chat = (ChatList) launch.getBundleExtra("gaao_broadcast_bundle").getSerializable("chatListItem");
        assertEquals(Long.parseLong(cat), chat.getUid());
    }

    /** A chat time shows as the chat adapters pass it: a message from just after the device's midnight reads as today's clock. */
    @Test
    public void chatTimeJustAfterMidnightReadsAsToday() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            Calendar sent = Calendar.getInstance();
            sent.set(Calendar.HOUR_OF_DAY, 0);
            sent.set(Calendar.MINUTE, 30);
            assertEquals("00:30", DateUtil.formatDisplayTime(sent.getTimeInMillis() - DateUtil.timeDifferenceWithGMT8()));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private Notification waitForChatText(String text) throws Exception {
        waitFor(() -> notifications().getNotification(CHAT_NOTIFY_ID) != null
                && text.equals(String.valueOf(notifications().getNotification(CHAT_NOTIFY_ID).extras.getCharSequence(Notification.EXTRA_TEXT))), 15000);
        return notifications().getNotification(CHAT_NOTIFY_ID);
    }

    /** The message tab's rows, the notices' among them, open the notice lists, which show what the server's news holds. */
    @Test
    public void noticeListsShowTheServersNews() throws Exception {
        String ann = login("ann");
        String song = publish();
        String bea = login("bea");
        new AddFollowTask(app, ann) {
            @Override
            public void onTaskSucceed(BasicResponse r) {
                done++;
            }

            @Override
            public void onTaskErr(Exception e) {
                throw new AssertionError(e);
            }
        }.execute();
        new LikeTask(app, song) {
            @Override
            public void onTaskSucceed(LikeInfo r) {
                done++;
            }

            @Override
            public void onTaskErr(Exception e) {
                throw new AssertionError(e);
            }
        }.execute();
        new SongCommentTask(app, song, "nice one", "", "") {
            @Override
            public void onTaskSucceed(JSONObject r) {
                done++;
            }

            @Override
            public void onTaskErr(Exception e) {
                throw new AssertionError(e);
            }
        }.execute();
        new AddCommentTask(app, "hello Ann", ann, "", false) {
            @Override
            public void onTaskSucceed(JSONObject r) {
                done++;
            }

            @Override
            public void onTaskErr(Exception e) {
                throw new AssertionError(e);
            }
        }.execute();
        waitFor(() -> done == 4);
        login("ann");
        SaveNewsUtils.saveNews(app);
        waitFor(() -> db.getUnReadCount(new int[]{201}, ann) == 1);

        Activity main = Robolectric.buildActivity(GaaoFragmentActivity.class, new Intent().putExtra("click", 1)).setup().get();
        ListView rows = main.findViewById(R.id.message_center_list);
        waitFor(() -> rows.getCount() >= 5);
        assertTrue(shows(main, app.getString(R.string.base_message_notice))); // the notice row has no latest text
        assertList(main, rows, 201, "bea" + run);
        assertList(main, rows, 204, "bea" + run);
        assertList(main, rows, 407, "nice one");
        assertList(main, rows, 409, "bea" + run);
        assertList(main, rows, 101, "Evening classics");
    }

    /** Two users chat: sent, received, stored, read while open, refused while muted and sent again once unmuted. */
    @Test
    public void chatWithAnotherUser() throws Exception {
        String bea = login("bea");
        Peer peer = new Peer();
        String ann = login("ann");
        startChatService();
        // The message tab's "new chat": find Bea by name and open a chat with her.
        Intent search = nextStarted(AppTestSupport.messageTabAction(R.id.message_center_new_chat));
        assertEquals(FindChatTargetActivity.class.getName(), search.getComponent().getClassName());
        Activity find = Robolectric.buildActivity(FindChatTargetActivity.class, search).setup().get();
        ((EditText) find.findViewById(R.id.search_et_search)).setText("bea" + run);
        find.findViewById(R.id.iv_find_chat_target_search).performClick();
        ListView found = find.findViewById(R.id.find_chat_target_listview);
        waitFor(() -> found.getCount() > 1); // a row, then the load-more footer
        found.performItemClick(null, 0, 0);
        Intent chat = nextStarted(find);
        // A search that finds no one replaces Bea's row with the no-result view.
        ((EditText) find.findViewById(R.id.search_et_search)).setText("nobody" + run);
        find.findViewById(R.id.iv_find_chat_target_search).performClick();
        waitFor(() -> find.findViewById(R.id.find_target_noresult_layout).getVisibility() == View.VISIBLE);
        ChatBoardActivity board = Robolectric.buildActivity(ChatBoardActivity.class, chat).setup().get();
        idle(100);
        send(board, "hello Bea");
        assertFalse(shows(board, app.getString(R.string.jiazaizhong))); // no loading rows once the thread is loaded
        assertEquals("hello Bea", peer.await("receivemessage").getJSONArray("results").getJSONObject(0).getString("content"));
        waitFor(() -> db.getChatContent(bea, 1, ann).get(0).getSendState() == 2);
        waitFor(() -> "hello Bea".equals(db.getChatListByFromUid(ann, bea).getLatest_content()));

        peer.sendText(ann, "hi Ann");
        waitFor(() -> shows(board, "hi Ann"));
        assertEquals(0, db.getUnReadCountBySenderUid(bea));
        assertNull(notifications().getNotification(CHAT_NOTIFY_ID));

        peer.send("{method:\"addblacklist\",blackuid:" + ann + ",type:\"CHAT\",clientdate:1}");
        waitFor(() -> db.queryIsPullBlackFromPassivity(bea, ann) > 0);
        send(board, "still there?");
        assertEquals(app.getString(R.string.black_by_others), ShadowToast.getTextOfLatestToast());
        assertEquals(2, db.getChatContent(bea, 1, ann).size());

        peer.send("{method:\"removeblacklist\",blackuid:" + ann + ",type:\"CHAT\",clientdate:2}");
        waitFor(() -> db.queryIsPullBlackFromPassivity(bea, ann) == 0);
        send(board, "back again");
        assertEquals("back again", peer.await("receivemessage").getJSONArray("results").getJSONObject(0).getString("content"));
    }

    /** A recording shared by chat with someone followed reaches them as a song card. */
    @Test
    public void shareRecordingByChat() throws Exception {
        String bea = login("bea");
        Peer peer = new Peer();
        String ann = login("ann");
        String song = publish();
        new AddFollowTask(app, bea) {
            @Override
            public void onTaskSucceed(BasicResponse r) {
                done++;
            }

            @Override
            public void onTaskErr(Exception e) {
                throw new AssertionError(e);
            }
        }.execute();
        waitFor(() -> done == 1);
        startChatService();
        ShareInfo share = new ShareInfo();
        share.setUserSongId(song);
        share.setSongName("Morning Bells");
        share.setDescription("Listen");
        share.setUrl("http://www.sing-share.example/music/" + song);
        Activity picker = Robolectric.buildActivity(ShareSongByChatActivity.class,
                new Intent(app, ShareSongByChatActivity.class).putExtra("shareInfo", share)).setup().get();
        ListView friends = picker.findViewById(R.id.share_song_chat_listview);
        waitFor(() -> shows(picker, "bea" + run));
        friends.performItemClick(friends.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        JSONObject got = peer.await("receivemessage").getJSONArray("results").getJSONObject(0);
        assertEquals("SHARE", got.getString("contentType"));
        assertEquals(song, got.getString("usersongid"));
        waitFor(() -> db.getChatContent(bea, 1, ann).get(0).getSendState() == 2);
    }

    /** A muted user is listed with the muted users and unmuted from there, here and on the server. */
    @Test
    public void unmuteFromTheMutedList() throws Exception {
        String bea = login("bea");
        String ann = login("ann");
        WebSocketClientService service = startChatService();
        BlackListInfo info = new BlackListInfo();
        info.setUid(bea);
        info.setType("CHAT");
        service.blackListRequest(info, "addblacklist");
        waitFor(() -> db.queryIsPullBlackFromInitiative(bea, ann) > 0);
        Activity list = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.black_list_listview);
        waitFor(() -> { layout(list); return rows.getChildCount() == 1; });
        rows.getChildAt(0).findViewById(R.id.black_list_unlocked_btn).performClick();
        waitFor(() -> list.findViewById(R.id.black_list_nodata_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, db.queryIsPullBlackFromInitiative(bea, ann));
        // The server forgot it too: the next connection's list of users I muted is empty.
        login("bea");
        Peer asBea = new Peer();
        assertEquals(0, asBea.await("serverblacklistinit").getJSONArray("fromlist").length());
    }

    // ------------------------------------------------------------------ rules and error paths

    /** An event notice opens the event, also from a cold start through the launcher. */
    @Test
    public void eventNoticeColdStartOpensTheEvent() throws Exception {
        login("ann");
        push("/topics/prod-notice-EN", "pushid", "12", "type", "event", "message", "Sing-off!");
        Notification n = waitForNotification(MyGcmListenerService.TYPE_NOTICE_FOR_EVENT);
        n.contentIntent.send();
        Intent launch = nextStarted(app);
        assertEquals("gaao_broadcast_announcements_event", launch.getStringExtra("broadcastType"));
        Intent event = throughLauncher(launch);
        assertEquals(EventHome.class.getName(), event.getComponent().getClassName());
        assertEquals("12", event.getStringExtra("event_id"));
    }

    /** With the app running, a push's tap opens its list directly. */
    @Test
    public void pushTapWhileRunningOpensTheListDirectly() throws Exception {
        String ann = login("ann");
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.numActivities = 1;
        ((ShadowAppTask) Shadow.extract(task)).setTaskInfo(info);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(Collections.singletonList(task));
        push("/topics/prod-message-FANS-" + ann, "fromuser", "Bea");
        waitForNotification(MyGcmListenerService.TYPE_MESSAGE_FANS).contentIntent.send();
        Intent list = nextStarted(app);
        assertEquals(MessageFansActivity.class.getName(), list.getComponent().getClassName());
        assertFalse(list.hasExtra("gaao_is_from_launcher"));
    }

    /** Pushes for another user, or while logged out, show nothing. */
    @Test
    public void pushForSomeoneElseShowsNothing() throws Exception {
        String ann = login("ann");
        MyGcmListenerService other = push("/topics/prod-message-LIKE-0", "fromuser", "Bea");
        Cookie.cleanCookie();
        MyGcmListenerService loggedOut = push("/topics/prod-message-LIKE-" + ann, "fromuser", "Bea");
        waitFor(() -> shadowOf(other).isStoppedBySelf() && shadowOf(loggedOut).isStoppedBySelf());
        assertNull(notifications().getNotification(MyGcmListenerService.TYPE_MESSAGE_LIKE));
    }

    /** With no chat service running, the muted list starts it and then listens to it. */
    @Test
    public void mutedListStartsTheChatService() throws Exception {
        login("ann");
        Robolectric.buildActivity(BlackListActivity.class).setup();
        nextService(WebSocketClientService.class);
    }

    /** A failed message shows the failed mark; a tap on it resends the message once the service is up. */
    @Test
    public void failedMessageIsResent() throws Exception {
        String bea = login("bea");
        Peer peer = new Peer();
        String ann = login("ann");
        ChatBoardActivity board = openChat(bea);
        send(board, "are you there");
        assertEquals(3, db.getChatContent(bea, 1, ann).get(0).getSendState());
        startChatService();
        idle(1500);
        View mark = board.findViewById(R.id.send_progressbar);
        assertEquals(View.VISIBLE, mark.getVisibility());
        mark.performClick();
        assertEquals("are you there", peer.await("receivemessage").getJSONArray("results").getJSONObject(0).getString("content"));
        waitFor(() -> db.getChatContent(bea, 1, ann).get(0).getSendState() == 2);
    }

    /** A notice list deletes a row after asking; the last one gone, the empty text shows; RESULT_OK once a row was read. */
    @Test
    public void noticeListDeletesAndReportsRead() throws Exception {
        String ann = login("ann");
        News news = new News();
        news.setId(Long.parseLong(run));
        news.setUid(Long.parseLong(ann));
        news.setCode(201);
        news.setFromId(1);
        news.setFromName("Bea");
        news.setDate(System.currentTimeMillis());
        db.saveNews(news);
        MessageFansActivity list = Robolectric.buildActivity(MessageFansActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.message_list);
        layout(list);
        rows.getChildAt(0).findViewById(R.id.message_text).performClick();
        assertEquals(0, db.getUnReadCount(new int[]{201}, ann));
        assertTrue(list.isSetResult);
        rows.getChildAt(0).findViewById(R.id.message_text).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.message_list_empty).getVisibility());
        list.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in (making the user on first use) through the app's own third-party login; returns the uid. */
    private String login(String name) throws Exception {
        return AppTestSupport.login(app, "FACEBOOK", name + run).mUID;
    }

    /** Publishes a recording of song 7001 as the logged-in user, as the upload manager does; returns its id. */
    private String publish() throws Exception {
        return AppTestSupport.publish(app, "type", "AUDIO", "songId", "7001", "cover", "", "desc", "take", "pics", "",
                "longitude", "0.0", "latitude", "0.0", "isHeadphone", "1");
    }

    private FeedInfo listen(String userSongId) throws Exception {
        return AppTestSupport.listen(app, userSongId);
    }

    /** A push as the GCM stand-in delivers it: an intent to MyGcmListenerService. */
    private MyGcmListenerService push(String from, String... data) {
        Intent intent = new Intent(app, MyGcmListenerService.class).putExtra("from", from);
        for (int i = 0; i < data.length; i += 2) {
            intent.putExtra(data[i], data[i + 1]);
        }
        return Robolectric.buildService(MyGcmListenerService.class, intent).create().startCommand(0, 1).get();
    }

    private WebSocketClientService startChatService() throws Exception {
        WebSocketClientService service = Robolectric.buildService(WebSocketClientService.class).create().get();
        boolean[] open = new boolean[1];
        service.setSendMessageStateChangeListener(new DefaultSendMessageStateChangListener() {
            @Override
            public void connectSucceed() {
                open[0] = true;
            }
        });
        service.onStartCommand(new Intent(app, WebSocketClientService.class), 0, 1);
        waitFor(() -> open[0]);
        idle(200);
        return service;
    }

    private ChatBoardActivity openChat(String uid) throws Exception {
        ChatList chat = new ChatList();
        chat.setUid(Long.parseLong(uid));
        chat.setSenderName("bea" + run);
        chat.setCode(301);
        Intent intent = new Intent(app, ChatBoardActivity.class).putExtra("chatListItem", chat).putExtra("saveChatList", true);
        ChatBoardActivity board = Robolectric.buildActivity(ChatBoardActivity.class, intent).setup().get();
        idle(100);
        return board;
    }

    private void send(ChatBoardActivity board, String text) {
        // Each message gets its own send time.
        idle(10);
        ((EditText) board.findViewById(R.id.chat_board_input)).setText(text);
        board.findViewById(R.id.chat_board_send).performClick();
        idle(100);
    }

    /** Taps a message-centre row and checks that its list shows text. */
    private void assertList(Activity main, ListView rows, int code, String text) throws Exception {
        ChatItemAdapter adapter = (ChatItemAdapter) rows.getAdapter();
        int position = 0;
        while (((ChatList) adapter.getItem(position)).getCode() != code) {
            position++;
        }
        rows.performItemClick(null, position, position);
        Intent intent = nextStarted(main);
        Activity list = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        assertTrue(code + " shows " + text, shows(list, text));
    }

    /** Starts the app from its launcher icon and waits for the update offer. */
    private LauncherActivity offerUpdate() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 15000);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString().contains("1.1.2"));
        return launcher;
    }

    /** The offered APK as the server serves it (made on its first request, with its signing key). */
    private static byte[] served() throws Exception {
        try (InputStream in = new URL(GaaoApplication.apkUpdatesInfo.mApkUrl).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The certificate of a key store in the stand-in server's data. */
    private static Certificate key(String store) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(new File("stubs/server/target/data/" + store).toPath())) {
            keys.load(in, "changeit".toCharArray());
        }
        return keys.getCertificate(keys.aliases().nextElement());
    }

    /** Signs the device's installed app with this certificate, as the device's package manager holds it. */
    private void setInstalledKey(Certificate key) throws Exception {
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.signatures = new Signature[]{new Signature(key.getEncoded())};
    }

    /** Starts the launcher with a notification's intent, declines the update it offers, and returns the screen it opens. */
    private Intent throughLauncher(Intent launch) throws Exception {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 15000);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancle).performClick();
        return nextStarted(launcher, 20000);
    }

    private void tapService(Class<? extends Service> service) throws Exception {
        PendingIntent.getService(app, 0, new Intent(app, service), PendingIntent.FLAG_NO_CREATE).send();
        Robolectric.buildService(service, nextService(service)).create().startCommand(0, 1);
        idle(100);
    }

    /** The next start of this service, past the starts of others. */
    private Intent nextService(Class<? extends Service> service) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!service.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf(notificationManager());
    }

    private Notification waitForNotification(int id) throws Exception {
        waitFor(() -> notifications().getNotification(id) != null, 15000);
        return notifications().getNotification(id);
    }

    private boolean isShowing(int title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView view = dialog.findViewById(R.id.tv_title);
        return dialog.isShowing() && view != null && app.getString(title).equals(view.getText().toString());
    }

    private Intent nextStarted(Context context) throws Exception {
        return nextStarted(context, 10000);
    }

    private Intent nextStarted(Context context, long timeout) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = context instanceof Activity ? shadowOf((Activity) context).getNextStartedActivity()
                : shadowOf((Application) context).getNextStartedActivity()) != null, timeout);
        return next[0];
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Android decodes into options.inBitmap, as Fresco's decoder requires; Robolectric's decoder makes a new bitmap. */
    @Implements(BitmapFactory.class)
    public static class ShadowReusingBitmapFactory extends ShadowBitmapFactory {
        @Implementation
        protected static Bitmap decodeStream(InputStream stream, Rect padding, BitmapFactory.Options options) {
            Bitmap bitmap = ShadowBitmapFactory.decodeStream(stream, padding, options);
            if (bitmap == null || options == null || options.inBitmap == null) {
                return bitmap;
            }
            options.inBitmap.reconfigure(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            return options.inBitmap;
        }
    }

    /** The other user's chat client: a plain WebSocket with the cookie of the user logged in when it is made. */
    private static class Peer extends WebSocketClient {
        final List<JSONObject> received = new CopyOnWriteArrayList<>();
        final String uid = LoginManager.getLoginUserID();

        Peer() throws Exception {
            super(new URI(WebSocketClientService.HOST + "?" + GaaoSharedPref.getCookieStr()));
            assertTrue(connectBlocking());
        }

        void sendText(String to, String text) {
            send("{method:\"sendmessage\",content:{type:\"TEXT\", text:" + JSONObject.quote(text) + ", usersongid:\"0\"}, uid:\""
                    + uid + "\" , touid:\"" + to + "\" , clientdate:\"" + System.nanoTime() + "\"}");
        }

        /** The first frame of this method not yet taken. */
        JSONObject await(String method) throws Exception {
            JSONObject[] hit = new JSONObject[1];
            waitFor(() -> {
                for (JSONObject frame : received) {
                    if (method.equals(frame.optString("method"))) {
                        received.remove(frame);
                        hit[0] = frame;
                        return true;
                    }
                }
                return false;
            });
            return hit[0];
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
            try {
                received.add(new JSONObject(message));
            } catch (Exception ignored) {
                // not JSON: nothing the client reads
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception e) {
        }
    }
}
