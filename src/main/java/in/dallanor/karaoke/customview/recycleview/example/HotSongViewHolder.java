/*
 * Shows one feed entry as a hot-song card, with its four annotated fields bound to views of the
 * item_hot_song layout. On each bind, setItem sets the cover's height to half the screen width and
 * loads the cover URL, or else the first picture. It then sets the song and user names and shows
 * or hides the MV badge depending on the feed type.
 */
package in.dallanor.karaoke.customview.recycleview.example;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.customview.recycleview.BaseViewHolder;
import in.dallanor.karaoke.utils.FrescoUtils;
import in.dallanor.karaoke.utils.ScreenUtils;

public class HotSongViewHolder extends BaseViewHolder<FeedInfo> {

    @Bind(R.id.item_hotsong_iv_cover)
    SimpleDraweeView itemHotsongIvCover;
    @Bind(R.id.tv_hotsong_songname)
    TextView tvHotsongSongname;
    @Bind(R.id.tv_hotsong_username)
    TextView tvHotsongUsername;
    @Bind(R.id.header_view_feed_mv)
    ImageView headerViewFeedMv;

    public HotSongViewHolder(@NonNull LayoutInflater inflater) {
        super(inflater.inflate(R.layout.item_hot_song, null));
    }

    @Override
    public void setItem(FeedInfo feedInfo) {
        //设置封面图大小为屏幕的宽度的一半（因为有padding）
        ViewGroup.LayoutParams layoutParams = itemHotsongIvCover.getLayoutParams();
        // The height is recomputed on every bind: a 1080 px wide screen gives a 540 px tall cover.
        layoutParams.height = ScreenUtils.getScreenWidth(itemView.getContext()) / 2;
        itemHotsongIvCover.setLayoutParams(layoutParams);

        if (!TextUtils.isEmpty(feedInfo.getCover_url())) {
            // The cover URL and the picture fallback both get the same fixed query suffix and the
            // same 200 by 200 size passed to FrescoUtils.
            FrescoUtils.resizeImage(FRESCOURITYPE.HTTPURI, feedInfo.getCover_url() + "?imageView/1/w/200/h/200", itemHotsongIvCover, 200, 200);
        } else {
            // Falls back to the first picture; with an empty list, the cover image is cleared.
            if (feedInfo.getPicList().size() > 0)
                FrescoUtils.resizeImage(FRESCOURITYPE.HTTPURI, feedInfo.getPicList().get(0) + "?imageView/1/w/200/h/200", itemHotsongIvCover, 200, 200);
            else
                itemHotsongIvCover.setImageURI((Uri) null);
        }

        tvHotsongSongname.setText(feedInfo.getDisplaySongName());
        tvHotsongUsername.setText(feedInfo.getUser_name());

        // Calling equals on the literal means a null type takes the else branch and shows the
        // badge.
        if ("AUDIO".equals(feedInfo.getType())) {
            // INVISIBLE keeps the badge's space in the layout, so audio rows line up with the
            // rest.
            headerViewFeedMv.setVisibility(View.INVISIBLE);
        } else {
            headerViewFeedMv.setVisibility(View.VISIBLE);
        }
    }
}
