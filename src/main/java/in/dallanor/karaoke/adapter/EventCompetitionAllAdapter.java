/*
 * Shows a feed list as a two-column grid by packing two FeedInfo entries into each ListView row:
 * row n shows entry 2n on the left and entry 2n+1 on the right. Each row's child views are looked
 * up once and kept in a ViewHolder tag. Both cover images are forced square at a side length
 * computed in the constructor. Tapping a filled cell either asks the hosting BaseActivity for its
 * no-Wi-Fi dialog, or starts the shared player on the whole list at that entry's index and opens
 * NewListenActivity with mTag.
 */
package in.dallanor.karaoke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.player.IsingPlayerManager;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.hall.NewListenActivity;
import in.dallanor.karaoke.utils.FrescoUtils;
import in.dallanor.karaoke.utils.StringUtil;
import in.dallanor.karaoke.utils.Tool;

import java.util.List;

public class EventCompetitionAllAdapter extends BaseAdapter{

    private Context mContext;
    private List<FeedInfo> mData;
    private LayoutInflater mInflater;
    private IsingPlayerManager playerManager;
    /**
     * Side length in pixels of each square cover, set once in the constructor.
     */
    private int cover_height = 0;
    private int padding = 0;
    private String mTag = "";
    public EventCompetitionAllAdapter(Context context,List<FeedInfo> data,String tag) {
        this.mContext=context;
        this.mData=data;
        this.mTag = tag;
        this.mInflater=LayoutInflater.from(mContext);
        padding = Tool.dip2Pix(10,context);
        // Three paddings are taken from the screen width (outer left, gap between cells, outer
        // right) and the rest is split across two columns. With a 1080 px screen and 30 px
        // padding, this gives (1080 - 90) / 2 = 495.
        cover_height = (GaaoApplication.getsScreenWidth(context) - padding * 3) / 2;
        playerManager = IsingPlayerManager.getInstance(mContext);
    }

    @Override
    public int getCount() {
        // Rounds up so an odd last entry still gets a row: 5 entries give (5 + 1) / 2 = 3 rows,
        // and 4 entries give 2.
        return mData==null?0:(mData.size()+1)/2;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_listview_feed, null);

            holder = new ViewHolder();
            // 左：
            holder.leftView = convertView.findViewById(R.id.item_listview_left);
            holder.item_feed_iv_cover1 = (SimpleDraweeView)holder.leftView.findViewById(R.id.item_feed_iv_cover);
            holder.item_feed_tv_singername1=(TextView)holder.leftView.findViewById(R.id.item_feed_tv_singername);
            holder.item_feed_tv_songname1=(TextView)holder.leftView.findViewById(R.id.item_feed_tv_songname);
            holder.item_feed_tv_count1=(TextView)holder.leftView.findViewById(R.id.item_feed_tv_count);
            holder.item_feed_tv_like1 = (TextView)holder.leftView.findViewById(R.id.item_feed_tv_like);
            holder.item_feed_tv_comment1 = (TextView)holder.leftView.findViewById(R.id.item_feed_tv_comment);
            holder.item_feed_tv_share1 = (TextView)holder.leftView.findViewById(R.id.item_feed_tv_share);
            holder.item_feed_iv_mv1 = (ImageView)holder.leftView.findViewById(R.id.item_feed_iv_mv);
            holder.item_feed_iv_event1 = (ImageView)holder.leftView.findViewById(R.id.item_feed_iv_competition);

