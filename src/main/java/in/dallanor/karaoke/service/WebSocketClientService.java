/*
 * Keeps one WebSocket connection to the chat server for the logged-in user. It sends chat messages
 * and blacklist requests over it and dispatches each incoming frame by its "method" field. Most
 * results reach the UI through numbered Messages posted to mhandler, which fans them out to the
 * registered SendMessageStateChangeListener list and raises notifications. Outgoing chat messages
 * and blacklist requests are stored in messageQueue and blackListQueue under a client timestamp,
 * so the server's "recall" receipt carrying the same clientdate can cancel the 30-second timeout
 * and settle the item. A heartbeat watchdog (handler what 7), re-armed on every frame, rebuilds
 * the connection when the server goes quiet, and login, logout and connectivity events start or
 * stop it.
 */
package in.dallanor.karaoke.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.commbean.BlackListInfo;
import in.dallanor.karaoke.commbean.ChatContent;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.database.NewsDataBase;
import in.dallanor.karaoke.interfaces.SendMessageStateChangeListener;
import in.dallanor.karaoke.net.parser.BlackListParser;
import in.dallanor.karaoke.net.parser.ChatContentParser;
import in.dallanor.karaoke.net.task.ConnectionDetectionTask;
import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.ui.message.chat.ChatNotificationBroadcastReceiver;
import in.dallanor.karaoke.utils.NetUtil;
import in.dallanor.karaoke.utils.SaveChatListUtil;
import in.dallanor.karaoke.utils.ToastUtil;
import in.dallanor.karaoke.utils.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Started, unbound service: onBind returns null, and other code reaches the running instance
 * through getInstance() to call sendMessage, blackListRequest or the listener methods.
 */
