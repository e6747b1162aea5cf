/*
 * Shows a non-cancelable progress dialog with a fixed message and a percentage ring with a maximum
 * of 100. When asked at construction, it also loads a banner ad. setProgress updates the ring and
 * the text, and dismiss forces 100% before closing and then destroys the ad view.
 */
package in.dallanor.karaoke.customview.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.customview.TasksCompletedView;

/**
 * Progress dialog shown while merging, optionally with a banner ad.
 */
public class CustomMergeDialog extends AlertDialog {
	private TasksCompletedView progressbar;
	private TextView progress_tv;
	private int max = 100;
	private String text;

    private boolean isDisplayAd;
	private AdView adView;

	public CustomMergeDialog(Activity mActivity, String text, boolean isDisplayAd) {
		super(mActivity, R.style.MyGuideDialogStyle);
		this.text = text;
        this.isDisplayAd = isDisplayAd;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_merge);
		setCancelable(false);

		progressbar = (TasksCompletedView) this.findViewById(R.id.progressbar);
		progressbar.setMax(max);
		TextView textview = (TextView) this.findViewById(R.id.tipTextView);
		textview.setText(this.text);
		progress_tv = (TextView) this.findViewById(R.id.progressTextView);

        if(isDisplayAd){
            adView = (AdView) this.findViewById(R.id.adView);
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

	}

	/**
	 * num counts out of max, which is 100, so num 45 shows 45%. The null checks make calls before
	 * onCreate do nothing.
	 */
	public void setProgress(int num) {
		if (progressbar != null) {
			progressbar.setProgress(num);
		}
		if (progress_tv != null) {
			progress_tv.setText(num * 100 / max + "%");
		}
	}

	@Override
	public void dismiss() {
		setProgress(max);
        super.dismiss();
		// adView is set only when ads were requested, so without ads this skips destroy.
		if(adView != null){
			adView.destroy();
		}
	}

}
