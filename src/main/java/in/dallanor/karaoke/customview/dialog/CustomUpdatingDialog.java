package in.dallanor.karaoke.customview.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.utils.DialogUtil;

/**
 * Progress of an upload or download: a title, a bar and the percent. The back key does not close
 * it; the caller dismisses it when the transfer ends.
 */
public class CustomUpdatingDialog extends AlertDialog {

    private String mTitle;
    private int mProgress;
    private ProgressBar mProgressBar;
    private TextView mPercent;

    public CustomUpdatingDialog(Activity activity, String title) {
        super(activity, R.style.loading_dialog);
        mTitle = title;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cv_updating);
        ((TextView) findViewById(R.id.cv_updating_title)).setText(mTitle);
        mProgressBar = (ProgressBar) findViewById(R.id.cv_updating_progress);
        mPercent = (TextView) findViewById(R.id.cv_updating_percent);
        DialogUtil.setDialogWidth(getContext(), this);
        setProgress(mProgress);
    }

    /**
     * @param progress percent, 0 to 100
     */
    public void setProgress(int progress) {
        mProgress = progress;
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
            mPercent.setText(progress + "%");
        }
    }
}
