/*
 * Toggles playback each time the service is started, then sends the player's new play-when-ready
 * state to the notification and stops itself. It keeps no state of its own.
 */
package in.dallanor.karaoke.ui.transfer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import in.dallanor.karaoke.player.IsingPlayerManager;
import in.dallanor.karaoke.utils.MusicPlayBarNotificationUtils;

/**
 * Play/pause button of the play bar notification: pauses or resumes the player and turns the
 * button to match.
 */
public class NotificationPlayTransferService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IsingPlayerManager playerManager = IsingPlayerManager.getInstance(this);
        // A player set to play when ready counts as playing, so the tap pauses it; otherwise it
        // resumes.
        if (playerManager.getPlayWhenReadyStatus()) {
            playerManager.pause();
        } else {
            playerManager.resume();
        }
        // Reads the status again after the toggle, so the button matches what the player reports.
        MusicPlayBarNotificationUtils.updatePlayBarStatu(playerManager.getPlayWhenReadyStatus());
        // stopSelf(startId) stops the service only if no later start request has arrived, so a
        // quick second tap is not cut off.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
