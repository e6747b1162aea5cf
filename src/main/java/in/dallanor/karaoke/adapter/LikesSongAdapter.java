/*
 * Supplies rows and the empty view for a list of liked songs, reading items through
 * BaseProfileAdapter's getItem. Each row shows the cover, display name and owner name of the song
 * nested in its LikeItemInfo. A single listener from the constructor receives taps on both the
 * more button and the whole row. It can tell them apart by tag: the button carries the
 * LikeItemInfo and the row carries the nested UploadedItemInfo.
 */
package in.dallanor.karaoke.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.LikeItemInfo;
import in.dallanor.karaoke.commbean.UploadedItemInfo;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.utils.FrescoUtils;
import in.dallanor.karaoke.utils.Tool;

import java.util.List;

/**
 * @Description: 某人的喜欢歌曲的适配
 */
public class LikesSongAdapter extends BaseProfileAdapter<LikeItemInfo> {
    private View.OnClickListener mListener;

    public LikesSongAdapter(Context context, List<LikeItemInfo> data, View.OnClickListener listener) {
        super(context, data);
        mListener = listener;
    }

    static class ViewHolder {
        private View mLayout;
        private SimpleDraweeView mCover;
        private TextView mSongName;
        private TextView mSingerName;
        private ImageButton mMore;
    }

    @Override
    public View creatItemView(Context context, int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated against parent with attachToRoot false, so the row keeps its layout
            // parameters without being added to the parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_profiles_like, parent, false);
            holder.mLayout = convertView.findViewById(R.id.like_layout);
            holder.mCover = (SimpleDraweeView) convertView.findViewById(R.id.profiles_like_cover);
            holder.mSongName = (TextView) convertView.findViewById(R.id.profiles_like_songname);
            holder.mSingerName = (TextView) convertView.findViewById(R.id.profiles_like_singername);
            holder.mMore = (ImageButton) convertView.findViewById(R.id.profiles_like_more);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LikeItemInfo likeItem = getItem(position);
        // mSongInfo is used without a null check, so every LikeItemInfo must carry song info.
        UploadedItemInfo info = likeItem.mSongInfo;

        // An empty cover URL uses the default cover from resources at 100×100. Otherwise a 150×150
        // thumbnail query is appended to the URL, and the image is resized to 70 dp converted to
        // pixels.
        if (TextUtils.isEmpty(info.mDataCover)) {
            FrescoUtils.resizeFormResorceImage(R.drawable.cover_default, holder.mCover, 100, 100);
        } else {
            FrescoUtils.resizeImage(FRESCOURITYPE.HTTPURI, info.mDataCover + "?imageView/1/w/150/h/150", holder.mCover,Tool.dip2Pix(70, context), Tool.dip2Pix(70, context));
        }
        holder.mSongName.setText(info.getDisplaySongName());
        holder.mSingerName.setText(info.mOwnerName);

        holder.mMore.setTag(likeItem);
        holder.mMore.setOnClickListener(mListener);

        holder.mLayout.setTag(info);
        holder.mLayout.setOnClickListener(mListener);

        return convertView;
    }

    @Override
    public View creatEnptyView(Context context, View convertView, ViewGroup parent) {
        // The empty view is inflated fresh on each call and convertView is not reused; it shows
        // the no-liked image and the empty-likes message.
        View v = LayoutInflater.from(context).inflate(R.layout.view_profiles_empty, parent, false);
        ImageView img = (ImageView) v.findViewById(R.id.empty_img);
        img.setImageResource(R.drawable.no_liked);
        TextView title = (TextView) v.findViewById(R.id.empty_infor);
        title.setText(R.string.empty_infor_like_self);
        return v;
    }
}