            // Cover sizes are set only when the row is inflated. Recycled rows keep the square
            // size already applied.
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams)holder.item_feed_iv_cover1.getLayoutParams();
            linearParams.width = cover_height;
            linearParams.height = cover_height;
            holder.item_feed_iv_cover1.setLayoutParams(linearParams);

            // 右：
            holder.rightView = convertView.findViewById(R.id.item_listview_right);
            holder.item_feed_iv_cover2 = (SimpleDraweeView)holder.rightView.findViewById(R.id.item_feed_iv_cover);
            holder.item_feed_tv_singername2=(TextView)holder.rightView.findViewById(R.id.item_feed_tv_singername);
            holder.item_feed_tv_songname2=(TextView)holder.rightView.findViewById(R.id.item_feed_tv_songname);
            holder.item_feed_tv_count2=(TextView)holder.rightView.findViewById(R.id.item_feed_tv_count);
            holder.item_feed_tv_like2 = (TextView)holder.rightView.findViewById(R.id.item_feed_tv_like);
            holder.item_feed_tv_comment2 = (TextView)holder.rightView.findViewById(R.id.item_feed_tv_comment);
            holder.item_feed_tv_share2 = (TextView)holder.rightView.findViewById(R.id.item_feed_tv_share);
            holder.item_feed_iv_mv2 = (ImageView)holder.rightView.findViewById(R.id.item_feed_iv_mv);
            holder.item_feed_iv_event2 = (ImageView)holder.rightView.findViewById(R.id.item_feed_iv_competition);

            linearParams = (RelativeLayout.LayoutParams)holder.item_feed_iv_cover2.getLayoutParams();
            linearParams.width = cover_height;
            linearParams.height = cover_height;
            holder.item_feed_iv_cover2.setLayoutParams(linearParams);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the first row gets top padding, so the space between rows is one bottom padding
        // rather than two.
        if (position == 0) {
            convertView.setPadding(padding, padding, padding, padding);
        } else {
            convertView.setPadding(padding, 0, padding, padding);
        }

        // The left cell of row n is entry 2n, so position 2 shows entry 4.
        FeedInfo feed = mData.get(position * 2);

        FrescoUtils.setImage(FRESCOURITYPE.HTTPURI,feed.getCover_url(),holder.item_feed_iv_cover1);
        holder.item_feed_tv_songname1.setText(feed.getDisplaySongName());
        holder.item_feed_tv_singername1.setText(feed.getUser_name());
        holder.item_feed_tv_count1.setText(StringUtil.getShortNum(feed.getListener_num()));
        holder.item_feed_tv_like1.setText(StringUtil.getShortNum(feed.getCollection_num()));
        holder.item_feed_tv_comment1.setText(StringUtil.getShortNum(feed.getComments_num()));
        holder.item_feed_tv_share1.setText(StringUtil.getShortNum(feed.getShare_num()));
        // Only the exact type string VEDIO shows the video marker. getType must be non-null, or
        // equals throws.
        if (feed.getType().equals("VEDIO")) {
            holder.item_feed_iv_mv1.setVisibility(View.VISIBLE);
        } else {
            holder.item_feed_iv_mv1.setVisibility(View.GONE);
        }

        // The competition marker is hidden in both cells for every feed.
        holder.item_feed_iv_event1.setVisibility(View.GONE);
        // A new listener is set on each bind so it captures this row's position. It replaces the
        // listener left by the row this view was recycled from.
        holder.leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (playerManager != null) {
                    // mContext must be a BaseActivity, because it is cast to one when downloading
                    // is not allowed.
                    if (!GaaoApplication.isAllowDownload(mContext)) {
                        ((BaseActivity) mContext).showNoWifiDialog(v);
                    } else {
                        // The player receives the full list and the left entry's absolute index,
                        // so playback can continue through the list from that point.
                        playerManager.playCurrentSongListAtPosition(mData,position * 2);
                        NewListenActivity.startIntent(mContext,mTag);
                    }
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        holder.rightView.setVisibility(View.INVISIBLE);
        // This is true only for the last row when the entry count is odd. With 5 entries, the last
        // row is position 2 and (5 + 1) / 2 - 1 = 2, so there is no entry 5 for the right cell.
        if(mData.size()%2>0&&position==(mData.size()+1)/2-1){
            // INVISIBLE rather than GONE keeps the right cell's layout space. The listener, which
            // only records the trace, replaces any play listener left from a recycled row.
            holder.rightView.setVisibility(View.INVISIBLE);
            holder.rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }else{
            holder.rightView.setVisibility(View.VISIBLE);
            // The right cell of row n is entry 2n + 1, filled the same way as the left cell.
            feed = mData.get(position * 2 + 1);

            FrescoUtils.setImage(FRESCOURITYPE.HTTPURI,feed.getCover_url(),holder.item_feed_iv_cover2);
            holder.item_feed_tv_songname2.setText(feed.getDisplaySongName());
            holder.item_feed_tv_singername2.setText(feed.getUser_name());
            holder.item_feed_tv_count2.setText(StringUtil.getShortNum(feed.getListener_num()));
            holder.item_feed_tv_like2.setText(StringUtil.getShortNum(feed.getCollection_num()));
            holder.item_feed_tv_comment2.setText(StringUtil.getShortNum(feed.getComments_num()));
            holder.item_feed_tv_share2.setText(StringUtil.getShortNum(feed.getShare_num()));
            if (feed.getType().equals("VEDIO")) {
                holder.item_feed_iv_mv2.setVisibility(View.VISIBLE);
            } else {
                holder.item_feed_iv_mv2.setVisibility(View.GONE);
            }

            holder.item_feed_iv_event2.setVisibility(View.GONE);
            holder.rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    if (playerManager != null) {
                        if (!GaaoApplication.isAllowDownload(mContext)) {
                            ((BaseActivity) mContext).showNoWifiDialog(v);
                        } else {
                            playerManager.playCurrentSongListAtPosition(mData,position * 2 + 1);
                            NewListenActivity.startIntent(mContext,mTag);
                        }
                    } else {
                        // When no player was available, the tap only fetches one, so a later tap
                        // can play.
                        playerManager = IsingPlayerManager.getInstance(mContext);
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
        return convertView;
    }

    /**
     * Holds the looked-up views of both cells: names ending in 1 belong to the left cell and names
     * ending in 2 to the right.
     */
    private class ViewHolder{

        View leftView;
        SimpleDraweeView item_feed_iv_cover1;
        TextView item_feed_tv_songname1;
        TextView item_feed_tv_singername1;
        TextView item_feed_tv_count1;
        TextView item_feed_tv_like1, item_feed_tv_comment1, item_feed_tv_share1;
        ImageView item_feed_iv_mv1, item_feed_iv_event1;

        View rightView;
        SimpleDraweeView item_feed_iv_cover2;
        TextView item_feed_tv_songname2;
        TextView item_feed_tv_singername2;
        TextView item_feed_tv_count2;
        TextView item_feed_tv_like2, item_feed_tv_comment2, item_feed_tv_share2;
        ImageView item_feed_iv_mv2, item_feed_iv_event2;
    }
}
