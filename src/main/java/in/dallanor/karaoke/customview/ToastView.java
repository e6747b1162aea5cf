/*
 * Lazily created single instance whose show passes the text to ToastUtil.showToast, while cancel
 * does nothing.
 */
package in.dallanor.karaoke.customview;

import android.content.Context;

import in.dallanor.karaoke.utils.ToastUtil;

public class ToastView {

	private static ToastView instance = null;

	private ToastView() {
	}

	public static ToastView getInstances() {
		if (instance == null) {
			instance = new ToastView();
		}
		return instance;
	}

	public void show(Context context, String advice) {
		ToastUtil.showToast(advice);
	}

	public void cancel() {
	}

}