public class WebSocketClientService extends Service {
    public static final String HOST = "ws://chat.app.example:8888";
    /**
     * Assigned only in onStartCommand and never cleared in onDestroy, so getInstance() returns
     * null until the service has received its first start command.
     */
    public static WebSocketClientService webSocketClientService;
    /**
     * Replaced over time: case 7 nulls it and case 8 builds a new one a second later, while
     * onStartCommand, logIn and the connectivity receiver recreate it whenever it is null.
     */
    private WebSocketConnection mWsConnection;
    /**
     * A single field shared by all blacklist requests; a new request within 30 seconds replaces
     * the reference, so only the latest timer can be cancelled by blackListSucceed or
     * blackListFailed.
     */
    private Timer blackListTimer;
    private List<SendMessageStateChangeListener> sendMessageStateChangeListeners = new ArrayList<>();
    private ClearCountBroadcastReceiver clearCountBroadcastReceiver;
    private static final int NOTIFY_ID = 12138;
    /**
     * Extra seconds added to the server heartbeat before the watchdog fires; with mHearttime 100
     * the delay is (100 + 10) * 1000 = 110000 ms.
     */
    public static int mHearttimeAfter = 10;//接收消息之后等待心跳的时间
    /**
     * Heartbeat interval in seconds taken from the "serverblacklistinit" frame; it stays 0 until
     * that frame arrives, so an early watchdog waits only (0 + 10) * 1000 = 10000 ms.
     */
    private int mHearttime;
    /**
     * Unread count shown in the notification; it grows by one per single-message frame, is reset
     * to the batch size for multi-message frames, and is zeroed when the chat page is visible or
     * on the clear-count broadcast.
     */
    private int newMessageCount;
    /**
     * Counts connect attempts since the last received frame; with no frames ever arriving, the
     * first connect makes it 1, and onClose retries at 1, 2 and 3, reaching 4, after which the
     * next close stops retrying.
     */
    private int reconnectionCount;
    /**
     * Created without an explicit Looper in a field initializer, so it runs on the thread that
     * constructs the service, the main thread; this is how Timer threads and socket callbacks hand
     * work to listeners and notifications. Codes: 0 new message, 1 blacklist success, 2 send
     * success, 3 send failure, 4 blacklist failure, 5 server blacklist update, 6 blacklist
     * cleared, 7 watchdog, 8 reconnect.
     */
    private Handler mhandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ChatContent obj = (ChatContent) msg.obj;
                    // The notification is posted before listeners hear of the message, so an open
                    // chat page and the notification decision both see the same ChatContent.
                    sendNotification(obj);
                    for (SendMessageStateChangeListener sendMessageStateChangeListener : sendMessageStateChangeListeners) {
                        sendMessageStateChangeListener.hasNewMessage(obj);
                    }
                    break;
                case 1:
                    for (SendMessageStateChangeListener sendMessageStateChangeListener : sendMessageStateChangeListeners) {
                        sendMessageStateChangeListener.pullBlackSucceed((String) msg.obj);
                    }
                    break;
                case 2:
                    for (SendMessageStateChangeListener sendMessageStateChangeListener : sendMessageStateChangeListeners) {
                        sendMessageStateChangeListener.sendSucceed((Long) msg.obj);
                    }
                    break;
                case 3:
                    for (SendMessageStateChangeListener sendMessageStateChangeListener : sendMessageStateChangeListeners) {
                        // The queue entry is removed inside the listener loop, so this cleanup
                        // happens only while at least one listener is registered; it also covers
                        // failures posted by sendFailLocation from a Timer thread.
                        long clientDate = (long) msg.obj;
                        sendMessageStateChangeListener.sendFailed(clientDate);
                        messageQueue.remove(clientDate);
                    }
                    break;
                case 4:
                    for (SendMessageStateChangeListener sendMessageStateChangeListener : sendMessageStateChangeListeners) {
                        sendMessageStateChangeListener.pullBlackFailed((String) msg.obj);
                    }
                    break;
                case 5:
                    for (SendMessageStateChangeListener sendMessageStateChangeListener : sendMessageStateChangeListeners) {
                        sendMessageStateChangeListener.blackFromServer();
                    }
                    break;
                case 6:
                    for (SendMessageStateChangeListener sendMessageStateChangeListener : sendMessageStateChangeListeners) {
                        sendMessageStateChangeListener.clearBlackFromServer();
                    }
                    break;
                case 7://如果在断线之后还连接中，关闭连接，1秒后重连
                    // Nothing happens if the socket already reports disconnected; only a socket
                    // that is still open but silent is torn down and rebuilt.
                    if (mWsConnection.isConnected()) {
                        mWsConnection.disconnect();
                        mWsConnection = null;
                        System.gc();
                        mhandler.sendEmptyMessageDelayed(8, 1000);
                    }
                    break;
                case 8:
                    // Second half of the watchdog restart: a fresh connection object is needed
                    // because case 7 nulled the old one, and initWebSocket then reconnects.
                    mWsConnection = new WebSocketConnection();
                    initWebSocket();
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    /**
     * Keyed by ChatContent.getSendDate(), the same value sent as clientdate; each inner map holds
     * exactly one timeout Timer and its message. A second message with the same sendDate replaces
     * the first entry.
     */
    private HashMap<Long, HashMap<Timer, ChatContent>> messageQueue = new HashMap<>();//此队列用消息发送的定时器和消息
    private HashMap<Long, BlackListInfo> blackListQueue = new HashMap<>();//黑名单队列
    /**
     * Holds each sender uid at most once since the last clear; its size chooses between the
     * single-sender and multi-sender notification layouts.
     */
    private ArrayList<Long> senderIdList = new ArrayList<>();//用于记录消息发送者id,用于确定和谁发生过聊天，从而确定跳转逻辑

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Registers for the clear-count and connectivity broadcasts and for the login/logout
        // EventBus tags; the socket itself is opened only in onStartCommand.
        mWsConnection = new WebSocketConnection();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("GAAO_CLEAR_COUNT");
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        clearCountBroadcastReceiver = new ClearCountBroadcastReceiver();
        registerReceiver(clearCountBroadcastReceiver, mFilter);
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mWsConnection == null) {
            mWsConnection = new WebSocketConnection();
        }
        // Safe to repeat on every start command because initWebSocket does nothing when already
        // connected or when login is needed.
        initWebSocket();
        webSocketClientService = WebSocketClientService.this;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Undoes the receiver and EventBus registrations made in onCreate.
        if (clearCountBroadcastReceiver != null) {
            unregisterReceiver(clearCountBroadcastReceiver);
        }
        EventBus.getDefault().unregister(this);
    }

    public static WebSocketClientService getInstance() {
        return webSocketClientService;
    }


    /**
     * Connects only when the socket is down and the user is logged in; the URL is HOST plus "?"
     * plus the stored cookie string, so the session travels as the query string.
     */
    private void initWebSocket() {
        try {
            if (!mWsConnection.isConnected() && !LoginManager.needLogin()) {
                String wscUrl = HOST + "?" + GaaoSharedPref.getCookieStr();
                mWsConnection.connect(wscUrl, new WebSocketHandler() {

                    @Override
                    public void onTextMessage(final String payload) {
                        super.onTextMessage(payload);
                        if (reconnectionCount != 0) {//收到消息说明连接可用，重连次数置为0
                            reconnectionCount = 0;
                        }
                        // Handling comes before re-arming the watchdog so that a
                        // "serverblacklistinit" frame has already set mHearttime when the new
                        // delay is computed.
                        disposeMessages(payload);
                        sendBreakConnectionMsg(payload);
                    }

                    @Override
                    public void onOpen() {
                        super.onOpen();
                        for (SendMessageStateChangeListener sendMessageStateChangeListener : sendMessageStateChangeListeners) {
                            sendMessageStateChangeListener.connectSucceed();
                        }

                    }

                    @Override
                    public void onClose(int code, String reason) {
                        super.onClose(code, reason);
                        for (SendMessageStateChangeListener sendMessageStateChangeListener : sendMessageStateChangeListeners) {
                            sendMessageStateChangeListener.connectBreak();
                        }
                        // Retries immediately from the close callback with no delay; the retry
                        // still connects only if LoginManager.needLogin() is false.
                        if (reconnectionCount <= 3) {//重连少于四次，进行重连
                            initWebSocket();
                        }

                    }
                });
                // Incremented only when connect() returns without throwing, so failed attempts
                // caught below do not count toward the retry limit.
                reconnectionCount++;
            }
        } catch (WebSocketException e) {
            // A connect failure is only printed; no retry is scheduled from here.
            e.printStackTrace();
        }
    }

    /**
     * The substring test skips JSON parsing for frames with no "method" text, though such frames
     * still re-arm the watchdog. Receipts ("recall") are split by type; other methods are server
     * pushes. Any exception, including from saveMessage, is caught here so one bad frame does not
     * break the socket callback.
     */
    private void disposeMessages(String message) {
        try {
            if (message.contains("method")) {
                JSONObject object = NBSJSONObjectInstrumentation.init(message);
                if (object.has("method")) {
                    String method = object.optString("method");
                    if ("recall".equals(method)) {//数据回执，需要判断返回的消息是成功还是失败
                        String type = object.optString("type");
                        long clientdate = object.optLong("clientdate");
                        if ("sendmessage".equals(type)) {
                            // optString returns an empty string when "state" is missing, so any
                            // value other than "success" is treated as a failure.
                            if (object.optString("state").equals("success")) {//成功为服务器会返回消息的时间，故在此处修改本地数据库
                                sendSuccess(object);
                            } else {
                                sendFail(object);
                            }
                        } else if ("addblacklist".equals(type) || "removeblacklist".equals(type)) {//用于拉黑或提出黑名单的服务器回执
                            if (object.optString("state").equals("success")) {
                                blackListSucceed(clientdate, type);
                            } else {
                                blackListFailed(clientdate, type);
                            }
                        }
                    } else if ("serverremoveblacklist".equals(method)) {//服务器通知拉黑的黑名单是否剔除
                        removeBlackListItem(object);
                    } else if ("receivemessage".equals(method)) {//接收到的新消息
                        saveMessage(message);
                    } else if ("serveraddblacklist".equals(method)) {//服务端的添加黑名单通知，会有对方的id和本次添加的类型
                        saveBlackListItem(object);
                    } else if ("serverblacklistinit".equals(method)) {//初始化黑名单列表和心跳时间
                        saveBlackListFromServer(object);
                        mHearttime = object.optInt("hearttime");
                        // A missing or zero heartbeat falls back to 100 seconds, giving a
                        // 110-second watchdog.
                        if (mHearttime == 0) {
                            mHearttime = 100;
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收到服务器通知之后，保存黑名单用户到本地
     *
     * @param object
     */
    private void saveBlackListItem(final JSONObject object) {
        // Database work runs on a new thread; message 5 is posted even when the uid was already in
        // the passive list and nothing was saved.
        new Thread() {
            @Override
            public void run() {
                BlackListInfo blackListInfo = new BlackListInfo();
                blackListInfo.setUid(object.optString("fromuid"));
                blackListInfo.setType(object.optString("type"));
                //首先判断此黑名单用户之前是否曾被对方拉黑过
                if (NewsDataBase.getInstance(WebSocketClientService.this).queryIsPullBlackFromPassivity("" + blackListInfo.getUid(), LoginManager.getLoginUserID()) == 0) {//只有用户不存在与被动拉黑列表中，才会被存入数据库
                    NewsDataBase.getInstance(WebSocketClientService.this).saveBlockedList(blackListInfo);
                }
                mhandler.sendEmptyMessage(5);
            }
        }.start();

    }

    /**
     * 初始化或登录之后，保存黑名单用户到本地
     *
     * @param object
     */
    private void saveBlackListFromServer(final JSONObject object) {
        // Runs off the socket thread. The sender list ("fromlist") is replaced wholesale, while
        // "tolist" is only merged by adding uids not yet stored.
        new Thread() {
            @Override
            public void run() {
                try {
                    // Uses time since boot rather than wall-clock time, so readers recover server
                    // time as SystemClock.elapsedRealtime() minus this difference.
                    GaaoApplication.timeDifferenceWithServer = SystemClock.elapsedRealtime() - object.optLong("timestamp");//记录一下当前时间与服务器时间差
                    List<BlackListInfo> fromlist = BlackListParser.parser(object, "fromlist");
                    //先删除本地黑名单，再重新插入
                    NewsDataBase.getInstance(WebSocketClientService.this).clearBlockedList(LoginManager.getLoginUserID());
                    for (BlackListInfo blackListInfo : fromlist) {
                        NewsDataBase.getInstance(WebSocketClientService.this).saveBlockedList(blackListInfo);
                    }
                    // An empty list tells listeners to clear the blacklist view, a non-empty one
                    // to refresh it.
                    if (fromlist.isEmpty()) {
                        mhandler.sendEmptyMessage(6);//清空黑名单页面
                    } else {
                        mhandler.sendEmptyMessage(5);//更新黑名单页面
                    }

                    // This list is never cleared locally, so entries the server no longer sends
                    // remain in the initiative table.
                    List<BlackListInfo> tolist = BlackListParser.parser(object, "tolist");
                    for (BlackListInfo blackListInfo : tolist) {
                        //首先判断此用户是否已在主动拉黑列表中
                        if (NewsDataBase.getInstance(WebSocketClientService.this).queryIsPullBlackFromInitiative("" + blackListInfo.getUid(), LoginManager.getLoginUserID()) == 0) {//只有用户不存在与主动拉黑列表中，才会被存入数据库
                            NewsDataBase.getInstance(WebSocketClientService.this).saveInitiativeBlackList(blackListInfo);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();


    }

    /**
     * 消息发送失败，更新错误
     *
     * @param object
     */
    private void sendFail(JSONObject object) {
        // Posts failure to listeners, marks the row state "3" using clientdate as both key and
        // time, then cancels the timeout. The clientdate must still be in messageQueue; otherwise
        // get returns null and the exception reaches disposeMessages' catch after the database
        // update has run.
        long clientdate = object.optLong("clientdate");
        Message msg = new Message();
        msg.what = 3;
        msg.obj = clientdate;
        mhandler.sendMessage(msg);
        NewsDataBase.getInstance(WebSocketClientService.this).updateContentSendState(String.valueOf(clientdate), String.valueOf(clientdate), String.valueOf(3));
        for (Timer timer : messageQueue.get(clientdate).keySet()) {
            timer.cancel();
        }
        messageQueue.remove(clientdate);
    }

    /**
     * 消息发送成功，更新发送状态
     *
     * @param object
     */
    private void sendSuccess(JSONObject object) {
        // Like sendFail, but the row found by clientdate is stamped with the server "timestamp"
        // and state "2"; the same messageQueue precondition applies.
        long clientdate = object.optLong("clientdate");
        Message msg = new Message();
        msg.what = 2;
        msg.obj = clientdate;
        mhandler.sendMessage(msg);
        NewsDataBase.getInstance(WebSocketClientService.this).updateContentSendState(String.valueOf(clientdate), String.valueOf(object.optLong("timestamp")), String.valueOf(2));
        for (Timer timer : messageQueue.get(clientdate).keySet()) {
            timer.cancel();
        }
        messageQueue.remove(clientdate);
    }

    /**
     * Each message is stored and posted as its own what-0 message, so each one triggers a
     * notification update. The chat list is then updated with one entry per sender uid.
     */
    private void saveMessage(String message) throws Exception {
        List<ChatContent> obj = new ChatContentParser().getRespEntity(message).mResp;
        // Frames of 1 and 1 message give a count of 2, but a following 5-message frame sets it to
        // 5, not 7, since a batch replaces the running total.
        if (obj.size() == 1) {
            newMessageCount++;
        } else {
            newMessageCount = obj.size();
        }
        ArrayList<ChatContent> noRepetition = new ArrayList<>();
        for (ChatContent chatContent : obj) {
            isShowSendDate(chatContent);
            NewsDataBase.getInstance(WebSocketClientService.this).saveMessages(chatContent);
            noRepetition.add(chatContent);
            Message msg = new Message();
            msg.what = 0;
            msg.obj = chatContent;
            mhandler.sendMessage(msg);
        }

        // Keeps the first message of each uid; for uids A, B, A, C, B the pass at i=0 removes the
        // second A and the pass at i=1 removes the second B, leaving A, B, C.
        for (int i = 0; i < noRepetition.size() - 1; i++) {
            for (int j = noRepetition.size() - 1; j > i; j--) {
                if (noRepetition.get(j).getUid() == noRepetition.get(i).getUid()) {//这里之所以不是根据name来判断是否重复，是防止某用户直接修改用户名称
                    noRepetition.remove(j);
                }
            }
        }
        SaveChatListUtil.getInstance().saveOrUpdateChatListFromServer(this, noRepetition, true);
    }

    /**
     * 在消息创建时，判断是否显示消息时间戳
     *
     * @param chatContent
     */
    private void isShowSendDate(ChatContent chatContent) {
        // Only the stored reference time changes; with a stored 1,000,000 ms and a message at
        // 1,090,000 ms the 90,000 ms gap is under 120,000 and nothing is saved.
        if (chatContent.getSendDate() - GaaoSharedPref.getLastChatContentSendDate() > 1000 * 60 * 2) {//两个消息发送的时间差大于两分钟
            GaaoSharedPref.saveLastChatContentSendDate(chatContent.getSendDate());//记录最近一条发送消息的时间，方便判断下一条消息。
        }
    }

    /**
     * 根据用户聊天页面是否处于打开状态及屏幕开关状态，决定是否显示notification
     *
     * @param chatContent
     */
    private void sendNotification(ChatContent chatContent) {
        // Runs on the main thread from case 0. When the screen is on and the chat page is open, no
        // notification is shown and the count restarts. Otherwise the sender is recorded and one
        // of three layouts is chosen.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm.isScreenOn() && GaaoSharedPref.getChatPageIsOpened()) {
            //屏幕打开并且在聊天页面
            newMessageCount = 0;
        } else {
            int repeat = 0;
            // Only whether the count is zero matters, so the list never holds the same uid twice.
            for (long id : senderIdList) {
                if (chatContent.getUid() == id) {//如果发送者记录中已经存在此id，重复次数+1
                    repeat++;
                }
            }
            if (repeat == 0) {//等0说明发送者此时并不在列表中，则入列表
                senderIdList.add(chatContent.getUid());
            }
            //用户点击后直接跳转
            Intent intentClick = new Intent(WebSocketClientService.this, ChatNotificationBroadcastReceiver.class);
            intentClick.setAction("notification_clicked_chat");
            //用户清除通知
            Intent intentCancel = new Intent(WebSocketClientService.this, ChatNotificationBroadcastReceiver.class);
            intentCancel.setAction("notification_cancelled_chat");
            //声音
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(WebSocketClientService.this);
            // Lollipop and later get a dedicated small icon and an accent color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setSmallIcon(R.drawable.notification_log);
                notificationBuilder.setColor(this.getResources().getColor(R.color.gaao_orange));
            } else {
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            }
            // One sender with 3 unread gives "name (3 ...)" and opens that chat; 2 senders with 4
            // unread gives a summary built from 2 and 4 and opens the message list; a count of 1
            // or less uses the plain layout with this message's uid.
            if (senderIdList.size() == 1 && newMessageCount > 1) { //和1个人聊天，具有数条新消息
                notificationBuilder.setContentTitle(chatContent.getSenderName() + " (" + newMessageCount + " " + getString(R.string.notification_title_type1) + ")");
                notificationBuilder.setContentText(chatContent.getContent());
                intentClick.putExtra("gaao_key_chat", senderIdList.get(0));//封装发送者id
            } else if (senderIdList.size() > 1 && newMessageCount > 1) {//和多个人聊天，具有数条新消息
                notificationBuilder.setContentTitle(getString(R.string.setting_gcm_title));
                notificationBuilder.setContentText(senderIdList.size() + getString(R.string.notification_title_type2_1) + newMessageCount + getString(R.string.notification_title_type2_2));
                intentClick.putExtra("gaao_key_message", true);//封装是否跳转到消息主界面标志
            } else {//和单个人只有一条消息
                notificationBuilder.setContentTitle(chatContent.getSenderName());
                notificationBuilder.setContentText(chatContent.getContent());
                intentClick.putExtra("gaao_key_chat", chatContent.getUid());
            }
            // Both PendingIntents use request code 0 but differ by action, so they stay distinct;
            // FLAG_UPDATE_CURRENT replaces the extras of the existing click intent so it points at
            // the latest sender.
            PendingIntent pendingIntentClick = PendingIntent.getBroadcast(WebSocketClientService.this, 0, intentClick, PendingIntent.FLAG_UPDATE_CURRENT);//根据intent上的参数，判断是否和上一个相同，如果相同则直接更新后者
            PendingIntent pendingIntentCancel = PendingIntent.getBroadcast(WebSocketClientService.this, 0, intentCancel, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setSound(defaultSoundUri);
            notificationBuilder.setContentIntent(pendingIntentClick);
            notificationBuilder.setDeleteIntent(pendingIntentCancel);
            notificationBuilder.setAutoCancel(true);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(NOTIFY_ID, notificationBuilder.build());//弹出id一样，可以看成后者一直在更新通知，而不是多次提示
        }
    }

    /**
     * 发送消息
     *
     * @param contentType
     * @param chatContent
     * @param loginUid
     */
    public void sendMessage(String contentType, ChatContent chatContent, final String loginUid, final String usersongid) {
        // Registers the message in messageQueue before sending so a fast receipt can find it. A
        // 30-second Timer on its own thread marks the send failed unless sendSuccess or sendFail
        // cancels it first. An exception goes straight to the failure path.
        final HashMap<Timer, ChatContent> longTimerHashMap = new HashMap<>();
        final Timer timer = new Timer();
        try {
            // Only the text is JSON-escaped through JSONObject.quote; the other values are
            // inserted as-is inside quotes, and an empty usersongid becomes "0".
            final String payload = "{method:\"sendmessage\",content:{type:\"" + contentType + "\", text:" + JSONObject.quote(chatContent.getContent()) + ", usersongid:\"" + (TextUtils.isEmpty(usersongid) ? "0" : usersongid) + "\"}, uid:\"" + loginUid + "\" , touid:\"" + chatContent.getUid() + "\" , clientdate:\"" + chatContent.getSendDate() + "\"}";
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    sendFailLocation(longTimerHashMap, timer);
                    mhandler.removeMessages(7);//消息长连接不用再取心跳，取消关闭链接的handler时间
                }
            }, 30000);
            longTimerHashMap.put(timer, chatContent);
            messageQueue.put(chatContent.getSendDate(), longTimerHashMap);
            mWsConnection.sendTextMessage(payload);
        } catch (Exception e) {
            e.printStackTrace();
            sendFailLocation(longTimerHashMap, timer);
        }
    }

    /**
     * 发送失败回执
     *
     * @param longTimerHashMap
     * @param timer
     */
    private void sendFailLocation(final HashMap<Timer, ChatContent> longTimerHashMap, final Timer timer) {
        // Marks the row state "3" and notifies only when the database update does not return -1;
        // the handler's case 3 then drops the messageQueue entry.
        final ChatContent endChatContent = longTimerHashMap.get(timer);
        if (NewsDataBase.getInstance(WebSocketClientService.this).updateContentSendState(String.valueOf(endChatContent.getSendDate()), String.valueOf(endChatContent.getSendDate()), String.valueOf(3)) != -1) {
            Message msg = new Message();
            msg.what = 3;
            msg.obj = endChatContent.getSendDate();
            mhandler.sendMessage(msg);
        }
    }

    /**
     * 拉黑接口
     */
    public void blackListRequest(BlackListInfo blackListInfo, final String method) {
        // The current time is both the blackListQueue key and the clientdate the server echoes
        // back; blackuid is written unquoted while type is quoted.
        final long clientdate = System.currentTimeMillis();
        try {
            final String payload = "{method:\"" + method +
                    "\",blackuid:" + blackListInfo.getUid() +
                    ",type:\"" + blackListInfo.getType() +
                    "\",clientdate:" + clientdate + "}";
            blackListTimer = new Timer();
            blackListTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // On timeout the request method name is passed as the type, so listeners see
                    // the same value a server receipt would carry.
                    blackListFailed(clientdate, method);
                }
            }, 30000);
            blackListQueue.put(clientdate, blackListInfo);
            mWsConnection.sendTextMessage(payload);
        } catch (Exception e) {
            e.printStackTrace();
            blackListFailed(clientdate, method);
        }
    }

    /**
     * 黑名单提交失败
     */
    private void blackListFailed(long clientdate, String type) {
        // Listeners are notified only while blackListTimer is still set, so a timeout firing after
        // a success has cleared the field produces no failure callback.
        blackListQueue.remove(clientdate);
        if (blackListTimer != null) {
            blackListTimer.cancel();
            blackListTimer = null;
            Message message = new Message();
            message.what = 4;
            message.obj = type;
            mhandler.sendMessage(message);
        }
    }

    /**
     * 黑名单提交成功
     */
    private void blackListSucceed(long clientdate, String type) {
        // Always notifies listeners, then updates the initiative table only for "addblacklist" or
        // "removeblacklist"; the stored BlackListInfo is looked up by the echoed clientdate.
        BlackListInfo blackListInfo = blackListQueue.get(clientdate);
        blackListQueue.remove(clientdate);
        if (blackListTimer != null) {
            blackListTimer.cancel();
            blackListTimer = null;
        }
        //更新UI
        Message message = new Message();
        message.what = 1;
        message.obj = type;
        mhandler.sendMessage(message);
        if (type.equals("addblacklist")) {//如果服务器返回消息为添加黑名单，将名单存储至本地
            NewsDataBase.getInstance(this).saveInitiativeBlackList(blackListInfo);
        } else if (type.equals("removeblacklist")) {//如果服务器返回消息为取消黑名单,则将此用户从本地数据库剔除
            NewsDataBase.getInstance(this).deleteBlackListItemFromInitiative(blackListInfo.getUid(), LoginManager.getLoginUserID());
        }

    }

    /**
     * 移除黑名单接口
     */
    private void removeBlackListItem(JSONObject object) {
        // A server-side removal affects the passive table, keyed by the other user's "fromuid" and
        // the logged-in user.
        NewsDataBase.getInstance(WebSocketClientService.this).deleteBlackListItemFromPassivity(object.optString("fromuid"), LoginManager.getLoginUserID());
        mhandler.sendEmptyMessage(6);//更新黑名单列表
    }

    /**
     * 在每次收到消息之后，发送等待心跳的handler，取消最近一次的关闭连接
     *
     * @param message
     */
    private void sendBreakConnectionMsg(String message) {
        // Removing the pending message first means at most one watchdog is queued; it fires only
        // after a silent stretch of mHearttime + mHearttimeAfter seconds.
        mhandler.removeMessages(7);
        mhandler.sendEmptyMessageDelayed(7, (mHearttime + mHearttimeAfter) * 1000);
    }

    /**
     * 在服务器断连接之后，需要进行网络连接的检测，如果可以正常互联网连接，则正常重连至服务器，
     * 即服务器尚未广播自己已经断连，如果不可以，则无法连接
     */
    private void checkConnectionState() {
        // Probes the server only when the device has a network. Success posts the watchdog, which
        // rebuilds the socket only if it still reports connected. A RESP_NO_SHOW error is only
        // logged; any other error shows a toast.
        if (NetUtil.isConnected(this)) {
            new ConnectionDetectionTask(this) {
                @Override
                public void onTaskSucceed(BasicResponse obj) {
                    if (ResponseCode.RESP_OK.equals(obj.mCode)) {
                        mhandler.sendEmptyMessage(7);
                    }
                }

                @Override
                public void onTaskErr(Exception e) {
                    if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                        Logger.e("强制更新导致的请求失败，不做处理");
                    } else {
                        ToastUtil.showToast(getString(R.string.chat_server_break));
                    }
                }
            }.execute();
        }
    }

    /**
     * 当前服务器连接状态
     *
     * @return
     */
    public boolean isConnection() {
        // Null check first, since the connection is null during the one-second gap between
        // watchdog cases 7 and 8.
        return mWsConnection != null && mWsConnection.isConnected();
    }


    /**
     * 设置消息发送状态监听
     *
     * @param sendMessageStateChangeListener 发送状态信息接口
     */
    public void setSendMessageStateChangeListener(SendMessageStateChangeListener sendMessageStateChangeListener) {
        // Duplicates are allowed, so registering the same listener twice gives two callbacks per
        // event.
        sendMessageStateChangeListeners.add(sendMessageStateChangeListener);
    }

    /**
     * 解绑发送状态监听
     *
     * @param sendMessageStateChangeListener
     */
    public void removeSendMessageStateChangeListener(SendMessageStateChangeListener sendMessageStateChangeListener) {
        // ArrayList.remove(Object) drops only the first matching entry.
        sendMessageStateChangeListeners.remove(sendMessageStateChangeListener);
    }

    /**
     * 退出登录时断开连接
     *
     * @param operation
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "in.dallanor.karaoke.log_out")
    public void logOut(int operation) {
        // The connection object is kept so logIn can reuse it; the watchdog is removed so it
        // cannot reopen the socket after logout.
        if (mWsConnection.isConnected()) {
            mWsConnection.disconnect();
            mhandler.removeMessages(7);
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "in.dallanor.karaoke.log_in")
    public void logIn(int operation) {
        // Recreates the connection if a watchdog restart left it null; initWebSocket then connects
        // now that login is no longer needed.
        if (mWsConnection == null) {
            mWsConnection = new WebSocketConnection();
        }
        initWebSocket();
    }

    /**
     * Connectivity changes trigger a server probe and a reconnect on success, which does nothing
     * if already connected; probe errors are ignored. The clear-count action resets notification
     * aggregation so the next notification starts from the single-sender layout.
     */
    class ClearCountBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "android.net.conn.CONNECTIVITY_CHANGE":
                    if (NetUtil.isConnected(WebSocketClientService.this)) {
                        new ConnectionDetectionTask(WebSocketClientService.this) {
                            @Override
                            public void onTaskSucceed(BasicResponse obj) {
                                if (ResponseCode.RESP_OK.equals(obj.mCode)) {
                                    if (mWsConnection == null) {
                                        mWsConnection = new WebSocketConnection();
                                    }
                                    initWebSocket();
                                }
                            }

                            @Override
                            public void onTaskErr(Exception e) {
                            }
                        }.execute();
                    }
                    break;
                case "GAAO_CLEAR_COUNT":
                    senderIdList.clear();
                    newMessageCount = 0;
                    break;
                default:
                    break;
            }
        }
    }
}
