/*
 * Wraps a subclass's items with an optional head row at position 0 and an always-present load-more
 * row at the end, translating positions so the subclass only sees indexes from 0. Attaching to a
 * RecyclerView installs a touch listener that notes whether the last gesture moved downward and a
 * scroll listener that, once scrolling stops with the first item fully visible, runs a pull
 * refresh. The refresh shows the head's progress bar and calls the Loading listener's onRefresh,
 * then stays blocked until setRefreshComplate is called. Grid and staggered layouts give the head
 * and load-more rows the full width.
 */
package in.dallanor.karaoke.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.utils.KeyBoardUtils;

/**
 * Adapter的基类
 *
 */
public abstract class BaseLoadMoreRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;    //每个Adapter都有一个上下文context

    public BaseLoadMoreRecyclerViewAdapter() {
    }

    //在绑定到RecyclerView的时候给RecyclerView设置监听事件
    @Override
    public final void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The manager is read once here, so the grid span rule below applies only if a
        // GridLayoutManager is set before the adapter is attached.
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {  //当停止了滑动
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // Handles a StaggeredGridLayoutManager, and otherwise requires a LinearLayoutManager
                    // or a subclass such as GridLayoutManager. Any other manager throws here once
                    // scrolling stops.
                    int firstPosition;
                    if (layoutManager instanceof StaggeredGridLayoutManager) {
                        // Uses the first entry, the first fully visible position in span 0.
                        firstPosition = ((StaggeredGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPositions(null)[0];
                    } else {
                        firstPosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                    }

                    // Refresh runs only when the top item is fully shown and the last finished
                    // touch ended lower than it began, e.g. pressed at y 100 and lifted at y 400.
                    if (firstPosition == 0 && moveDown) {
                        pullRefresh();
                    }
                }
            }
        });

        //记录手触范围,没有下拉刷新时不影响正常触摸事件
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard on every touch event, then tracks only the press and lift
                // positions.
                KeyBoardUtils.closeKeyboard(context);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        moveY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        moveDown = moveY < event.getY();
                        break;
                }
                // Returning false leaves the event to the RecyclerView, so normal scrolling and
                // clicks still work.
                return false;
            }
        });

