/*
 * Binds feed entries to rows showing a cover, user name, display song name and relative upload
 * time. A marker icon is shown for entries whose type is "VEDIO". The cover height is computed
 * from the screen width once, when a row is first inflated. Recycled rows are reused through a
 * ViewHolder kept in the view's tag.
 */
package in.dallanor.karaoke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.utils.FrescoUtils;

import java.util.List;

public class FeedAdapter extends BaseAdapter {

    /**
     * Held as passed in. getCount reads its size directly, so it must not be null.
     */
    private List<FeedInfo> infos;
    private Context context;
    private LayoutInflater mInflater;

    public FeedAdapter(Context c, List<FeedInfo> infos) {
        context = c;
        this.infos = infos;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return infos.size();
    }

    /**
     * Returns the boxed position itself, not the FeedInfo at that position.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        public TextView item_feed_tv_upload_time;
        public TextView item_feed_tv_songname;
        public TextView item_feed_tv_singername;
        public SimpleDraweeView item_feed_iv_cover;
        public ImageView item_feed_iv_mv;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        FeedInfo bean = infos.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_feed, null);
            viewHolder = new ViewHolder();
            viewHolder.item_feed_iv_cover = (SimpleDraweeView) convertView.findViewById(R.id.item_feed_iv_cover);
            viewHolder.item_feed_tv_singername = (TextView) convertView.findViewById(R.id.item_feed_tv_singername);
            viewHolder.item_feed_tv_songname = (TextView) convertView.findViewById(R.id.item_feed_tv_songname);
            viewHolder.item_feed_tv_upload_time = (TextView) convertView.findViewById(R.id.item_feed_tv_upload_time);
            viewHolder.item_feed_iv_mv = (ImageView) convertView.findViewById(R.id.item_feed_iv_mv);

            // The cover height is half of the screen width minus 30. For example, a width of 1080
            // gives (1080 - 30) / 2 = 525. Recycled rows keep this height because it is set only
            // at inflation.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewHolder.item_feed_iv_cover.getLayoutParams();
            lp.height = (GaaoApplication.getsScreenWidth(context) - 30) / 2;
            viewHolder.item_feed_iv_cover.setLayoutParams(lp);

            convertView.setTag(viewHolder);
        } else {// 有直接获得ViewHolder
            viewHolder = (ViewHolder) convertView.getTag();
        }


        //更新feed封面
        if (bean.getCover_url().length() > 0) {
            FrescoUtils.resizeImage(FRESCOURITYPE.HTTPURI, bean.getCover_url() + "?imageView/1/w/300/h/300",
                    viewHolder.item_feed_iv_cover, 300, 300);
        } else if (bean.getPicList().size() > 0) {
            FrescoUtils.resizeImage(FRESCOURITYPE.HTTPURI, bean.getPicList().get(0) + "?imageView/1/w/300/h/300",
                    viewHolder.item_feed_iv_cover, 300, 300);
        } else {
            FrescoUtils.resizeFormResorceImage(R.drawable.placeholder_square_song_singer,
                    viewHolder.item_feed_iv_cover, 300, 300);
        }


        // Both branches set visibility, so a recycled row does not keep the previous entry's
        // marker.
        if (bean.getType() == "VEDIO" || bean.getType().equals("VEDIO")) {
            viewHolder.item_feed_iv_mv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.item_feed_iv_mv.setVisibility(View.GONE);
        }

        // Concatenating with "" turns the value into a String before it is passed to setText.
        viewHolder.item_feed_tv_singername.setText("" + bean.getUser_name());
        viewHolder.item_feed_tv_songname.setText("" + bean.getDisplaySongName());

        // The date type picks the format. For "minute" with date 5, the text is "5分钟前". For "hour"
        // a 小时前 suffix is added, for "yesterday" a 昨天 prefix, and for "before" the date is shown
        // as is. Any other type sets nothing, so the view keeps the text it had before.
        if (bean.getDateType() == "minute" || bean.getDateType().equals("minute")) {
            viewHolder.item_feed_tv_upload_time.setText(bean.getDate() + "分钟前");
        } else if (bean.getDateType() == "hour" || bean.getDateType().equals("hour")) {
            viewHolder.item_feed_tv_upload_time.setText(bean.getDate() + "小时前");
        } else if (bean.getDateType() == "yesterday" || bean.getDateType().equals("yesterday")) {
            viewHolder.item_feed_tv_upload_time.setText("昨天" + bean.getDate());
        } else if (bean.getDateType() == "before" || bean.getDateType().equals("before")) {
            viewHolder.item_feed_tv_upload_time.setText("" + bean.getDate());
        }


        return convertView;
    }

}
