/*
 * Sizes and styles an existing dialog's window.
 */
package in.dallanor.karaoke.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 弹窗相关
 */
public class DialogUtil {

    private static final String TAG = "DialogUtil";

    /**
     * 设置弹窗宽度
     * @param context
     * @param dialog
     */
    public static void setDialogWidth(Context context, Dialog dialog) {
        // Null arguments are logged and ignored.
        if (null == context || null == dialog) {
            Log.e(TAG, "context or dialog is null");
            return;
        }
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // The width is 7/8 of the screen width in pixels, so 1080 px gives 945. The area behind
        // the dialog is dimmed to 0.65, and the standard dialog animation is applied.
        lp.width = (int) (7 * context.getResources().getDisplayMetrics().widthPixels / 8.0f);
        lp.dimAmount = 0.65f;
        window.setAttributes(lp);
        window.setWindowAnimations(android.R.style.Animation_Dialog);
    }

}
