package in.dallanor.karaoke.customview.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * LoadMoreGridView's load-more footer on a ListView: the footer is added once, on the first
 * setAdapter call; startLoadMore shows it loading, stopLoadMore puts it back.
 */
public class LoadMoreListView extends ListView {

    private XListViewFooter mFooterView;
    private boolean mPullLoading;
    private boolean mIsFooterReady = false;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFooterView = new XListViewFooter(context);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void startLoadMore() {
        mPullLoading = true;
        mFooterView.setState(2);
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(0);
        }
    }
}
