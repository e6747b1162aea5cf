/*
 * Callbacks a player fires as its state changes: loading, preparing, buffering, playing, pausing,
 * resuming, stopping, ending and moving on; load completion carries a FeedInfo.
 */
package in.dallanor.karaoke.player;

import in.dallanor.karaoke.commbean.FeedInfo;

/**
 * 播放器状态变化监听
 */
public interface PlayerStatusChangerListener {
    public void onLoadPlayInfo();
    public void onPlayerStop();
    public void onPlayerPause();
    public void onPlayerResume();
    public void onPlayerEnd();


    public void onPlayerPrepare();
    public void onPlayerStartBuffering();
    public void onPlayerafterBuffering(boolean succedPlay);

    public void onPlayerLoadDataComplete(FeedInfo last_song);

    public void onPlayerPlay();

    public void onPlayerPlayNextSong();
}
