/*
 * Callback pair notified when a list scroll moves upward or downward.
 */
package in.dallanor.karaoke.utils.listutil;

public interface ScrollDirectionListener {
    void onScrollUp();//上滑

    void onScrollDown();//下滑
}
