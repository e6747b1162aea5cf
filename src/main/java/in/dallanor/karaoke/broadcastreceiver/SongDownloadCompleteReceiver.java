/*
 * Relays the download-complete or set-language broadcast to whichever of two callbacks the
 * constructor supplied. The other callback stays null, so each instance must only see its own
 * action. registerBoradcastReceiver signs up a given receiver for download completion only.
 */
package in.dallanor.karaoke.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class SongDownloadCompleteReceiver extends BroadcastReceiver {
    public static final String DOWNLOAD_COMP = "in.dallanor.karaoke.DownloadComp";
    /**
     * Unlike DOWNLOAD_COMP, this action string has no package prefix, so a sender must use exactly
     * "SetLanguage".
     */
    public static final String SET_LANGUAGE = "SetLanguage";
    private DownloadCallback downloadCallback;
    private SetLanguageCallback setLanguageCallback;
    @Override
    public void onReceive(Context context, Intent intent) {
        String action=intent.getAction();
        // Calling equals on the received action means a broadcast with no action can't reach
        // either branch safely; actions matching neither constant are ignored.
        if(action.equals(SongDownloadCompleteReceiver.DOWNLOAD_COMP)){
            downloadCallback.downloadCompCallback();
        }else if(action.equals(SongDownloadCompleteReceiver.SET_LANGUAGE)){
            setLanguageCallback.languageCallback();
        }
    }

    public SongDownloadCompleteReceiver(DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    public SongDownloadCompleteReceiver(SetLanguageCallback setLanguageCallback) {
        this.setLanguageCallback = setLanguageCallback;
    }

    /**
     * Registers the receiver argument, not necessarily this instance, and keeps no reference to
     * it, so the caller must unregister it through its own context.
     */
    public  void registerBoradcastReceiver(Context context, BroadcastReceiver broadcastReceiver) {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(SongDownloadCompleteReceiver.DOWNLOAD_COMP);
        context.registerReceiver(broadcastReceiver, myIntentFilter);
    }

    public interface DownloadCallback {
        void downloadCompCallback();
    }

    public interface SetLanguageCallback {
        void languageCallback();
    }
}
