/*
 * Shows a confirmation dialog with one or two buttons, an optional remind checkbox and an optional
 * swapped colour scheme. Every constructor leads into the ten-argument one, so the defaults come
 * from that chain: the message is an empty string, isCheck is false, position is -1 and
 * isColorReversal is false. isDismiss keeps its field default of true unless the isDismiss
 * constructor is used. onCreate picks the layout and wires the buttons, onClick runs the matching
 * listener and may close the dialog, and dismiss reads the flags set in onClick to decide which
 * listener, if any, a close triggers.
 */
package in.dallanor.karaoke.customview.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;
import in.dallanor.karaoke.utils.DialogUtil;

public class CustomConfirmDialog extends AlertDialog implements View.OnClickListener , CompoundButton.OnCheckedChangeListener{

	/**
	 * Set on an OK tap and read by dismiss only when there is no cancel listener; cleared at the
	 * end of every dismiss.
	 */
	private boolean isClickConfirmButton;
	/**
	 * Set on any button tap, OK included, and read by dismiss only on its isDismiss false path.
	 */
	private boolean isClickCancleButton;
	
	private int position;

	private String title;
	private String message;
	private String yes;
	private String cancle;
	private boolean isDismiss = true;
	private boolean isColorReversal = false;

	private OnConfirmButtonCilckListener yesLis;
	private OnConfirmButtonCilckListener cancleLis;
	
	private Context mContext;

	private boolean isCheck = false;

	public CustomConfirmDialog(Context context, String title, String yes, OnConfirmButtonCilckListener yesLis) {
		this(context, title, "", yes, null, false, yesLis, null);
		this.mContext = context;
	}

	public CustomConfirmDialog(Context context, String title, String message, String yes, OnConfirmButtonCilckListener yesLis) {
		this(context, title, message, yes, null, false, yesLis, null);
		this.mContext = context;
	}

	public CustomConfirmDialog(Context context, String title, String yes, String cancle, OnConfirmButtonCilckListener yesLis, OnConfirmButtonCilckListener cancleLis) {
		this(context, title, "", yes, cancle, false,yesLis, cancleLis);
		this.mContext = context;
	}

	public CustomConfirmDialog(Context context, String title, String message, String yes, String cancle, OnConfirmButtonCilckListener yesLis,
			OnConfirmButtonCilckListener cancleLis) {
		this(context, title, message, yes, cancle, false,yesLis, cancleLis);
		this.mContext = context;
	}

	public CustomConfirmDialog(Context context, String title, String message, String yes, String cancle, boolean isCheck, OnConfirmButtonCilckListener yesLis, OnConfirmButtonCilckListener cancleLis) {
		this(context, title, message, yes, cancle, isCheck,yesLis, cancleLis, -1);
		this.mContext = context;
	}

	public CustomConfirmDialog(Context context, String title, String message, String yes, String cancle, OnConfirmButtonCilckListener yesLis, OnConfirmButtonCilckListener cancleLis, boolean isDismiss) {
		this(context, title, message, yes, cancle, false,yesLis, cancleLis);
		mContext = context;
		this.isDismiss = isDismiss;
	}

	public CustomConfirmDialog(Context context, String title, String message, String yes, String cancle, boolean isCheck, OnConfirmButtonCilckListener yesLis, OnConfirmButtonCilckListener cancleLis,
                               int position) {
		this(context, title, message, yes, cancle, isCheck, yesLis, cancleLis, position, false);
		this.mContext = context;
	}

