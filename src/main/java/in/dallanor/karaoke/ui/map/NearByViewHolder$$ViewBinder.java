/*
 * ButterKnife binder for NearByViewHolder. bind looks up five required views by id in the source
 * and casts each one into its field; unbind sets all five fields back to null.
 */
package in.dallanor.karaoke.ui.map;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import in.dallanor.karaoke.R;

public class NearByViewHolder$$ViewBinder<T extends NearByViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup fails with a message naming the field if the id is missing from the inflated row,
   * and each cast fails the same way if the view has a different type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.distance, "field 'distance'");
    target.distance = (TextView) finder.castView(view, R.id.distance, "field 'distance'");
    view = finder.findRequiredView(source, R.id.user_head, "field 'userHead'");
    target.userHead = (SimpleDraweeView) finder.castView(view, R.id.user_head, "field 'userHead'");
    view = finder.findRequiredView(source, R.id.cover, "field 'cover'");
    target.cover = (SimpleDraweeView) finder.castView(view, R.id.cover, "field 'cover'");
    view = finder.findRequiredView(source, R.id.song_name, "field 'songName'");
    target.songName = (TextView) finder.castView(view, R.id.song_name, "field 'songName'");
    view = finder.findRequiredView(source, R.id.singer_name, "field 'singerName'");
    target.singerName = (TextView) finder.castView(view, R.id.singer_name, "field 'singerName'");
  }

  /**
   * Nulling the fields drops the holder's references to the row's views once it is unbound.
   */
  @Override public void unbind(T target) {
    target.distance = null;
    target.userHead = null;
    target.cover = null;
    target.songName = null;
    target.singerName = null;
  }
}
