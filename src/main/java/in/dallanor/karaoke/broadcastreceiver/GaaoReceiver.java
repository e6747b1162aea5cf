/*
 * Broadcast receiver that dispatches app broadcasts to one of four callback types by their action
 * string. Each constructor fills in exactly one callback and leaves the rest null, so an instance
 * should only get actions meant for its callback. Play-start and restart broadcasts carry a
 * FeedInfo extra, which is unpacked into a series of calls on PlaySongCallback.
 * registerBoradcastReceiver records the context and receiver it registers, and
 * unregisterBoradcastReceiver uses them later.
 */
package in.dallanor.karaoke.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.utils.LogUtils;

public class GaaoReceiver extends BroadcastReceiver {

    /**
     * Extra keys read by onReceive. KEY_IS_TYPE and KEY_IS_REQUEST are declared but never read
     * here.
     */
    public static final String KEY_IS_SINGLE = "gaao_key_is_single";
    public static final String KEY_IS_TYPE = "gaao_key_is_type";
    public static final String KEY_IS_REQUEST = "gaao_key_is_request";
    public static final String PLAY_START = "in.dallanor.karaoke.play_start";
    public static final String PLAY_LOADED = "in.dallanor.karaoke.play_loaded";
    public static final String PLAY_STOP = "in.dallanor.karaoke.play_stop";
    public static final String PLAY_PAUSE = "in.dallanor.karaoke.play_pause";
    public static final String PLAY_RESUME = "in.dallanor.karaoke.play_resume";
    public static final String PLAY_NEXT_SONG = "in.dallanor.karaoke.play_next_song";
    /**
     * Extra key holding the serialized FeedInfo for the PLAY_START and
     * STOP_THEN_RESTART_IN_NEWLISTENACTIVITY actions.
     */
    public static final String SER_KEY_FEEDINFO = "gaao_ser_key_feedinfo";
    public static final String DOWNLOAD_COMP = "in.dallanor.karaoke.DownloadComp";
    public static final String SET_LANGUAGE = "in.dallanor.karaoke.SetLanguage";
    public static final String STOP_THEN_RESTART_IN_NEWLISTENACTIVITY = "gaao_stop_then_restart_in_newlistenactivity";

    /**
     * Only one of these four callbacks is non-null in any instance, depending on the constructor
     * used.
     */
    private DownloadCallback downloadCallback;
    private SetLanguageCallback setLanguageCallback;
    private PlaySongCallback playSongCallback;
    private BroadcastReceiver broadcastReceiver;
    private Context context;
    private PlaySongLoadedCallback playSongLoadedCallback;

    public GaaoReceiver(DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    public GaaoReceiver(SetLanguageCallback setLanguageCallback) {
        this.setLanguageCallback = setLanguageCallback;
    }

    public GaaoReceiver(PlaySongCallback playSongCallback) {
        this.playSongCallback = playSongCallback;
    }

    public GaaoReceiver(PlaySongLoadedCallback playSongLoadedCallback) {
        this.playSongLoadedCallback = playSongLoadedCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A switch on a String compares with equals, so each action constant must match the sent
        // action exactly.
        switch (action) {
            case DOWNLOAD_COMP:
                downloadCallback.downloadCompCallback();
                break;
            case SET_LANGUAGE:
                setLanguageCallback.languageCallback();
                break;
            case PLAY_START:
                FeedInfo feedInfo = (FeedInfo) intent.getSerializableExtra(SER_KEY_FEEDINFO);

                boolean isSingle = intent.getBooleanExtra(KEY_IS_SINGLE, false);
                // With no FeedInfo extra, no callback is made at all, not even isSingle.
                if (feedInfo != null) {
                    playSongCallback.isSingle(isSingle);
                    // Passes true for any type other than the exact string "VEDIO". A FeedInfo
                    // whose type is null also gives true, because "VEDIO".equals(null) is false.
                    playSongCallback.isType(!"VEDIO".equals(feedInfo.getType()));
                    playSongCallback.setFeedInfo(feedInfo);
                }
                break;
            case PLAY_LOADED:// 音乐加载完成
                LogUtils.e("  PLAY_LOADED  此方法有没有执行");
                playSongLoadedCallback.PlaySongLoaded();

                break;
            // PLAY_STOP only writes a log line. The next three actions are accepted but do
            // nothing.
            case PLAY_STOP:// 音乐结束
                LogUtils.e("PLAY_STOP 音乐结束广播");
                break;
            case PLAY_NEXT_SONG:// 播放下一首

                break;
            case PLAY_PAUSE: // 播放暂停

                break;
            case PLAY_RESUME: // 恢复播放

                break;
            // Unlike PLAY_START, this path never calls isSingle. Before isType and setFeedInfo it
            // marks the play as a request, calling isRequest(true) twice.
            case STOP_THEN_RESTART_IN_NEWLISTENACTIVITY:
                FeedInfo feedInfo1 = (FeedInfo) intent.getSerializableExtra(SER_KEY_FEEDINFO);
                if (feedInfo1 != null) {
                    playSongCallback.isRequest(true);

                    playSongCallback.isRequest(true);
                    playSongCallback.isType(!"VEDIO".equals(feedInfo1.getType()));
                    playSongCallback.setFeedInfo(feedInfo1);
                }
                break;
        }
    }


    /**
     * Stores the context and receiver so that unregisterBoradcastReceiver can undo this call. The
     * filter holds only DOWNLOAD_COMP, so any other action reaches the receiver only if it is
     * registered somewhere else.
     */
    public void registerBoradcastReceiver(Context context, BroadcastReceiver broadcastReceiver) {
        this.context = context;
        this.broadcastReceiver = broadcastReceiver;
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(DOWNLOAD_COMP);
        context.registerReceiver(broadcastReceiver, myIntentFilter);
    }

    /**
     * Does nothing if registerBoradcastReceiver was never called on this instance.
     */
    public void unregisterBoradcastReceiver() {
        if (context != null && broadcastReceiver != null) {
            context.unregisterReceiver(broadcastReceiver);
        }

    }

    public interface DownloadCallback {
        void downloadCompCallback();
    }

    public interface SetLanguageCallback {
        void languageCallback();
    }

    /**
     * onReceive never calls languageCallback(int).
     */
    public interface PlaySongCallback {
        void languageCallback(int language);
        void isSingle(boolean isSingle);
        void isRequest(boolean isRequestSong);
        void isType(boolean isType);
        void setFeedInfo(FeedInfo feedInfo);
    }

    public interface PlaySongLoadedCallback{
        void PlaySongLoaded();
    }
}
