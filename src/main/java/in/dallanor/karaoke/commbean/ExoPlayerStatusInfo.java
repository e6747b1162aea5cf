/*
 * Pairs a play-when-ready flag with an int playback state, both given to the constructor and
 * replaceable later through setters; toString prints both values.
 */
package in.dallanor.karaoke.commbean;

public class ExoPlayerStatusInfo {

    private boolean playWhenReady;
    private int playbackState;

    public ExoPlayerStatusInfo(boolean playWhenReady, int playbackState) {
        this.playWhenReady = playWhenReady;
        this.playbackState = playbackState;
    }

    public boolean isPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void setPlaybackState(int playbackState) {
        this.playbackState = playbackState;
    }

    /**
     * With the flag true and state 2 this yields ExoPlayerStatusInfo{playWhenReady=true,
     * playbackState=2}; the int is printed raw, not mapped to a name.
     */
    @Override
    public String toString() {
        return "ExoPlayerStatusInfo{" +
                "playWhenReady=" + playWhenReady +
                ", playbackState=" + playbackState +
                '}';
    }
}
