/*
 * A RecyclerView whose constructors mark its size fixed and install a default item animator. Each
 * setup method builds a linear, grid or staggered layout manager, attaches it, adds a matching
 * divider decoration and re-runs that initialization. scrollToPosition goes straight to the
 * current layout manager.
 */
package in.dallanor.karaoke.customview.recycleview;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

import in.dallanor.karaoke.customview.recycleview.Decoration.DividerGridItemDecoration;
import in.dallanor.karaoke.customview.recycleview.Decoration.DividerLinearItemDecoration;

public class BaseRecyclerView extends RecyclerView {
    /******
     * 布局方向
     */
    public final static int HORIZONTAL_LINEAR = 0;
    public final static int VERTICAL_LINEAR = 1;
    /**
     * The staggered constants reuse 0 and 1, so HORIZONTAL_STAGGERED equals HORIZONTAL_LINEAR and
     * VERTICAL_STAGGERED equals VERTICAL_LINEAR.
     */
    public final static int HORIZONTAL_STAGGERED = 0;
    public final static int VERTICAL_STAGGERED = 1;

    public BaseRecyclerView(Context context) {
        super(context, null, 0);
        initView();
    }

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView();
    }

    public BaseRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Tells RecyclerView that adapter changes won't change this view's own size, so it can
        // skip a full layout when items change.
        setHasFixedSize(true);
        setItemAnimator(new DefaultItemAnimator());
    }

    public void setLinearlayout(Context context) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(VERTICAL_LINEAR);
        // Sets the manager's pending position to the first item, so the newly attached list starts
        // at the top.
        layoutManager.scrollToPosition(0);
        setLayoutManager(layoutManager);
        addItemDecoration(new DividerLinearItemDecoration(context));
        // Re-running the constructor setup replaces the animator installed at construction with a
        // fresh DefaultItemAnimator.
        initView();
    }

    public void setLinearlayout(Context context, int orientation) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(orientation);
        layoutManager.scrollToPosition(0);
        setLayoutManager(layoutManager);
        // Decorations are added without removing earlier ones, so a second setup call stacks a
        // second divider on the first.
        addItemDecoration(new DividerLinearItemDecoration(context, orientation));
        initView();
    }

    public void setGridlayout(Context context, int spanCount) {
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        setLayoutManager(layoutManager);
        addItemDecoration(new DividerGridItemDecoration(context));
        initView();
    }

    public void setStaggeredGridlayout(Context context, int spanCount) {
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);
        addItemDecoration(new DividerGridItemDecoration(context));
        initView();
    }

    public void setStaggeredGridlayout(Context context, int spanCount, int orientation) {
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, orientation);
        setLayoutManager(layoutManager);
        addItemDecoration(new DividerGridItemDecoration(context));
        initView();
    }

    @Override
    public void scrollToPosition(int position) {
        // With no layout manager set, the request is dropped instead of reaching RecyclerView's
        // own handling.
        if (getLayoutManager() != null) {
            LayoutManager layoutManager = getLayoutManager();
            layoutManager.scrollToPosition(position);

        }
    }

}
