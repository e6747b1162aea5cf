/*
 * Adapter base that keeps its items in a list and splits RecyclerView's two callbacks into hooks.
 * One hook also gets the inflater given at construction, the other the item at the position. The
 * item count is the list size, and nothing here calls a notify method after items changes.
 */
package in.dallanor.karaoke.customview.recycleview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over the list items; subclasses create holders with the given inflater and bind each
 * item.
 */
public abstract class BaseRecyclerAdapter<T, VH extends BaseViewHolder<T>> extends RecyclerView.Adapter<VH> {

    /**
     * Backing list: its size is the item count, and a position indexes it directly.
     */
    protected final List<T> items = new ArrayList<>();
    private LayoutInflater mInflater;

    public BaseRecyclerAdapter(LayoutInflater inflater) {
        mInflater = inflater;
    }

    protected abstract VH onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater);

    protected abstract void onBindViewHolder(VH holder, int position, T item);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent, viewType, mInflater);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // The position must be in 0..size-1, or items.get throws.
        onBindViewHolder(holder, position, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
