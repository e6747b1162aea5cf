/*
 * Launched from the play bar notification: it checks the player's current feed once, then either
 * broadcasts an open request or drops the notification, and closes without showing anything.
 */
package in.dallanor.karaoke.ui.transfer;

import android.content.Intent;
import android.os.Bundle;

import in.dallanor.karaoke.player.IsingPlayerManager;
import in.dallanor.karaoke.utils.MusicPlayBarNotificationUtils;

/**
 * 通知栏的中转Activity：有播放内容时广播打开播放页，否则关闭播放栏通知
 */
public class NotificationOpenNewListenerTransferActivity extends BaseTransferAcrivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (IsingPlayerManager.getInstance(this).getFeedInfo() != null) {
            Intent openListenerIntent = new Intent();
            // Only receivers registered for this exact action string react.
            openListenerIntent.setAction("gaao_notfication_open_newlisteneractivity");
            sendBroadcast(openListenerIntent);
        } else {
            MusicPlayBarNotificationUtils.closePlayBarNotification();
        }
        finish();
    }
}
