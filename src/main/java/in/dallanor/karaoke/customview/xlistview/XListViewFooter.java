/*
 * Inflates the load_more layout into itself and keeps its progress bar and hint text. setState
 * controls their visibility and the hint's text. hide and show change only the content's height,
 * so they act independently of the state.
 */
package in.dallanor.karaoke.customview.xlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.dallanor.karaoke.R;

/**
 * Load-more footer. States: 0 normal (empty), 2 loading (progress and "Loading"), 3 no more data
 * ("No more items"). hide() collapses it whatever the state, show() restores it.
 */
public class XListViewFooter extends LinearLayout {

    private View mContent;
    private View mProgress;
    private TextView mHint;

    public XListViewFooter(Context context) {
        super(context);
        mContent = LayoutInflater.from(context).inflate(R.layout.load_more, this, false);
        addView(mContent);
        mProgress = mContent.findViewById(R.id.progressBar_load);
        mHint = (TextView) mContent.findViewById(R.id.tv_load);
        setState(0);
    }

    public void setState(int state) {
        // The content shows only for state 2 (loading) and state 3 (no more); any other value,
        // including 0, hides it.
        mContent.setVisibility(state == 2 || state == 3 ? VISIBLE : GONE);
        mProgress.setVisibility(state == 2 ? VISIBLE : GONE);
        // For every state other than 3 the hint holds the loading text.
        mHint.setText(state == 3 ? R.string.end_page : R.string.jiazaizhong);
    }

    public void hide() {
        setContentHeight(0);
    }

    public void show() {
        setContentHeight(LayoutParams.WRAP_CONTENT);
    }

    private void setContentHeight(int height) {
        // The cast holds because the content was inflated with this LinearLayout as its parent,
        // which gives it LinearLayout params.
        LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
        lp.height = height;
        mContent.setLayoutParams(lp);
    }
}
