/*
 * Turns incoming GCM topic pushes into one status-bar notification for each kind of event.
 * onMessageReceived drops pushes meant for other users and picks a text builder by topic prefix.
 * The builders leave their result in the fields type, typeString and typeID, which
 * sendNotification then packs into the click and delete intents for NotificationBroadcastReceiver.
 * Names of the users behind like, comment, guestbook and fan events gather in the application-wide
 * map from GaaoApplication.getGcmNames, so a repeated event lists every sender so far. The
 * receiver calls GaaoApplication.clearGcmName with that topic prefix once the notification is
 * clicked or dismissed.
 */
package in.dallanor.karaoke.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.gcm.GcmListenerService;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.LanguageUtil;
import in.dallanor.karaoke.utils.SaveNewsUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";

    /**
     * Text built by the conversion methods for the current push; an empty value means no
     * notification is shown.
     */
    private String message = "";
    //用来保存别人对我的操作
    private String fromUser = "";
    private NotificationManager notificationManager;

    //喜歡次數(TYPE_HEARTS_TIMES)
    public static final int TYPE_MESSAGE_LIKE = 0;
    //評論次數(TYPE_COMMENTS_TIMES)
    public static final int TYPE_MESSAGE_COMMENT = 1;
    //留言次數(TYPE_WALL_HELPS_TIMES)
    public static final int TYPE_MESSAGE_GUESTBOOK = 2;
    //好友数(TYPE_FANS__TIMES)
    public static final int TYPE_MESSAGE_FANS = 3;
    //系統消息(TYPE_MESSAGE_NOTICE)
    public static final int TYPE_NOTICE = 6;
    /**回复消息*/
    public static final int TYPE_MESSAGE_GUESTBOOK_REPLY = 4;
    /**
     * Like the other TYPE_ values, this is also the notification id and PendingIntent request code
     * in sendNotification, and the switch key in NotificationBroadcastReceiver.
     */
    public static final int TYPE_MESSAGE_COMMENT_REPLY = 5;

    //系統消息（個人）
    public static final int TYPE_NOTICE_FOR_PERSENAL= 7;
    //系統消息（活动）
    public static final int TYPE_NOTICE_FOR_EVENT= 8;
    //系统消息（推荐歌单：专题,QuXi）
    public static final int TYPE_NOTICE_FOR_SUBJECT= 9;
    //系统消息（无类型）
    public static final int TYPE_NOTICE_FOR_NULL_TYPE = 10;

    /**
     * Topic prefix of the last message push, such as MESSAGE_LIKE, set by putNameList; null after
     * a notice, so the receiver neither clears names nor logs a message click for it.
     */
    private String typeString;
    /**
     * Pushid of the last notice whose pushid is "0" or that has a type field; the receiver reads
     * it as the event or subject id.
     */
    private String typeID;
    /**
     * Kind of the current push, one of the TYPE_ constants; it is also the notification id, so a
     * new push of the same kind replaces the one already shown.
     */
    private int type;

    //统计"-"数量时使用的计数器
    private int counter = 0;

    /**
     * Map from topic prefix to the set of sender names, fetched from GaaoApplication on each push;
     * the set for each prefix is kept across pushes.
     */
    private Map<String,HashSet<String>> gcmNames;

    /**
     * Filters, logs and converts one push; with no payload or no logged-in user id nothing
     * happens, so pushes after logout are ignored.
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        if(data==null||TextUtils.isEmpty(LoginManager.getLoginUserID()))return;

        // A message topic is kept only when it ends in "-" plus the logged-in id, for example
        // "/topics/prod-message-LIKE-42" for user 42.
        if (from.contains(TopicsManager.BASE_MESSAGE)&&!from.endsWith("-"+LoginManager.getLoginUserID())) return;

        if (from.contains(TopicsManager.BASE_NOTICE)){
            // stringNumbers counts into the shared counter field, so the counter must start at
            // zero before each count.
            counter = 0;
            // A notice topic with exactly three dashes, such as "/topics/prod-notice-A-B", is kept
            // only if it ends with "-" and the logged-in user id. "/topics/prod-notice-EN" has two dashes
            // and passes.
            if(stringNumbers(from)==3){
                if (!from.endsWith("-"+LoginManager.getLoginUserID())) return;
            }
        }

        // The notice check may have left counter non-zero; clearing it here keeps the next count
        // correct.
        counter = 0;
        if (from.contains(TopicsManager.BASE_MESSAGE)){
            // Splitting "/topics/prod-message-LIKE-42" on "-" gives "/topics/prod", "message",
            // "LIKE", "42", so index 2 is the event name "LIKE" that both analytics calls log.
            FlurryUtils.logEvent_gcmmessage_receive(from.split("-")[2]);
            AFUtils.logEvent_gcmmessage_receive(getApplicationContext(), from.split("-")[2]);
        }
        gcmNames = GaaoApplication.getGcmNames();
        this.fromUser=data.getString(TopicsManager.DATA_FROMUSER);
        // Runs for every push that passed the filters, before it is decided whether any text is
        // shown.
        SaveNewsUtils.saveNews(this);
        // Message topics set type and, through putNameList, typeString; notices set type and clear typeString.
        if (from.contains(TopicsManager.BASE_MESSAGE)) {
             message = conversionFromMessage(from, fromUser);
        } else if (from.contains(TopicsManager.BASE_NOTICE)) {
             message = conversionFromNotice(data);
        }
        // An empty text, from a disabled preference, a private message or a notice in another
        // language, shows nothing.
        if (!TextUtils.isEmpty(message)) sendNotification(message);
    }

    /**
     * 显示通知栏消息
     */
    private void sendNotification(String message) {

        //屏幕开启且聊天页面已打开时，不显示消息
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // When the screen is on and the stored flag says the chat page is open, the push is
        // dropped without a notification.
        if (pm.isScreenOn()&&GaaoSharedPref.getChatFragmentIsOpened()) {
            //don't show !
        }else {
            //点击事件
            Intent intentClick = new Intent(this,NotificationBroadcastReceiver.class);
            intentClick.setAction("gaao_notification_clicked");
            intentClick.putExtra(NotificationBroadcastReceiver.TYPE, type);
            intentClick.putExtra(NotificationBroadcastReceiver.TYPE_GCM, typeString);
            intentClick.putExtra(NotificationBroadcastReceiver.TYPE_ID, typeID);
            // Request code type with FLAG_UPDATE_CURRENT keeps one pending intent per kind and
            // updates its extras to the latest push; the click and delete intents differ in
            // action, so they stay separate.
            PendingIntent pendingIntentClick = PendingIntent.getBroadcast(this,type,intentClick,PendingIntent.FLAG_UPDATE_CURRENT);
            //取消
            Intent intentCancel = new Intent(this,NotificationBroadcastReceiver.class);
            intentCancel.setAction("gaao_notification_cancelled");
            intentCancel.putExtra(NotificationBroadcastReceiver.TYPE, type);
            intentCancel.putExtra(NotificationBroadcastReceiver.TYPE_GCM, typeString);
            intentCancel.putExtra(NotificationBroadcastReceiver.TYPE_ID, typeID);
            PendingIntent pendingIntentCancel = PendingIntent.getBroadcast(this,type,intentCancel,PendingIntent.FLAG_UPDATE_CURRENT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
            //Lollipop以上使用statusicon
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setColor(getResources().getColor(R.color.gaao_orange));
                notificationBuilder.setSmallIcon(R.drawable.notification_log);
            } else{
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            }
            notificationBuilder.setContentTitle(getString(R.string.setting_gcm_title));
            notificationBuilder.setContentText(message);
            notificationBuilder.setSound(defaultSoundUri);
            notificationBuilder.setContentIntent(pendingIntentClick);
            // The delete intent lets the receiver clear the collected names when the user swipes
            // the notification away.
            notificationBuilder.setDeleteIntent(pendingIntentCancel);
            notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);

            // Using type as the id replaces the earlier notification of the same kind, which is
            // why the text lists every collected name.
            notificationManager.notify(type, notificationBuilder.build());
        }
    }

    /**
     * 转换成带有名字的消息
     */
    private String conversionFromMessage(String from, String fromUser) {
        String message1 = "";
        if (TextUtils.isEmpty(from)) return message1;
        // Each branch sets type even when its preference is off; the name is collected and the
        // text built only when it is on. The checks do not overlap: "message-COMMENT_REPLY-" does
        // not contain "message-COMMENT-" because of the underscore, and the same holds for
        // GUESTBOOK_REPLY.
        if (from.contains(TopicsManager.MESSAGE_LIKE)) {
            //表明是like消息
            type = TYPE_MESSAGE_LIKE;
            if (GaaoSharedPref.getGcmFavoriteNotification()) {
                // Example: after like pushes from userA and userB, getNameList returns both names
                // joined by ", " in set order, and that string fills the format.
                putNameList(TopicsManager.MESSAGE_LIKE,fromUser);
                //send message
                message1 = String.format(getString(R.string.gcm_message_favorite),getNameList(TopicsManager.MESSAGE_LIKE));
            }
        } else if (from.contains(TopicsManager.MESSAGE_COMMENT)) {
            //表明是comment消息
            type = TYPE_MESSAGE_COMMENT;
            if (GaaoSharedPref.getGcmCommitNotification()) {
                putNameList(TopicsManager.MESSAGE_COMMENT,fromUser);
                //send message
                message1 = String.format(getString(R.string.gcm_message_comment),getNameList(TopicsManager.MESSAGE_COMMENT));
            }
        } else if (from.contains(TopicsManager.MESSAGE_GUESTBOOK)) {
            //表明是留言板消息
            type = TYPE_MESSAGE_GUESTBOOK;
            if (GaaoSharedPref.getGcmMessageNotification()) {
                putNameList(TopicsManager.MESSAGE_GUESTBOOK,fromUser);
                //send message
                message1 = String.format(getString(R.string.gcm_message_guestbook),getNameList(TopicsManager.MESSAGE_GUESTBOOK));
            }
        } else if (from.contains(TopicsManager.MESSAGE_FANS)) {
            //表明是fans消息
            type = TYPE_MESSAGE_FANS;
            if (GaaoSharedPref.getGcmFansNotification()) {
                putNameList(TopicsManager.MESSAGE_FANS,fromUser);
                //send message
                message1 = String.format(getString(R.string.gcm_message_fans),getNameList(TopicsManager.MESSAGE_FANS));
            }
        } else if (from.contains(TopicsManager.MESSAGE_MESSAGE)) {
            //表明是私信消息，不显示
        } else if (from.contains(TopicsManager.MESSAGE_GUESTBOOK_REPLY)) {
            //表明是回复留言板消息
            type = TYPE_MESSAGE_GUESTBOOK_REPLY;
            if (GaaoSharedPref.getGcmMessageNotification()) {
                putNameList(TopicsManager.MESSAGE_GUESTBOOK_REPLY,fromUser);
                //send message
                message1 = String.format(getString(R.string.gcm_message_guestbook_reply),getNameList(TopicsManager.MESSAGE_GUESTBOOK_REPLY));
            }
        } else if (from.contains(TopicsManager.MESSAGE_COMMENT_REPLY)) {
            //表明是回复评论
            type = TYPE_MESSAGE_COMMENT_REPLY;
            if (GaaoSharedPref.getGcmCommitNotification()) {
                putNameList(TopicsManager.MESSAGE_COMMENT_REPLY,fromUser);
                message1 = String.format(getString(R.string.gcm_message_comment_reply),getNameList(TopicsManager.MESSAGE_COMMENT_REPLY));
            }
        }
        return message1;
    }

    /**
     * Carries the chosen text out of the LanguageUtil callbacks in getAppLanguage, since an
     * anonymous class cannot assign a local variable.
     */
    private String localeString;

    /**
     * 显示所有message消息
     */
    private String conversionFromNotice(final Bundle data) {
        // Without a pushid: with no lang, the text follows the app language; otherwise the push is
        // shown only when the current language contains lang. With a pushid of "0" or a type field
        // it is a plain notice, or for type "event" or "subject" one that opens the event or
        // subject whose id is the pushid; otherwise it is type 10, which the receiver opens only
        // when the app is not running.
        String str = "";
        typeString = null;
        if (TextUtils.isEmpty(data.getString("pushid"))) {
            type = TYPE_NOTICE;
            String lang = data.getString(TopicsManager.DATA_LANG);
            if (TextUtils.isEmpty(lang)){
                str = getAppLanguage(data);
            } else {
                //指定语种的消息
                if (GcmUtil.getCurrentLanguage().contains(lang)) {
                    str = getSongLanguage(lang,data);
                }
            }
        } else {
            if(TextUtils.equals("0",data.getString("pushid"))||!TextUtils.isEmpty(data.getString("type"))){
                // Any type other than "event" or "subject", including a missing one when pushid is
                // "0", gives the plain TYPE_NOTICE.
                type = "event".equals(data.getString("type")) ? TYPE_NOTICE_FOR_EVENT
                        : "subject".equals(data.getString("type")) ? TYPE_NOTICE_FOR_SUBJECT : TYPE_NOTICE;
                typeID = data.getString("pushid");
                // A missing message key gives "", so no notification is shown.
                str = data.getString(TopicsManager.DATA_MESSAGE, "");
            } else {
                type = TYPE_NOTICE_FOR_NULL_TYPE;
                str = data.getString(TopicsManager.DATA_MESSAGE, "");
            }

        }
        return str;
    }

    /**
     * Picks the push text for the app language through LanguageUtil callbacks: en and others both
     * use the English text, hi_IN the Hindi one; the field is read after dispatchLanguage returns.
     */
    private String getAppLanguage(final Bundle data) {
        LanguageUtil langUtil = new LanguageUtil() {
            @Override
            public void others() {
                //英文
                localeString = data.getString(TopicsManager.DATA_MESSAGE_EN);
            }

            @Override
            public void en() {
                localeString = data.getString(TopicsManager.DATA_MESSAGE_EN);
            }

            @Override
            public void hi_IN() {
                localeString = data.getString(TopicsManager.DATA_MESSAGE_IN);
            }
        };
        langUtil.dispatchLanguage();
        return localeString;
    }

    /**
     * Matches lang as a substring of the notice topic names: "IN" picks messageIN, "EN" picks
     * messageEN, and a value matching neither, such as "PB", gives "".
     */
    private String getSongLanguage(String lang,Bundle data) {
        String str = "";
        if (TopicsManager.NOTICE_IN.contains(lang)) {
            //表明是印地語
            str = data.getString(TopicsManager.DATA_MESSAGE_IN);
        } else if (TopicsManager.NOTICE_EN.contains(lang)) {
            str = data.getString(TopicsManager.DATA_MESSAGE_EN);
        }
        return str;
    }

    /**
     * 添加userName至缓存数据中
     */
    private void putNameList(String type, String fromUser){
        // An empty type leaves both the map and typeString unchanged.
        if (TextUtils.isEmpty(type))return;
        HashSet<String > nameSets = gcmNames.get(type);
        if (nameSets==null){
            // The first sender for this topic starts a new set; the put below stores it in the
            // shared map.
            nameSets = new HashSet<>();
        }
        typeString = type;
        // A set, so a user who acts twice is named only once.
        nameSets.add(fromUser);
        gcmNames.put(type,nameSets);
    }

    /**
     * 组合文字
     */
    private String getNameList(String type){
        HashSet<String > nameSets = gcmNames.get(type);
        StringBuilder stringBuilder = new StringBuilder();
        if (nameSets!=null){
            // Copied into a list for indexing; the order follows HashSet iteration, not arrival.
            List<String> names = new ArrayList<String>(nameSets);
            for (int i=0;i<names.size();i++){
                // A single name is returned as is; with names A, B and C the loop builds "A, B,
                // C", the last one without a trailing separator.
                if (names.size()==1)return names.get(0);
                if (i==names.size()-1){
                    stringBuilder.append(names.get(i));
                }else {
                    stringBuilder.append(names.get(i)+", ");
                }
            }
        }else{
            // A topic with no set yields an empty string.
            return "";
        }
        return stringBuilder.toString();

    }

    /**
     * 统计字符串中"-"的数量
     */
    public int stringNumbers(String str){
        int flag=0;
        // Recursive count: each dash found bumps the shared counter and the rest after that dash
        // is searched; each level returns counter after its inner call, so the top call returns
        // the total. "a-b-c" counts 1, then 2, finds no dash, and returns 2; a string without
        // dashes returns 0 without touching counter.
        if(str.indexOf("-")!=-1&&str.indexOf("-")!=-1) {
            counter++;
            stringNumbers(str.substring(str.indexOf("-") + "-".length()));
            flag = counter;
        }
        return flag;
    }
}