	public CustomConfirmDialog(Context context, String title, String message, String yes, String cancle, boolean isCheck, OnConfirmButtonCilckListener yesLis, OnConfirmButtonCilckListener cancleLis,
                               int position, boolean isColorReversal) {
		super(context, R.style.loading_dialog);
		this.title = title;
		this.message = message;
		this.yes = yes;
		this.isCheck = isCheck;
		this.cancle = cancle;
		this.yesLis = yesLis;
		this.cancleLis = cancleLis;
		this.position = position;
		this.mContext = context;
		this.isColorReversal = isColorReversal;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A cancel label without a cancel listener, or a listener without a label, still gives the
		// single-button layout, so a cancel button needs both to be non-null. Only in that case
		// does isCheck choose the layout with the remind checkbox.
		if(cancle == null || cancleLis == null) {
			setContentView(R.layout.show_message_dialog_single);
		}else {
			if(isCheck) {
				setContentView(R.layout.show_message_no_remind_dialog);
				CheckBox checkBox = (CheckBox) this.findViewById(R.id.check_remind);
				checkBox.setOnCheckedChangeListener(this);
			}else{
				setContentView(R.layout.show_message_dialog);
			}
		}

		TextView queding = (TextView) this.findViewById(R.id.btn_ok);
		TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
		TextView tv_message = (TextView) this.findViewById(R.id.tv_message);
		// Colour reversal gives the OK button the cancel-button drawable, and the block below
		// gives the cancel button the confirm drawable.
		if(isColorReversal) {
			queding.setTextColor(mContext.getResources().getColorStateList(R.color.selector_color_orange_white));
			queding.setBackgroundResource(R.drawable.selector_dialog_cancel);
		}

		if(cancle != null && cancleLis != null) {
			TextView quxiao = (TextView) this.findViewById(R.id.btn_cancle);
			quxiao.setText(this.cancle);
			quxiao.setOnClickListener(this);
			if(isColorReversal) {//是否颜色反转
				quxiao.setTextColor(mContext.getResources().getColor(R.color.white));
				quxiao.setBackgroundResource(R.drawable.selector_dialog_confirm);
			}
		}

		queding.setText(this.yes);
		queding.setOnClickListener(this);

		tv_title.setText(this.title);
		tv_message.setText(this.message);
		DialogUtil.setDialogWidth(mContext, this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each toggle writes the checkbox state straight to the shared preference, so the stored
		// value follows the last toggle even if the user then presses cancel.
		if (isChecked) {
			GaaoSharedPref.setRemind(true);
		} else {
			GaaoSharedPref.setRemind(false);
		}
	}

	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		// OK also sets the cancel flag, since that is the only flag dismiss checks when isDismiss
		// is false.
		if(view.getId() == R.id.btn_ok) {
			isClickConfirmButton = true;
			isClickCancleButton = true;
			this.yesLis.onClick(this);
		}else if(view.getId() == R.id.btn_cancle) {
			isClickCancleButton = true;
			this.cancleLis.onClick(this);
		}
		// With isDismiss true the dialog closes after either listener returns. With it false, a
		// tap leaves the dialog open for the listeners to close.
		if (isDismiss) {
			dismiss();
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * Returns the position given to the constructor, or -1 when a constructor without one was
	 * used.
	 */
	public int getPosition(){
		return this.position;
	}

	@Override
	public void dismiss() {
		// With no cancel listener, closing without OK still runs yesLis, as in CustomAlertDialog.
		// With a cancel listener and isDismiss true, closing runs no callback. With isDismiss
		// false, a close that follows any button click is silent, and only a back key or outside
		// touch runs cancleLis. isClickCancleButton is cleared on each close, so a re-shown
		// instance again runs cancleLis on a back key or outside touch.
		if(cancleLis == null){
			if(this.isShowing() && !isClickConfirmButton) {
				super.dismiss();
				yesLis.onClick(this);
			}else {
				super.dismiss();
			}
		}else if(isDismiss ){
			super.dismiss();
		}else if(isClickCancleButton){
			super.dismiss();
		}else{
			super.dismiss();
			cancleLis.onClick(this);
		}
		isClickConfirmButton = false;
		isClickCancleButton = false;
	}

	public interface OnConfirmButtonCilckListener{
		void onClick(CustomConfirmDialog customConfirmDialog);
	}
}
