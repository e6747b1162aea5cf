/*
 * Receives playback position, duration and buffering percentage updates from a player.
 */
package in.dallanor.karaoke.player;

public interface PlayerProgressListener {

	public void onUpdatePlayProgress(long currentPosition,long duration) ;

	void onUpdateBufferingProgress(int percent);

}
