/*
 * Connects NewSingerFragment's list, letter side bar and letter-popup TextView to views in the
 * inflated layout through ButterKnife's Finder, which fails with the quoted field name if a
 * required view is absent. Binding must therefore run after the layout exists.
 */
package in.dallanor.karaoke.ui.songstore.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.customview.LetterSideBar;

public class NewSingerFragment$$ViewBinder<T extends NewSingerFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = finder.<ListView>castView(view, R.id.list, "field 'list'");
    view = finder.findRequiredView(source, R.id.letter_sb, "field 'letterSb'");
    target.letterSb = finder.<LetterSideBar>castView(view, R.id.letter_sb, "field 'letterSb'");
    view = finder.findRequiredView(source, R.id.dialog, "field 'dialog'");
    target.dialog = finder.<TextView>castView(view, R.id.dialog, "field 'dialog'");
  }

  @Override
  public void unbind(T target) {
    // Nulls the same three fields that bind set, so the fragment keeps no view references once
    // unbound.
    target.list = null;
    target.letterSb = null;
    target.dialog = null;
  }
}
