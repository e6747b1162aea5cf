package in.dallanor.karaoke.customview.pullrefrash;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Base of the pull-to-refresh views; the code uses only its refresh listener.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public PullToRefreshBase(Context context) {
        super(context);
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }
}
