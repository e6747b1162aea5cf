/*
 * Binds the publish screen's views into the target activity's fields, failing when a required view
 * is missing from the source, and hooks up click handlers. Three views route to changeCover: the
 * cover image and the two change-cover texts. The add-image button routes to addSlideImage. Each
 * goes through a debouncing listener that ignores rapid repeat taps. unbind clears every field
 * bound here, so the activity keeps no view references after teardown.
 */
package in.dallanor.karaoke.ui.songstore;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.dallanor.karaoke.R;

public class NewSongPublishActivity$$ViewBinder<T extends in.dallanor.karaoke.ui.songstore.NewSongPublishActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sv_container, "field 'svContainer'");
    target.svContainer = finder.castView(view, R.id.sv_container, "field 'svContainer'");
    // The same view is both stored and given a listener; the listener captures target, so a click
    // calls changeCover on this activity instance.
    view = finder.findRequiredView(source, R.id.sdv_cover, "field 'sdvCover' and method 'changeCover'");
    target.sdvCover = finder.castView(view, R.id.sdv_cover, "field 'sdvCover'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeCover();
      }
    });
    view = finder.findRequiredView(source, R.id.rcv_imagelist, "field 'rcvImagelist'");
    target.rcvImagelist = finder.castView(view, R.id.rcv_imagelist, "field 'rcvImagelist'");
    view = finder.findRequiredView(source, R.id.et_comment, "field 'etComment'");
    target.etComment = finder.castView(view, R.id.et_comment, "field 'etComment'");
    // The text-limit, location, label and three share views get no listener in this binder.
    view = finder.findRequiredView(source, R.id.tv_text_num_limit, "field 'tvTextNumLimit'");
    target.tvTextNumLimit = finder.castView(view, R.id.tv_text_num_limit, "field 'tvTextNumLimit'");
    view = finder.findRequiredView(source, R.id.tv_location, "field 'tvLocation'");
    target.tvLocation = finder.castView(view, R.id.tv_location, "field 'tvLocation'");
    view = finder.findRequiredView(source, R.id.publish_label, "field 'mImageViewLabel'");
    target.mImageViewLabel = finder.castView(view, R.id.publish_label, "field 'mImageViewLabel'");
    view = finder.findRequiredView(source, R.id.ib_share_facebook, "field 'ibShareFacebook'");
    target.ibShareFacebook = finder.castView(view, R.id.ib_share_facebook, "field 'ibShareFacebook'");
    view = finder.findRequiredView(source, R.id.ib_share_twitter, "field 'ibShareTwitter'");
    target.ibShareTwitter = finder.castView(view, R.id.ib_share_twitter, "field 'ibShareTwitter'");
    view = finder.findRequiredView(source, R.id.ib_share_whatsapp, "field 'ibShareWhatsapp'");
    target.ibShareWhatsapp = finder.castView(view, R.id.ib_share_whatsapp, "field 'ibShareWhatsapp'");
    // Taps on the add-image button call addSlideImage, debounced like the cover clicks.
    view = finder.findRequiredView(source, R.id.ib_add_image, "field 'ibAddImage' and method 'addSlideImage'");
    target.ibAddImage = finder.castView(view, R.id.ib_add_image, "field 'ibAddImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addSlideImage();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_change_cover, "field 'tvChangeCover' and method 'changeCover'");
    target.tvChangeCover = finder.castView(view, R.id.tv_change_cover, "field 'tvChangeCover'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeCover();
      }
    });
    // The id with a trailing underscore is a separate view from tv_change_cover; both must exist
    // in the layout, and both call changeCover.
    view = finder.findRequiredView(source, R.id.tv_change_cover_, "field 'tvChangeCover_' and method 'changeCover'");
    target.tvChangeCover_ = finder.castView(view, R.id.tv_change_cover_, "field 'tvChangeCover_'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeCover();
      }
    });
    // The qingchang_subname view fills subNameEdit and gets no click handler.
    view = finder.findRequiredView(source, R.id.qingchang_subname, "field 'subNameEdit'");
    target.subNameEdit = finder.castView(view, R.id.qingchang_subname, "field 'subNameEdit'");
  }

  /**
   * The fourteen fields set in bind are cleared in the same order; any field added to bind needs a
   * matching line here.
   */
  @Override public void unbind(T target) {
    target.svContainer = null;
    target.sdvCover = null;
    target.rcvImagelist = null;
    target.etComment = null;
    target.tvTextNumLimit = null;
    target.tvLocation = null;
    target.mImageViewLabel = null;
    target.ibShareFacebook = null;
    target.ibShareTwitter = null;
    target.ibShareWhatsapp = null;
    target.ibAddImage = null;
    target.tvChangeCover = null;
    target.tvChangeCover_ = null;
    target.subNameEdit = null;
  }
}
