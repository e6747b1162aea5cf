/*
 * Stand-in for ExoPlayer r1 (com.google.android.exoplayer.util.PlayerControl): a MediaPlayerControl that hands
 * every call to the android.media.MediaPlayer doing the playback (the real one wraps an ExoPlayer).
 */
package com.google.android.exoplayer.util;

import android.media.MediaPlayer;
import android.widget.MediaController.MediaPlayerControl;

public class PlayerControl implements MediaPlayerControl, MediaPlayer.OnBufferingUpdateListener {
    private final MediaPlayer player;
    private int bufferPercentage;

    public PlayerControl(MediaPlayer player) {
        this.player = player;
        player.setOnBufferingUpdateListener(this);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercentage = percent;
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public int getDuration() {
        return player.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public void seekTo(int pos) {
        player.seekTo(pos);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        // Returns the MediaPlayer's audio session id, where the ExoPlayer r1 class throws
        // UnsupportedOperationException.
        return player.getAudioSessionId();
    }
}
