/*
 * Fills one nearby-feed row: it sizes the cover, picks a cover image or the first picture, and
 * sets the song, user name, avatar and distance text from a FeedInfo.
 */
package in.dallanor.karaoke.ui.map;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.customview.recycleview.BaseViewHolder;
import in.dallanor.karaoke.utils.FrescoUtils;
import in.dallanor.karaoke.utils.ScreenUtils;
import in.dallanor.karaoke.utils.fresco.FrescoUtils2;

public class NearByViewHolder extends BaseViewHolder<FeedInfo> {
    @Bind(R.id.distance)
    TextView distance;

    @Bind(R.id.user_head)
    SimpleDraweeView userHead;

    @Bind(R.id.cover)
    SimpleDraweeView cover;

    @Bind(R.id.song_name)
    TextView songName;
    @Bind(R.id.singer_name)
    TextView singerName;

    public NearByViewHolder(@NonNull LayoutInflater inflater) {
        // Inflated with no parent, so the row's views come from item_nearby alone.
        super(inflater.inflate(R.layout.item_nearby, null));
    }

    @Override
    public void setItem(FeedInfo feedInfo) {
        // Cover height is reset on every bind to half the screen width; for a 1080-pixel-wide
        // screen the cover is 540 pixels tall.
        ViewGroup.LayoutParams layoutParam = cover.getLayoutParams();
        layoutParam.height = ScreenUtils.getScreenWidth(itemView.getContext()) / 2;
        cover.setLayoutParams(layoutParam);
        // cover_url wins over the picture list. Whichever URL is chosen gets the same query suffix
        // appended and is decoded at 200 by 200.
        if (!TextUtils.isEmpty(feedInfo.getCover_url())) {
            FrescoUtils.resizeImage(FRESCOURITYPE.HTTPURI, feedInfo.getCover_url() + "?imageView/1/w/200/h/200", cover, 200, 200);
        } else if (feedInfo.getPicList().size() > 0) {
            FrescoUtils.resizeImage(FRESCOURITYPE.HTTPURI, feedInfo.getPicList().get(0) + "?imageView/1/w/200/h/200", cover, 200, 200);
        } else {
            // Without a picture a recycled holder drops the previous item's cover.
            cover.setController(null);
        }
        songName.setText(feedInfo.getDisplaySongName());
        singerName.setText(feedInfo.getUser_name());
        // The avatar is requested at 100 by 100 through the builder, and build starts the load.
        FrescoUtils2.load(userHead).setUrlType(FRESCOURITYPE.HTTPURI).url(feedInfo.getPhoto_url()).resize(100, 100).build();
        distance.setVisibility(View.VISIBLE);
        // The distance is shown with a km suffix; for example, a value of 3.5 displays as 3.5km.
        distance.setText(String.valueOf(feedInfo.getDistance()) + "km");
    }


}
