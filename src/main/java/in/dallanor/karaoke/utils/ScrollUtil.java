/*
 * Scrolls a ScrollView to its bottom 100 ms after the call, and can then focus an EditText. The
 * delay lets pending layout run first, and a null ScrollView does nothing.
 */
package in.dallanor.karaoke.utils;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

public class ScrollUtil {
    public static void ScrollViewToBottom(final ScrollView mScrollView) {
        if (mScrollView != null) {
            mScrollView.postDelayed(new Runnable() {
                public void run() {
                    mScrollView.fullScroll(View.FOCUS_DOWN);
                }
            }, 100);
        }
    }

    public static void ScrollViewToBottomAndRequestFocus(final ScrollView mScrollView,
            final EditText mEditText) {
        if (mScrollView != null) {
            mScrollView.postDelayed(new Runnable() {
                public void run() {
                    mScrollView.fullScroll(View.FOCUS_DOWN);
                    // A null EditText only skips the focus; the scroll still happens.
                    if (mEditText != null)
                        mEditText.requestFocus();
                }
            }, 100);
        }
    }


}
