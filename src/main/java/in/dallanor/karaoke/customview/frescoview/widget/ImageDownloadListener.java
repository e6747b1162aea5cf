/*
 * Receives download progress as an integer percentage through onUpdate.
 */
package in.dallanor.karaoke.customview.frescoview.widget;

public interface ImageDownloadListener {
    void onUpdate(int percent);
}
