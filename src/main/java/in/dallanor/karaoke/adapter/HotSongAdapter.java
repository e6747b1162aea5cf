/*
 * Shows feed entries as tiles with a square cover, the uploader's avatar and name, the song name,
 * and play, like and comment counts. The cover width is computed once in the constructor from the
 * screen width, leaving room for three padding gaps and two tiles across. getView then sets every
 * cover's height to that width. Two badges mark video entries and entries with a non-zero event
 * code.
 */
package in.dallanor.karaoke.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.utils.DensityUtils;
import in.dallanor.karaoke.utils.fresco.FrescoUtils2;

import java.util.List;

public class HotSongAdapter extends BaseAdapter {

    private List<FeedInfo> mList;
    private Context mContext;
    private int imageWith = 0;
    private int padding;

    public HotSongAdapter(Context context, List<FeedInfo> list) {
        this.mContext = context;
        this.mList = list;
        // Ten density-independent pixels in device pixels, used both as the gap between tiles and
        // as the top padding of the first two items.
        padding = DensityUtils.dp2px(mContext, 10);
        // Screen width minus three gaps, halved. For example, with a 1080 px screen and 30 px
        // padding this is (1080 - 90) / 2 = 495 px per cover.
        imageWith = (mContext.getResources().getDisplayMetrics().widthPixels - padding * 3) / 2;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FeedInfo feedInfo = mList.get(position);
        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hot_song, null);
            viewHolder = new ViewHolder();
            viewHolder.item_hotsong_iv_cover = (SimpleDraweeView) convertView.findViewById(R.id.item_hotsong_iv_cover);
            viewHolder.tv_hotsong_songname = (TextView) convertView.findViewById(R.id.tv_hotsong_songname);
            viewHolder.tv_hotsong_username = (TextView) convertView.findViewById(R.id.tv_hotsong_username);
            viewHolder.header_view_feed_mv = (ImageView) convertView.findViewById(R.id.header_view_feed_mv);
            viewHolder.header_view_feed_competition = (ImageView) convertView.findViewById(R.id.header_view_feed_competition);
            viewHolder.simpleDraweeViewHead = (SimpleDraweeView) convertView.findViewById(R.id.item_hotsong_userhead);
            viewHolder.textViewNumPlay = (TextView) convertView.findViewById(R.id.item_hotsong_num_play);
            viewHolder.textViewNumLike = (TextView) convertView.findViewById(R.id.item_hotsong_num_like);
            viewHolder.textViewNumComment = (TextView) convertView.findViewById(R.id.item_hotsong_num_comment);
            convertView.setTag(viewHolder);
        }
        // Positions 0 and 1 get top padding, which matches the first row when two tiles sit side
        // by side. Every other position resets the padding to zero so recycled views do not keep
        // it.
        if(position<=1){
            convertView.setPadding(0, padding, 0, 0);
        }else{
            convertView.setPadding(0, 0, 0, 0);
        }
        ViewGroup.LayoutParams lp = viewHolder.item_hotsong_iv_cover.getLayoutParams();
        // Setting the height to the computed width makes the cover square, and the image is
        // decoded at that same size.
        lp.height = imageWith;
        viewHolder.item_hotsong_iv_cover.setLayoutParams(lp);
        // The cover URL is used first, then the first picture in the list, each with the same
        // fixed query suffix appended. If neither exists, the image is cleared so a recycled view
        // does not keep the old cover. The picture list must not be null.
        if(!TextUtils.isEmpty(feedInfo.getCover_url())){
            FrescoUtils2.load(viewHolder.item_hotsong_iv_cover).url(feedInfo.getCover_url() + "?imageView/1/w/200/h/200")
                    .resize(imageWith, imageWith).build();
        }else if(feedInfo.getPicList().size()>0){
            FrescoUtils2.load(viewHolder.item_hotsong_iv_cover).url(feedInfo.getPicList().get(0) + "?imageView/1/w/200/h/200")
                    .resize(imageWith, imageWith).build();
        }else{
            viewHolder.item_hotsong_iv_cover.setImageURI((Uri) null);
        }
        FrescoUtils2.load(viewHolder.simpleDraweeViewHead).setUrlType(FRESCOURITYPE.HTTPURI).url(feedInfo.getPhoto_url()).resize(100, 100).build();
        viewHolder.tv_hotsong_songname.setText(feedInfo.getDisplaySongName());
        viewHolder.tv_hotsong_username.setText(feedInfo.getUser_name());
        viewHolder.textViewNumPlay.setText(String.valueOf(feedInfo.getListener_num()));
        viewHolder.textViewNumLike.setText(String.valueOf(feedInfo.getCollection_num()));
        viewHolder.textViewNumComment.setText(String.valueOf(feedInfo.getComments_num()));

        // Only the exact type string "VEDIO" shows the video badge. Both badges are set in every
        // branch, so recycled rows never carry a stale badge.
        if ("VEDIO".equals(feedInfo.getType())) {
            viewHolder.header_view_feed_mv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.header_view_feed_mv.setVisibility(View.GONE);
        }

        // Any non-zero event code shows the competition badge.
        if(feedInfo.getEventCode()!=0){
            viewHolder.header_view_feed_competition.setVisibility(View.VISIBLE);
        }else{
            viewHolder.header_view_feed_competition.setVisibility(View.GONE);
        }

        return convertView;
    }


    public class ViewHolder {
        public SimpleDraweeView item_hotsong_iv_cover;
        public TextView tv_hotsong_songname;
        public TextView tv_hotsong_username;
        public ImageView header_view_feed_mv;
        public ImageView header_view_feed_competition;
        public SimpleDraweeView simpleDraweeViewHead;
        public TextView textViewNumPlay;
        public TextView textViewNumLike;
        public TextView textViewNumComment;
    }
}