//        如果是网格式的话,并且LoadMore单独占一行
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Head and load-more rows span every column and other rows one column; with 3
                    // columns the load-more row takes 3. Overriding isHeadFullSpan to false lets
                    // the head take one column.
                    int span = (isHeadFullSpan() && getItemViewType(position) == HEAD) || getItemViewType(position) == LOAD_MORE ? gridManager.getSpanCount() : 1;
                    return span;
                }
            });
        }
    }

    //    如果是网格的话，将加载更多的项目设置占位
    @Override
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams
                && ((isHeadFullSpan() && holder.getItemViewType() == HEAD) || holder.getItemViewType() == LOAD_MORE)) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    //    如果有头的情况下，position-1原封不动传递下去.没有头的话，position原封不动传递下去
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The load-more row's click listener only brackets the trace engine calls and takes no
        // other action.
        if (holder.getItemViewType() == LOAD_MORE) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        } else if (!(hasHead && position == 0)) {
            // The head row is not bound; other rows go to the subclass with the head taken out of
            // the index, e.g. adapter position 3 with a head becomes item 2.
            onBindItemViewHolder(holder, hasHead ? position - 1 : position);

            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        onItemClickListener.onItemClickListener(holder, hasHead ? position - 1 : position);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
        }
    }

    //由具体的子类实现，传递的position都是以0开始
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context and inflater come from the first parent seen and are kept for later calls,
        // including the keyboard closing in the touch listener.
        if (context == null) {
            context = parent.getContext();
        }

        if (layoutinflater == null) {
            layoutinflater = LayoutInflater.from(parent.getContext());
        }
        if (hasHead && viewType == HEAD) {
            // The head reuses the load-more layout; its holder is kept so refresh start and
            // completion can toggle its progress bar, and a newly created head replaces the kept
            // one.
            refreshHolder = new LoadMoreHolder(layoutinflater.inflate(R.layout.load_more, parent, false));
            return refreshHolder;
        } else if (viewType == LOAD_MORE) {
            LoadMoreHolder itemViewHolder = new LoadMoreHolder(layoutinflater.inflate(R.layout.load_more, parent, false));
            return itemViewHolder;
        } else {
            return onCreateItemViewHolder(parent, viewType);
        }
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {

        public HeadViewHolder(View itemView) {
            super(itemView);
        }
    }

    class LoadMoreHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView tv_load;
        public ProgressBar progressBar_load;

        public LoadMoreHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.tv_load = (TextView) itemView.findViewById(R.id.tv_load);
            this.progressBar_load = (ProgressBar) itemView.findViewById(R.id.progressBar_load);
        }
    }

    /**
     * Subclass view types from getViewType must avoid these two values, since rows are classed by
     * comparing against them.
     */
    private final int HEAD = 110, LOAD_MORE = 120;

    //记录是否有head
    private boolean hasHead;

    //    如果是GridManger单跨一行问题
    public boolean isHeadFullSpan() {
        return true;
    }

    public void setHead() {
        // Turns on the head row, which adds one to the item count and shifts every item one
        // position down, so it needs setting before the list lays out its rows.
        this.hasHead = true;
    }

    @Override
    public final int getItemViewType(int position) {
//        当是列表的第一项,用于刷新动画Head,如果没有Head，就不会显示
        if (hasHead && position == 0) {
            return HEAD;
        } else if (position == getItemCount() - 1) {    //当每到加载更多项时
            // The last position is always the load-more row; with 3 items and a head the count is
            // 5, positions 1 to 3 are items and 4 is load-more.
            return LOAD_MORE;
        }
//        如果有Head的话，position-1传递下去
        return getViewType(hasHead ? position - 1 : position);
    }

    public int getViewType(int position) {
        // Defaults to the RecyclerView base type 0, so a subclass with one row type need not
        // override this.
        return super.getItemViewType(position);
    }

    //带加载动画和Load子项目的总体数量
    @Override
    public final int getItemCount() {
        // One extra row for load-more and one more for the head, so an empty list still has one or
        // two rows.
        return hasHead ? getCount() + 2 : getCount() + 1;
    }

    //    为了比较方便，将加载更多单独作为子Item,这里获取子类显示项目的总数
    public abstract int getCount();

    //    点击子Item监听
    public void setOnItemClickListener(IOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private IOnItemClickListener onItemClickListener;

    public interface IOnItemClickListener {
        void onItemClickListener(RecyclerView.ViewHolder holder, int positon);
    }

    protected IOnClickListener onClickListener;

    public void setOnClickListener(IOnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface IOnClickListener {
        void onclickListener(View view, int position);
    }

    protected LayoutInflater layoutinflater;

    //    加载更多监听
    public void setLoadingListener(Loading loadingLisenter) {
        this.loadingListener = loadingLisenter;
    }

    private Loading loadingListener;

    public interface Loading {
        void onLoadMore();

        void onRefresh();
    }

    private LoadMoreHolder refreshHolder;
    //记录手指按下点的位置，控制手勢滑动的刷新
    private float moveY;
    /**
     * Set on each finger lift by comparing the lift y with the press y stored in moveY.
     */
    private boolean moveDown;   //手势下滑

    //    请求完成之后回调
    public void setRefreshComplate() {
        // Clears the loading flag so the next pull can call onRefresh again, and hides the head's
        // progress bar when a head exists.
        isLoasding = false;
        if (refreshHolder != null) {
            refreshHolder.progressBar_load.setVisibility(View.GONE);
        }
    }

    private boolean isLoasding;

    private void pullRefresh() {
        if (refreshHolder != null) {
            refreshHolder.progressBar_load.setVisibility(View.VISIBLE);
        }
        // The progress bar is shown on each qualifying pull, but onRefresh fires only when no
        // refresh is running, and with no listener set only the bar changes.
        if (loadingListener != null && !isLoasding) {
            loadingListener.onRefresh();
            isLoasding = true;
        }
    }


}
