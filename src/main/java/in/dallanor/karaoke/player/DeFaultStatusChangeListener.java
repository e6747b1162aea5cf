/*
 * Gives empty, no-op bodies for the PlayerStatusChangerListener callbacks. A subclass can then
 * override only the player events it needs and leave the rest doing nothing.
 */
package in.dallanor.karaoke.player;

import in.dallanor.karaoke.commbean.FeedInfo;

public class DeFaultStatusChangeListener implements PlayerStatusChangerListener {
    @Override
    public void onPlayerPlay() {

    }

    @Override
    public void onPlayerPause() {

    }

    @Override
    public void onPlayerResume() {

    }

    @Override
    public void onPlayerStartBuffering() {

    }

    /**
     * playWhenReady is received and ignored here; an override decides whether it matters.
     */
    @Override
    public void onPlayerafterBuffering(boolean playWhenReady) {

    }

    @Override
    public void onPlayerEnd() {

    }

    @Override
    public void onPlayerStop() {

    }

    @Override
    public void onPlayerPrepare() {

    }

    @Override
    public void onPlayerPlayNextSong() {

    }

    /**
     * feedInfo is dropped unless a subclass overrides this to use the loaded data.
     */
    @Override
    public void onPlayerLoadDataComplete(FeedInfo feedInfo) {

    }

    /**
     * Like every method here, this returns at once with no side effect.
     */
    @Override
    public void onLoadPlayInfo() {

    }
}
