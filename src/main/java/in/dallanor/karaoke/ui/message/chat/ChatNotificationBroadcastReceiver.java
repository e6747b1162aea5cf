/*
 * Handles taps on and dismissals of chat notifications. A tap with a positive sender id looks up
 * the saved chat entry on a background thread and opens the chat board for it, or the message
 * screen if no entry is found. A tap without an id opens the message screen only when the message
 * extra is true. Every tap or dismissal broadcasts "GAAO_CLEAR_COUNT". When the app process is not
 * alive, navigation goes through LauncherActivity with a tag and bundle instead of starting the
 * target activity directly.
 */
package in.dallanor.karaoke.ui.message.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import in.dallanor.karaoke.commbean.ChatList;
import in.dallanor.karaoke.database.NewsDataBase;
import in.dallanor.karaoke.ui.framework.GaaoFragmentActivity;
import in.dallanor.karaoke.ui.init.LauncherActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.utils.AppUtils;

public class ChatNotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        Intent clearIntent = new Intent("GAAO_CLEAR_COUNT");
        String action = intent.getAction();
        if (action.equals("notification_clicked_chat")) {
            // A missing extra yields the default 0, which falls through to the message-screen
            // branch below.
            final Long uid = intent.getLongExtra("gaao_key_chat", 0);
            if (uid > 0) {
                // The database lookup runs off the main thread, so the clear-count broadcast
                // further down is sent without waiting for it.
                new Thread() {
                    @Override
                    public void run() {
                        ChatList chatList = NewsDataBase.getInstance(context).getChatListByFromUid(LoginManager.getLoginUserID(), String.valueOf(uid));
                        if (chatList != null) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("chatListItem", chatList);
                            // Same extra keys that FindChatTargetActivity puts on its intent when
                            // opening ChatBoardActivity.
                            bundle.putBoolean("saveChatList", true);
                            if (AppUtils.appIsAlive(context)) {
                                Intent intentChat = new Intent(context, ChatBoardActivity.class);
                                intentChat.putExtra("gaao_broadcast_bundle", bundle);
                                intentChat.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // With NEW_TASK set, REORDER_TO_FRONT brings an existing
                                // ChatBoardActivity in the task forward rather than stacking
                                // another.
                                intentChat.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                context.startActivity(intentChat);
                            } else {
                                LauncherActivity.startIntentFromBroadCast(context, "gaao_broadcast_chart", bundle);
                            }
                        } else {//如果对话列表为空，随即跳到消息界面
                            goMainMessage(context);
                        }
                    }
                }.start();

            } else {
                boolean goMessage = intent.getBooleanExtra("gaao_key_message", false);
                if (goMessage) {
                    goMainMessage(context);
                }
            }
            context.sendBroadcast(clearIntent);
        } else if (action.equals("notification_cancelled_chat")) {
            context.sendBroadcast(clearIntent);
        }
    }

    /**
     * Opens GaaoFragmentActivity with "click" = 1 if the process is alive, otherwise routes
     * through the launcher under the "gaao_broadcast_message_main" tag with no bundle.
     */
    private void goMainMessage(Context context) {
        if (AppUtils.appIsAlive(context)) {//进程存在，直接用intent跳
            Intent intentclick = new Intent(context, GaaoFragmentActivity.class);
            intentclick.putExtra("click", 1);
            intentclick.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentclick);
        } else {//进程不存在，走闪屏
            LauncherActivity.startIntentFromBroadCast(context, "gaao_broadcast_message_main", null);
        }
    }

}
