/*
 * Lists ranked FeedInfo entries for an event, one row per entry. The top three show a medal image,
 * later rows show a numbered label, and every row shows a score whose meaning depends on
 * mRankType. A null or empty list is shown as a single centred hint row instead. Tapping a row
 * starts the shared player on the whole list at that entry and opens NewListenActivity with mTag.
 * If downloading is not allowed, the hosting BaseActivity shows its no-Wi-Fi dialog instead.
 */
package in.dallanor.karaoke.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import in.dallanor.karaoke.utils.DensityUtils;
import in.dallanor.karaoke.utils.FrescoUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class EventHomeRankAdapter extends BaseAdapter {

    private List<FeedInfo> mData = new ArrayList<FeedInfo>();
    private Context mContext;
    private LayoutInflater mInflater;
    private IsingPlayerManager playerManager;
    private int mRankType = -1;
    private String mTag = "";

    public EventHomeRankAdapter(Context context, List<FeedInfo> data, int type,String tag) {
        this.mContext = context;
        this.mData = data;
        this.mRankType = type;
        this.mInflater = LayoutInflater.from(mContext);
        this.mTag = tag;
        playerManager = IsingPlayerManager.getInstance(mContext);
    }

    public String getmTag() {
        return mTag;
    }

    /**
     * mTag is read only when a row is tapped, so a change made here affects later taps without a
     * rebind.
     */
    public void setmTag(String mTag) {
        this.mTag = mTag;
    }

    @Override
    public int getCount() {
        // Reports one row for a null or empty list so getView can show the hint text.
        return (mData==null||mData.size()==0)?1:mData.size();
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
        ViewHolder holder;
        // The hint row is a new TextView with no tag, 100 dp high. Its click listener is cleared
        // so tapping it does nothing.
        if(mData==null||mData.size()==0){
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(mContext, 100));
            TextView tv = new TextView(mContext);
            tv.setLayoutParams(params);
            tv.setTextColor(mContext.getResources().getColor(R.color.black_333333));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(16);
            tv.setOnClickListener(null);
            tv.setText(mContext.getString(R.string.activity_rank_hint1));
            return tv;
        }
        // A null tag marks a recycled hint TextView, which has none of the rank row's views. In
        // that case a fresh row is inflated instead of reusing it.
        if(convertView==null||convertView.getTag()==null){
            holder=new ViewHolder();
            convertView=mInflater.inflate(R.layout.item_event_home_rank, null);
            holder.textViewRank=(TextView)convertView.findViewById(R.id.item_event_home_rank);
            holder.imageViewRank=(ImageView)convertView.findViewById(R.id.item_event_home_rank_img);
            holder.simpleDraweeView=(SimpleDraweeView)convertView.findViewById(R.id.item_event_home_song_img);
            holder.textViewSongName=(TextView)convertView.findViewById(R.id.item_event_home_song_name);
            holder.textViewSongSinger=(TextView)convertView.findViewById(R.id.item_event_home_song_singer);
            holder.textViewScore=(TextView)convertView.findViewById(R.id.item_event_home_score);
            holder.imageViewScoreType=(ImageView)convertView.findViewById(R.id.item_event_home_score_tag);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        FeedInfo itemBean=mData.get(position);

        //排名 样式
        holder.textViewRank.setVisibility(View.GONE);
        // Both rank views are reset on every bind because a recycled row may carry the other
        // style. Rows after the top three switch to text, so position 3 reads 4TH.
        holder.imageViewRank.setVisibility(View.VISIBLE);
        if(position == 0){
            holder.imageViewRank.setImageResource(R.drawable.first_activity);
        }else if(position == 1){
            holder.imageViewRank.setImageResource(R.drawable.second_activity);
        }else if(position == 2){
            holder.imageViewRank.setImageResource(R.drawable.third_activity);
        }else{
            holder.imageViewRank.setVisibility(View.GONE);
            holder.textViewRank.setVisibility(View.VISIBLE);
            holder.textViewRank.setText((position +1)+"TH");
        }

        //显示分数和样式
        String strScore="";
        holder.imageViewScoreType.setVisibility(View.VISIBLE);
        // Type 0 shows collection_num and type 1 shows share_num. Any other value hides the icon
        // and shows scores with two decimals, so 8.5 becomes 8.50.
        if(mRankType==0){//点赞排行
            strScore=String.valueOf(itemBean.getCollection_num());
            holder.imageViewScoreType.setImageResource(R.drawable.like_orange_fill_small);
        }else if(mRankType==1){//转发排行
            strScore=String.valueOf(itemBean.getShare_num());
            holder.imageViewScoreType.setImageResource(R.drawable.you_may_like_share_press);
        }else{//评分排行
            holder.imageViewScoreType.setVisibility(View.GONE);
            DecimalFormat df=new DecimalFormat("0.00");
            strScore=df.format(itemBean.getScores()).toString();
        }
        // A fixed query suffix is appended to the photo URL before Fresco loads it.
        FrescoUtils.setImage(FRESCOURITYPE.HTTPURI,itemBean.getPhoto_url()+ "?imageView/1/w/100/h/100",holder.simpleDraweeView);
        holder.textViewSongName.setText(itemBean.getDisplaySongName());
        holder.textViewSongSinger.setText(itemBean.getUser_name());
        holder.textViewScore.setText(strScore);

        // A new listener on each bind captures this row's position. mContext must be a
        // BaseActivity for the dialog cast. When no player exists, the tap only fetches one for a
        // later tap.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                //播放
                if (playerManager != null) {
                    if (!GaaoApplication.isAllowDownload(mContext)) {
                        ((BaseActivity)mContext).showNoWifiDialog(v);
                    } else {
                        playerManager.playCurrentSongListAtPosition(mData,position);
                        NewListenActivity.startIntent(mContext,mTag);
                    }
                } else {
                    playerManager = IsingPlayerManager.getInstance(mContext);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        return convertView;
    }

    private static class ViewHolder{

        TextView textViewRank;
        ImageView imageViewRank;
        SimpleDraweeView simpleDraweeView;
        TextView textViewSongName;
        TextView textViewSongSinger;
        TextView textViewScore;
        ImageView imageViewScoreType;
    }

    /**
     * @name 设置排行榜类型
     * @param type 0 点赞 1 转发 2 评分
     */
    public void setRankType(int type){
        // notifyDataSetChanged makes every visible row rebind with the new score type and icon.
        this.mRankType=type;
        notifyDataSetChanged();
    }

}
