/*
 * Wires the four notification switches of SettingGcmActivity to its fields and handlers. bind
 * looks up each required view by id, casts it into the matching activity field, and attaches a
 * checked-change listener that passes the new state to the activity method of the same topic.
 * unbind clears the same four fields. bind must run before the activity reads those fields,
 * because its handlers and initView dereference them.
 */
package in.dallanor.karaoke.ui.settings;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;

import com.kyleduo.switchbutton.SwitchButton;

import in.dallanor.karaoke.R;

public class SettingGcmActivity$$ViewBinder<T extends SettingGcmActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names both the field and the handler, so a missing id can be reported
    // in terms of the activity's members.
    view = finder.findRequiredView(source, R.id.gcm_commit_checkbox, "field 'gcmCommitCheckbox' and method 'commit'");
    target.gcmCommitCheckbox = finder.castView(view, R.id.gcm_commit_checkbox, "field 'gcmCommitCheckbox'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          // Only the new checked state is passed on; the button argument is dropped, so each
          // handler knows which switch it serves by itself.
          target.commit(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.gcm_message_checkbox, "field 'gcmMessageCheckbox' and method 'message'");
    target.gcmMessageCheckbox = finder.castView(view, R.id.gcm_message_checkbox, "field 'gcmMessageCheckbox'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.message(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.gcm_fans_checkbox, "field 'gcmFansCheckbox' and method 'fans'");
    target.gcmFansCheckbox = finder.castView(view, R.id.gcm_fans_checkbox, "field 'gcmFansCheckbox'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.fans(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.gcm_favorite_checkbox, "field 'gcmFavoriteCheckbox' and method 'favorite'");
    target.gcmFavoriteCheckbox = finder.castView(view, R.id.gcm_favorite_checkbox, "field 'gcmFavoriteCheckbox'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.favorite(p1);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the listeners set in bind stay attached to the views.
    target.gcmCommitCheckbox = null;
    target.gcmMessageCheckbox = null;
    target.gcmFansCheckbox = null;
    target.gcmFavoriteCheckbox = null;
  }
}
