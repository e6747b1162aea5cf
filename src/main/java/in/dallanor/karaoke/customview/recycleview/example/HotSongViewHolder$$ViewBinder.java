/*
 * Wires the cover, song name, user name and MV badge fields of a HotSongViewHolder to views looked
 * up by id in the given source, and clears them on unbind. Each Finder call carries the field's
 * name, so a failed lookup or cast can report which field it was.
 */
package in.dallanor.karaoke.customview.recycleview.example;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import in.dallanor.karaoke.R;

public class HotSongViewHolder$$ViewBinder<T extends HotSongViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent from the inflated
    // layout.
    view = (View) finder.findRequiredView(source, R.id.item_hotsong_iv_cover, "field 'itemHotsongIvCover'");
    target.itemHotsongIvCover = (SimpleDraweeView) finder.castView(view, R.id.item_hotsong_iv_cover, "field 'itemHotsongIvCover'");
    view = (View) finder.findRequiredView(source, R.id.tv_hotsong_songname, "field 'tvHotsongSongname'");
    target.tvHotsongSongname = (TextView) finder.castView(view, R.id.tv_hotsong_songname, "field 'tvHotsongSongname'");
    view = (View) finder.findRequiredView(source, R.id.tv_hotsong_username, "field 'tvHotsongUsername'");
    target.tvHotsongUsername = (TextView) finder.castView(view, R.id.tv_hotsong_username, "field 'tvHotsongUsername'");
    view = (View) finder.findRequiredView(source, R.id.header_view_feed_mv, "field 'headerViewFeedMv'");
    target.headerViewFeedMv = (ImageView) finder.castView(view, R.id.header_view_feed_mv, "field 'headerViewFeedMv'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the references releases the holder's views; any later setItem call would then hit
    // null fields.
    target.itemHotsongIvCover = null;
    target.tvHotsongSongname = null;
    target.tvHotsongUsername = null;
    target.headerViewFeedMv = null;
  }
}
