/*
 * Adapter that turns each YoutubeItem into a list row showing a cover image, the song name and a
 * view count, and passes row taps to a listener. Rows are recycled: a new view is inflated only
 * when none is offered, and a ViewHolder stored in the view's tag keeps its child views for later
 * reuse. The list given to the constructor is kept both here and in the base adapter, and
 * setDataAll refills that same list in place. When there is no data, creatEnptyView supplies an
 * empty-state layout.
 */
package in.dallanor.karaoke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.YoutubeItem;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.utils.FrescoUtils;

import java.util.List;

public class VideoPlayAdpter extends BaseProfileAdapter<YoutubeItem> {

    /**
     * Same list object the base adapter was built with, so clearing or adding to it here changes
     * what the base adapter holds too.
     */
    private List<YoutubeItem> data;

    /**
     * Must be set through setOnItemClick before any row is tapped, because the click handler calls
     * it with no null check.
     */
    private OnItemClick onItemClick;

    public VideoPlayAdpter(Context context, List<YoutubeItem> data) {
        super(context, data);
        this.data = data;
    }


    @Override
    public View creatItemView(Context context, final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        LayoutInflater mInflater = LayoutInflater.from(context);
        // A null convertView means nothing can be recycled, so the row is inflated and its holder
        // built once; a recycled view just returns the holder already in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_video_activity, null);
            viewHolder = new ViewHolder();
            viewHolder.item_coer_img = (SimpleDraweeView) convertView.findViewById(R.id.item_coer_img);
            viewHolder.item_song = (TextView) convertView.findViewById(R.id.item_song_text);
            viewHolder.item_views = (TextView) convertView.findViewById(R.id.item_views_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final YoutubeItem youtubeItem = getItem(position);
        // Asks Fresco to load the cover from its HTTP address, resized to 100 by 100.
        FrescoUtils.resizeImage(FRESCOURITYPE.HTTPURI, youtubeItem.getCover(), viewHolder.item_coer_img, 100, 100);
        viewHolder.item_song.setText(youtubeItem.getName());
        // Builds the count label as the view number, a space, then the views string, so 1200 views
        // shows "1200" followed by that text.
        viewHolder.item_views.setText(youtubeItem.getViews() + " " + context.getString(R.string.views));
        // The listener is set again on every bind, so a recycled row reports its current item and
        // position and not those from an earlier bind.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                onItemClick.ItemClick(youtubeItem, position);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        return convertView;
    }

    @Override
    public View creatEnptyView(Context context, View convertView, ViewGroup parent) {
        // Each call inflates a new empty-state view; convertView is not reused here.
        View v = LayoutInflater.from(context).inflate(R.layout.view_listen_comments_empty, null);
        return v;
    }



    public static class ViewHolder {
        private SimpleDraweeView item_coer_img;
        private TextView item_song;
        private TextView item_views;

    }

    /**
     * Clears the list and then copies the argument into it. Passing the adapter's own list empties
     * it first, so it ends up empty.
     */
    public void setDataAll(List<YoutubeItem> data) {
        this.data.clear();
        this.data.addAll(data);
    }

    public interface OnItemClick {
        void ItemClick(YoutubeItem youtubeItem, int pos);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }
}
