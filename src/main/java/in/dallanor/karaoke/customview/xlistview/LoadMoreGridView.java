/*
 * Adds one load-more footer to a grid that supports headers and footers, and switches that footer
 * between states as loading starts, stops or ends. Every constructor creates the footer and shows
 * it in state 0. It is attached the first time an adapter is set. The mPullLoading flag makes
 * stopLoadMore act only after startLoadMore or endLoadMore, so repeated stops leave the footer
 * alone.
 */
package in.dallanor.karaoke.customview.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

public class LoadMoreGridView extends GridViewWithHeaderAndFooter {

	private Context mContext;
	private XListViewFooter mFooterView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	public LoadMoreGridView(Context context) {
		super(context);
		initView(context);
	}

	public LoadMoreGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LoadMoreGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		mFooterView = new XListViewFooter(mContext);

		setPullLoadEnable(true);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The flag stops the footer being added again when setAdapter is called more than once,
		// and it puts the footer in place before super.setAdapter runs.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}

		super.setAdapter(adapter);
	}

	public void startLoadMore() {
		mPullLoading = true;
		mFooterView.setState(2);
	}

	public void stopLoadMore() {
		if (mPullLoading == true) {
			mPullLoading = false;
			mFooterView.setState(0);
		}
	}

	public void endLoadMore() {
		// This leaves mPullLoading true, so a later stopLoadMore still puts the footer back to
		// state 0.
		mPullLoading = true;
		mFooterView.setState(3);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterView.hide();
		} else {
			mFooterView.show();
			mFooterView.setState(0);
		}
	}
}
