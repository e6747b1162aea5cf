/*
 * ButterKnife binder for MapDetailActivity: it finds the loading_image view in the source and
 * stores it in loadingImage, and unbind clears that field.
 */
package in.dallanor.karaoke.ui.map;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import in.dallanor.karaoke.R;

public class MapDetailActivity$$ViewBinder<T extends MapDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing view or a view of the wrong type makes binding fail with a message that names the
    // field.
    view = finder.findRequiredView(source, R.id.loading_image, "field 'loadingImage'");
    target.loadingImage = (ImageView) finder.castView(view, R.id.loading_image, "field 'loadingImage'");
  }

  @Override public void unbind(T target) {
    target.loadingImage = null;
  }
}
