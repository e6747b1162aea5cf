/*
 * Owns one MediaPlayer for its whole life and receives that player's callbacks. prepare resets the
 * player, hands it the builder's source and the current surface, and starts loading
 * asynchronously. onPrepared applies any seek stored while unprepared and starts playback if
 * playWhenReady is set. State changes go through setState, which notifies every listener. Errors
 * from prepare or from the MediaPlayer go through reportError, which leaves the player idle.
 */
package in.dallanor.karaoke.player;

import android.media.MediaPlayer;
import android.view.Surface;

import com.google.android.exoplayer.util.PlayerControl;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's player with the ExoPlayer r1 state model, playing through android.media.MediaPlayer.
 * prepare() reports STATE_PREPARING while the source loads, then STATE_BUFFERING and STATE_READY
 * once it can play, STATE_ENDED at its end, STATE_IDLE after stop() or an error; every change of
 * state or of playWhenReady goes to the listeners.
 */
public class IsingPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener {

    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;

    public interface Listener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Control wrapper built over the same MediaPlayer.
     */
    private final PlayerControl playerControl = new PlayerControl(mediaPlayer);
    /**
     * Copy-on-write, so listeners may be added while a notification loop is running.
     */
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private ExtractorRendererBuilder rendererBuilder;
    private Surface surface;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    /**
     * True only from onPrepared until the next reset, stop or error. Before that, seeks and
     * positions go through pendingSeekMs.
     */
    private boolean prepared;
    /**
     * Seek remembered while the player is not prepared; onPrepared applies it and clears it.
     */
    private long pendingSeekMs;

    public IsingPlayer(ExtractorRendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
    }

    /** Stops the current source; the next prepare() plays this one. */
    public void replaceRenderBuilder(ExtractorRendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
        stop();
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public PlayerControl getPlayerControl() {
        return playerControl;
    }

    /** (Re)loads the source from its start, or from a position seeked to before. */
    public void prepare() {
        // reset returns the MediaPlayer to idle, the state in which setDataSource is allowed, so
        // prepare also works after an earlier playback.
        mediaPlayer.reset();
        prepared = false;
        setState(STATE_PREPARING);
        try {
            rendererBuilder.buildRenderers(mediaPlayer);
            // The surface set earlier, possibly null, is given to the newly loaded source.
            mediaPlayer.setSurface(surface);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A bad URI or an I/O failure from setting the source lands here; listeners are told,
            // and the player stays idle.
            reportError(e);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // Only a positive pending seek is applied, since 0 is where playback starts anyway.
        if (pendingSeekMs > 0) {
            mediaPlayer.seekTo((int) pendingSeekMs);
        }
        pendingSeekMs = 0;
        // Listeners see BUFFERING and then READY in one go.
        setState(STATE_BUFFERING);
        if (playWhenReady) {
            mediaPlayer.start();
        }
        setState(STATE_READY);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(STATE_ENDED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        reportError(new Exception("MediaPlayer error " + what + ", " + extra));
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        for (Listener listener : listeners) {
            // No rotation and square pixels are reported, because MediaPlayer gives only the width
            // and height.
            listener.onVideoSizeChanged(width, height, 0, 1f);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        // Setting the current value again does nothing and notifies no one.
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        // Outside READY only the flag changes; onPrepared or a seek after the end acts on it
        // later.
        if (state == STATE_READY) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
        notifyListeners();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** Seeks now, or once the source is loaded; from the end it makes the player ready again. */
    public void seekTo(long positionMs) {
        // Before the source is prepared, the position is only stored; seekTo(5000) followed by
        // prepare() starts playback at 5 s.
        if (!prepared) {
            pendingSeekMs = positionMs;
            return;
        }
        mediaPlayer.seekTo((int) positionMs);
        // Seeking after the end restarts playback if wanted and moves the state back to READY, so
        // listeners leave ENDED.
        if (state == STATE_ENDED) {
            if (playWhenReady) {
                mediaPlayer.start();
            }
            setState(STATE_READY);
        }
    }

    public long getCurrentPosition() {
        // Before preparation this reports the pending seek, so a seek made then shows at once.
        return prepared ? mediaPlayer.getCurrentPosition() : pendingSeekMs;
    }

    public void stop() {
        // After stop another prepare is needed to play; a pending seek is kept for it.
        mediaPlayer.reset();
        prepared = false;
        setState(STATE_IDLE);
    }

    /** Frees the MediaPlayer; the player is not used after this. */
    public void release() {
        // The state is not changed and listeners are not told.
        mediaPlayer.release();
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        mediaPlayer.setSurface(surface);
    }

    public Surface getSurface() {
        return surface;
    }

    public void blockingClearSurface() {
        // Only sets a null surface; nothing here waits.
        setSurface(null);
    }

    private void reportError(Exception e) {
        // Clears prepared, so seeks go to pendingSeekMs again until the next onPrepared.
        prepared = false;
        for (Listener listener : listeners) {
            listener.onError(e);
        }
        // Listeners get onError first and then the change to IDLE.
        setState(STATE_IDLE);
    }

    private void setState(int state) {
        this.state = state;
        notifyListeners();
    }

    private void notifyListeners() {
        for (Listener listener : listeners) {
            listener.onStateChanged(playWhenReady, state);
        }
    }
}
