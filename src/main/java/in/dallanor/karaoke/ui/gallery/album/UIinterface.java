/*
 * Declares an updateUI callback and an update-list message code of 0.
 */
package in.dallanor.karaoke.ui.gallery.album;

public interface UIinterface {
    static final int UPDATELIST = 0;
    public void updateUI();
}
