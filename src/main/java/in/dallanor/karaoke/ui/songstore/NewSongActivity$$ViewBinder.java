/*
 * Looks up the required tab strip and pager views in the source and stores them in the activity's
 * songTabs and songPager fields. unbind clears both fields, so the activity holds no view
 * references after teardown.
 */
package in.dallanor.karaoke.ui.songstore;

import android.view.View;

import butterknife.ButterKnife;

import in.dallanor.karaoke.R;

public class NewSongActivity$$ViewBinder<T extends in.dallanor.karaoke.ui.songstore.NewSongActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.song_tabs, "field 'songTabs'");
    target.songTabs = finder.castView(view, R.id.song_tabs, "field 'songTabs'");
    view = finder.findRequiredView(source, R.id.song_pager, "field 'songPager'");
    target.songPager = finder.castView(view, R.id.song_pager, "field 'songPager'");
  }

  @Override public void unbind(T target) {
    target.songTabs = null;
    target.songPager = null;
  }
}
