/*
 * Lists a singer's songs, one row each, with the name in the current language, a sing button
 * styled by download state, and HOT, NEW and HQ tag icons. The name's maximum width starts at the
 * screen width minus 100dp and shrinks by 32dp for each tag icon shown, so the icons keep their
 * space. Rows are recycled through ViewHolder, and refresh swaps in a new list and redraws.
 */
package in.dallanor.karaoke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.SongInfo;
import in.dallanor.karaoke.utils.DensityUtils;
import in.dallanor.karaoke.utils.LanguageUtil;

import java.util.List;

/**
 * @Title SingerDetailsListAdapter
 * @Package in.dallanor.karaoke.adapter
 */

public class SingerDetailsListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Fixed when the adapter is built; each bind starts from this value before it subtracts tag
     * widths.
     */
    private final int mSongNameMaxWidth;
    private LayoutInflater mInflater;
    private final int mTagWidth;
    private List<SongInfo> infos;

    public SingerDetailsListAdapter(Context context, List<SongInfo> infos) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.infos = infos;
        //这里获得屏幕宽度主要是让歌曲名字可以自适应,最大宽度是屏幕宽度减去100dp
        mSongNameMaxWidth = GaaoApplication.getsScreenWidth(mContext) - DensityUtils.dp2px
                (mContext, 100.0F);
        // Space kept for each visible tag icon.
        mTagWidth = DensityUtils.dp2px(mContext, 32.0F);
    }

    /**
     * Replaces the list reference; getCount has no null check, so the list given here is
     * dereferenced as it is.
     */
    public void refresh(List<SongInfo> infos) {
        this.infos = infos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder_temp;
        SongInfo bean = infos.get(position);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_singerdetails, null);
            holder_temp = new ViewHolder();

            holder_temp.songlist_resouceName = (TextView) convertView.findViewById(R.id
                    .songlist_tv_resouce_name);
            holder_temp.songlist_playDownload = (TextView) convertView.findViewById(R.id
                    .songlist_btn_play);
            holder_temp.tag_hot = (ImageView) convertView.findViewById(R.id
                    .tv_resouce_song_tag_hot);
            holder_temp.tag_new = (ImageView) convertView.findViewById(R.id
                    .tv_resouce_song_tag_new);
            holder_temp.tag_hq = (ImageView) convertView.findViewById(R.id
                    .tv_resouce_song_tag_hq);

            holder_temp.songlist_resouceName.setMaxWidth(mSongNameMaxWidth);

            convertView.setTag(holder_temp);
        } else {
            holder_temp = (ViewHolder) convertView.getTag();
        }

        // The row position is stored on the name and button views again on each bind, so recycled
        // views always carry the current row.
        holder_temp.songlist_resouceName.setTag(position);
        holder_temp.songlist_playDownload.setTag(position);
        ViewHolder holder = holder_temp;

        // In the Taiwan locale the song_name_tw field is shown instead of song_name.
        if (LanguageUtil.isTaiwan()) {
            holder.songlist_resouceName.setText(bean.getSong_name_tw());
        } else {
            holder.songlist_resouceName.setText(bean.getSong_name());
        }

        // Downloaded songs get the selector_image_sing background and the Download text style; the
        // others get the "_no" background and the UnDownload style.
        if (bean.isOr_download()) {
            holder.songlist_playDownload.setBackgroundResource(R.drawable.selector_image_sing);
            holder.songlist_playDownload.setTextAppearance(mContext, R.style
                    .SingTextViewStyleDownload);
        } else {
            holder.songlist_playDownload.setBackgroundResource(R.drawable.selector_image_sing_no);
            holder.songlist_playDownload.setTextAppearance(mContext, R.style
                    .SingTextViewStyleUnDownload);
        }

        // 复用视图时先重置标签显示和歌名宽度
        holder.tag_hot.setVisibility(View.GONE);
        // The HQ icon is not reset here because the quality check below always sets its
        // visibility.
        holder.tag_new.setVisibility(View.GONE);
        holder.songlist_resouceName.setMaxWidth(mSongNameMaxWidth);
        // Example: a 1080px-wide screen at density 3 gives 1080 − 300 = 780px, and each tag takes
        // 96px; a song with HOT and HQ ends at 780 − 96 − 96 = 588px.
        int mLastSongNameMaxWidth = mSongNameMaxWidth;
        List<String> tagList = bean.getTag();
        if (tagList != null) {
            // Each matching entry subtracts the tag width again, so a list with "HOT" twice
            // narrows the name twice while showing one icon.
            for (String tag : tagList) {
                if ("HOT".equals(tag)) {
                    holder.tag_hot.setVisibility(View.VISIBLE);
                    mLastSongNameMaxWidth -= mTagWidth;
                    holder.songlist_resouceName.setMaxWidth(mLastSongNameMaxWidth);
                }
                if ("NEW".equals(tag)) {
                    mLastSongNameMaxWidth -= mTagWidth;
                    holder.songlist_resouceName.setMaxWidth(mLastSongNameMaxWidth);
                    holder.tag_new.setVisibility(View.VISIBLE);
                }
            }
        }
        // Only a quality of exactly 1 shows the HQ icon and narrows the name; any other value
        // hides the icon.
        if (bean.getQuality() == 1) {
            holder.tag_hq.setVisibility(View.VISIBLE);
            mLastSongNameMaxWidth -= mTagWidth;
            holder.songlist_resouceName.setMaxWidth(mLastSongNameMaxWidth);
        } else {
            holder.tag_hq.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        public TextView songlist_resouceName;
        public TextView songlist_playDownload;
        public ImageView tag_hot;
        public ImageView tag_new;
        public ImageView tag_hq;
    }
}
