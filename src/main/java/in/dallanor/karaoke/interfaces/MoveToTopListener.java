/*
 * Listener interface with one no-argument method, moveToTop.
 */
package in.dallanor.karaoke.interfaces;

public interface MoveToTopListener {
	public abstract void moveToTop();
}
