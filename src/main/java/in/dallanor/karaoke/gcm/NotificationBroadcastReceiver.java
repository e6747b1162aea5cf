/*
 * Handles the click and delete intents that MyGcmListenerService attaches to its notifications.
 * Both actions first clear the sender names stored under the intent's topic prefix and cancel the
 * notification whose id is the type; only a click then opens a page chosen by type. When the app
 * process is running, an explicit activity is started directly; otherwise
 * LauncherActivity.startIntentFromBroadCast receives a key naming the target page, plus the event
 * or subject id when there is one.
 */
package in.dallanor.karaoke.gcm;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.ui.event.EventHome;
import in.dallanor.karaoke.ui.framework.GaaoFragmentActivity;
import in.dallanor.karaoke.ui.init.LauncherActivity;
import in.dallanor.karaoke.ui.message.MessageCommentsActivity;
import in.dallanor.karaoke.ui.message.MessageFansActivity;
import in.dallanor.karaoke.ui.message.MessageLeaveMessageActivity;
import in.dallanor.karaoke.ui.message.MessageLikeActivity;
import in.dallanor.karaoke.ui.message.MessageNoticeActivity;
import in.dallanor.karaoke.ui.songstore.ZhuantiActivity;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.AppUtils;
import in.dallanor.karaoke.utils.FlurryUtils;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    /**
     * Extra keys shared with MyGcmListenerService: TYPE holds the int type, TYPE_GCM the topic
     * prefix of a message push (absent for notices), TYPE_ID the notice pushid.
     */
    public static final String TYPE = "type";
    public static final String TYPE_GCM = "type_gcm";
    /**主题下面的标记ID*/
    public static final String TYPE_ID = "type_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String typeString = intent.getStringExtra(TYPE_GCM);
        String typeID = intent.getStringExtra(TYPE_ID);

        // -1 marks an intent without a type; it cancels nothing and matches no case.
        int type = intent.getIntExtra(TYPE,-1);

        //清空缓存
        if (!TextUtils.isEmpty(typeString)) GaaoApplication.clearGcmName(typeString);
        //取消通知栏消息
        if (type!=-1){
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The id is the type, matching the notify call; for a click this removes the
            // notification, which was built without auto-cancel.
            notificationManager.cancel(type);
        }


        // The cancelled action stops after the cleanup above.
        if (action.equals("gaao_notification_clicked")){
            //判断程序是否已经启动
            boolean isAlive = AppUtils.appIsAlive(context);
            Intent it = new Intent();

            //判断点击的程序,跳转至相应的页面
            switch (type){
                case MyGcmListenerService.TYPE_MESSAGE_LIKE:
                    if (isAlive){
                        it.setClass(context, MessageLikeActivity.class);
                    }else {
                        LauncherActivity.startIntentFromBroadCast(context, "gaao_broadcast_likes", null);
                    }
                    break;
                case MyGcmListenerService.TYPE_MESSAGE_COMMENT:
                case MyGcmListenerService.TYPE_MESSAGE_COMMENT_REPLY:
                    if (isAlive){
                        it.setClass(context, MessageCommentsActivity.class);
                    }else {
                        LauncherActivity.startIntentFromBroadCast(context, "gaao_broadcast_comments", null);
                    }
                    break;
                case MyGcmListenerService.TYPE_MESSAGE_GUESTBOOK:
                case MyGcmListenerService.TYPE_MESSAGE_GUESTBOOK_REPLY:
                    if (isAlive){
                        it.setClass(context, MessageLeaveMessageActivity.class);
                    }else {
                        LauncherActivity.startIntentFromBroadCast(context, "gaao_broadcast_message", null);
                    }
                    break;
                case MyGcmListenerService.TYPE_MESSAGE_FANS:
                    if (isAlive){
                        it.setClass(context, MessageFansActivity.class);
                    }else {
                        LauncherActivity.startIntentFromBroadCast(context, "gaao_broadcast_followers", null);
                    }
                    break;
                case MyGcmListenerService.TYPE_NOTICE:
                    if (isAlive){
                        it.setClass(context, MessageNoticeActivity.class);
                    }else {
                        LauncherActivity.startIntentFromBroadCast(context, "gaao_broadcast_announcements", null);
                    }
                    break;
                // Personal notices have no page of their own; they reach goMainMessage below.
                case MyGcmListenerService.TYPE_NOTICE_FOR_PERSENAL:
                    break;
                case MyGcmListenerService.TYPE_NOTICE_FOR_EVENT:
                    if (isAlive){
                        it.setClass(context, EventHome.class);
                        it.putExtra("event_id", typeID);
                        // Long.valueOf needs typeID to be a decimal number; it is the pushid of
                        // the event notice.
                        FlurryUtils.logEvent_message_announcements_click(Long.valueOf(typeID));
                        AFUtils.logEvent_message_announcements_click(context, Long.valueOf(typeID));
                    }else {
                        Bundle bundle =  new Bundle();
                        bundle.putString("event_id", typeID);
                        LauncherActivity.startIntentFromBroadCast(context, "gaao_broadcast_announcements_event", bundle);
                    }
                    break;
                case MyGcmListenerService.TYPE_NOTICE_FOR_SUBJECT:
                    if (isAlive){
                        it.setClass(context, ZhuantiActivity.class);
                        it.putExtra("id", typeID);
                        it.putExtra("pic_url", "");
                        FlurryUtils.logEvent_message_announcements_click(Long.valueOf(typeID));
                        AFUtils.logEvent_message_announcements_click(context, Long.valueOf(typeID));
                    }else {
                        Bundle bundle =  new Bundle();
                        bundle.putString("id", typeID);
                        LauncherActivity.startIntentFromBroadCast(context, "gaao_broadcast_announcements_subject", bundle);
                    }
                    break;
                case MyGcmListenerService.TYPE_NOTICE_FOR_NULL_TYPE:
                    // An untyped notice opens the launcher only when the app is not running; when
                    // it is running, the method returns before any click is logged.
                    if (!isAlive){
                        it.setClass(context, LauncherActivity.class);
                    }else {
                        return;
                    }
                    break;
            }

            // A receiver context is not an activity, so the new-task flag is needed to start one.
            if (it.getComponent()!=null){
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);
            }else if (isAlive || type == MyGcmListenerService.TYPE_NOTICE_FOR_PERSENAL){
                goMainMessage(context);
            }
            if (typeString!=null&&typeString.contains(TopicsManager.BASE_MESSAGE)){
                // A typeString such as "/topics/prod-message-LIKE-" splits into "/topics/prod",
                // "message", "LIKE", so index 2 is the event name that gets logged.
                FlurryUtils.logEvent_gcmmessage_click(typeString.split("-")[2]);
                AFUtils.logEvent_gcmmessage_click(typeString.split("-")[2], context.getApplicationContext());
            }
        }

    }

    /**
     * 跳到主页的消息
     */
    private void goMainMessage(Context context){
        //判断程序是否已经启动
        boolean isAlive = AppUtils.appIsAlive(context);

        // Checks liveness again: a running app gets GaaoFragmentActivity with click set to 1,
        // otherwise the launcher is asked for the main message page.
        if(isAlive) {
            Intent intentclick= new Intent (context, GaaoFragmentActivity.class);
            intentclick.putExtra("click", 1);
            intentclick.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentclick);
        } else {
            LauncherActivity.startIntentFromBroadCast(context, "gaao_broadcast_message_main", null);
        }
    }
}
