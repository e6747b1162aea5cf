/*
 * Watches layout passes on the activity's content child and resizes it to the visible window
 * height when the soft keyboard appears, restoring it when the keyboard goes away. Each pass
 * compares the visible frame height with the root view height, and a drop of more than a quarter
 * counts as keyboard open. After each resize the optional listener is told whether the keyboard
 * opened or closed.
 */
package in.dallanor.karaoke.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 软键盘弹出/收起时调整内容区高度，并通知键盘状态变化
 */
public class AndroidBug5497Workaround {

    // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.

    public static AndroidBug5497Workaround assistActivity(Activity activity) {
        return new AndroidBug5497Workaround(activity);
    }

    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    /**
     * Static so the bar heights are read once and shared by every instance; they are read again
     * only while the status height is still 0.
     */
    private static int navigationBarHeight;
    private static int statusBarHeight;
    private AndroidBug5497Workaround.onKeyboardChange onKeyboardChange;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // Precondition: setContentView has already run; without it there is no child at index 0.
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        if (statusBarHeight == 0) {
            statusBarHeight = ScreenUtils.getStatusHeight(activity);
            navigationBarHeight = ScreenUtils.getNavigationBarHeight(activity);
        }
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // usableHeightPrevious starts at 0, so the first layout pass always resizes; after that,
        // work happens only when the visible height changes.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Example: root height 1920 and visible height 1000 give a difference of 920, which
            // exceeds 480, so the keyboard counts as open; on API 21+ the height becomes 1000 plus
            // both bar heights.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                if (Build.VERSION.SDK_INT >= 21) {//21版本以上
                    frameLayoutParams.height = usableHeightSansKeyboard - heightDifference + statusBarHeight + navigationBarHeight;
                } else if (Build.VERSION.SDK_INT >= 19) {//19版本以上
                    frameLayoutParams.height = usableHeightSansKeyboard - heightDifference + statusBarHeight;
                } else {
                    frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                }
                if (onKeyboardChange != null) {
                    onKeyboardChange.openKeyboard();
                }
            } else {
                if (Build.VERSION.SDK_INT >= 19) {//19版本以上
                    // With no keyboard the child goes back to the full root height, less the
                    // status bar below API 19.
                    frameLayoutParams.height = usableHeightSansKeyboard;
                } else {
                    frameLayoutParams.height = usableHeightSansKeyboard - statusBarHeight;
                }
                if (onKeyboardChange != null) {
                    onKeyboardChange.closeKeyboard();
                }
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    public void setOnKeyboardChange(onKeyboardChange onKeyboardChange) {
        this.onKeyboardChange = onKeyboardChange;
    }

    public interface onKeyboardChange {
        void openKeyboard();

        void closeKeyboard();
    }
}
