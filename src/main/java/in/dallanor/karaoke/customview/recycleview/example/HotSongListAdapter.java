/*
 * Connects FeedInfo items to hot-song cards. Every view type gets a new HotSongViewHolder built
 * from the inflater, and binding hands the item at that position to the holder's setItem.
 */
package in.dallanor.karaoke.customview.recycleview.example;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.customview.recycleview.BaseRecyclerAdapter;

public class HotSongListAdapter extends BaseRecyclerAdapter<FeedInfo, HotSongViewHolder> {

    public HotSongListAdapter(LayoutInflater mInflater) {
        super(mInflater);
    }

    @Override
    protected HotSongViewHolder onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        return new HotSongViewHolder(inflater);
    }


    @Override
    protected void onBindViewHolder(HotSongViewHolder holder, int position, FeedInfo item) {
        holder.setItem(item);
    }
}
