package in.dallanor.karaoke.ui.transfer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import in.dallanor.karaoke.player.IsingPlayerManager;
import in.dallanor.karaoke.utils.MusicPlayBarNotificationUtils;

/**
 * Close button of the play bar notification: pauses the player and removes the notification.
 */
public class NotificationCloseTransferService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IsingPlayerManager.getInstance(this).pause();
        MusicPlayBarNotificationUtils.closePlayBarNotification();
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
