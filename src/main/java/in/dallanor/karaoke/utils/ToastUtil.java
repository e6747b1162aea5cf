/*
 * Keeps one shared Toast so repeated messages reuse it. init must run first to create it; until
 * then, showToast makes a new Toast on the application instance for each message. Both show
 * overloads go through showToast and ignore duration.
 */
package in.dallanor.karaoke.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.dallanor.karaoke.app.GaaoApplication;

/**
 * Toast工具类
 *
 **/
public class ToastUtil {
	/**
	 * Set once by init and null until then.
	 */
	private static Toast mToast = null;

	/**
	 * 显示Toast(复用已初始化的Toast)
	 * 
	 * @param ctx
	 * @param msg
	 * @param duration
	 *            未使用
	 */
	public static void show(Context ctx, CharSequence msg, int duration)
			throws NullPointerException {
		// ctx is not used here.
		showToast(msg);
	}

	/**
	 * 显示Toast(复用已初始化的Toast)
	 * 
	 * @param ctx
	 * @param resId
	 *            Toast消息资源ID
	 * @param duration
	 *            未使用
	 * @throws NullPointerException
	 *             if ctx is null
	 */
	public static void show(Context ctx, int resId, int duration)
			throws NullPointerException {
		showToast(ctx.getResources().getString(resId));
	}

	/**
	 * 初始化Toast, 文字居中
	 * 
	 *@param context
	 */
	public static void init(Context context) {
		// Later calls do nothing, so the Toast keeps the first context passed in.
		if (mToast == null) {
			mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
			// Centres the text only when the Toast's view is one of these layouts with a TextView
			// as its first child.
			if (mToast.getView() instanceof LinearLayout) {
				((TextView) ((LinearLayout) mToast.getView()).getChildAt(0))
						.setGravity(Gravity.CENTER);
			} else if (mToast.getView() instanceof RelativeLayout) {
				((TextView) ((RelativeLayout) mToast.getView()).getChildAt(0))
						.setGravity(Gravity.CENTER);
			}
		}
	}

	public static void showToast(CharSequence message) {
		// Null or empty messages are dropped on both paths, and exceptions from the shared Toast
		// are printed, not thrown.
		if (mToast != null && !TextUtils.isEmpty(message)) {
			try {
				mToast.setText(message);
				mToast.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (!TextUtils.isEmpty(message)) {
			Toast.makeText(GaaoApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
		}
	}
}
