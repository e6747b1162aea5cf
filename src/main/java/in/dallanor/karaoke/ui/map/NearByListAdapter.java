/*
 * Recycler adapter that binds FeedInfo items into NearByViewHolder rows. Each bind hands the item
 * to the holder's setItem and, when a listener is registered, makes the whole row report taps
 * through that listener with the row's view and position.
 */
package in.dallanor.karaoke.ui.map;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.customview.recycleview.BaseRecyclerAdapter;

public class NearByListAdapter extends BaseRecyclerAdapter<FeedInfo, NearByViewHolder> {

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }

    /**
     * Only rows bound after the listener is set get a click handler, so it should be registered
     * before items are shown.
     */
    private OnItemClickLitener onItemClickLitener;

    public NearByListAdapter(LayoutInflater mInflater) {
        super(mInflater);
    }

    @Override
    protected void onBindViewHolder(final NearByViewHolder holder, final int position, FeedInfo item) {
        holder.setItem(item);
        if (onItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // The position reported is the value captured when this row was last bound.
                    onItemClickLitener.onItemClick(holder.itemView, position);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    @Override
    protected NearByViewHolder onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        // Each holder inflates its own item layout from the given inflater; the parent and view
        // type are not used.
        return new NearByViewHolder(inflater);
    }

    /**
     * Callback for row taps; position is the adapter position at bind time.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
