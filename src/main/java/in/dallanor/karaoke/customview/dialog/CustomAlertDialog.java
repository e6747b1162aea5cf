/*
 * Shows a one-button dialog with a title, a message and a button label, and reports back through
 * OnAlertButtonCilckListener. The same listener fires whether the user taps the button or the
 * dialog closes some other way. isClickOK is set in onClick and read in dismiss, so a tap followed
 * by a close fires the listener only once.
 */
package in.dallanor.karaoke.customview.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.utils.DialogUtil;

/**
 * 通用的AlertDialog，包含提示文字和一个按钮
 */
public class CustomAlertDialog extends AlertDialog implements View.OnClickListener {
	/**
	 * True from an OK tap until the next dismiss, so dismiss can tell a close after a tap from a
	 * back key or outside touch.
	 */
	private boolean isClickOK;

	private Activity mActivity;

	private String title;
	private String message;
	private String yes;

	private OnAlertButtonCilckListener yesLis;

	public CustomAlertDialog(Activity activity, String title, String message, String yes, OnAlertButtonCilckListener yesLis) {
		super(activity, R.style.loading_dialog);
		this.mActivity = activity;
		this.title = title;
		this.message = message;
		this.yes = yes;
		this.yesLis = yesLis;
	}

	public CustomAlertDialog(Activity activity, String title, String yes, OnAlertButtonCilckListener yesLis) {
		super(activity, R.style.loading_dialog);
		this.mActivity = activity;
		this.title = title;
		this.message = "";
		this.yes = yes;
		this.yesLis = yesLis;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.show_alert_dialog);

		TextView queding = (TextView) this.findViewById(R.id.btn_ok);
		TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
		TextView tv_message = (TextView) this.findViewById(R.id.tv_message);
		queding.setText(this.yes);
		queding.setOnClickListener(this);

		tv_title.setText(this.title);
		tv_message.setText(this.message);
		DialogUtil.setDialogWidth(mActivity, this);
	}

	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		switch (view.getId()) {
			// The click does not close the dialog itself. The flag is set before the listener
			// runs, so a dismiss called from inside the listener takes the branch that fires
			// nothing.
			case R.id.btn_ok:
				isClickOK = true;
				this.yesLis.onClick(this);
				break;

		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void dismiss() {
		if(this.isShowing() && !isClickOK) {
			super.dismiss();
			yesLis.onClick(this);
		}else {
			super.dismiss();
			isClickOK = false;
		}
	}

	public interface OnAlertButtonCilckListener{
		void onClick(CustomAlertDialog customAlertDialog);
	}
}
