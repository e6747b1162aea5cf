/*
 * Declares what a pull-to-zoom container over a root view of type T exposes: styled-attribute
 * setup, its header, zoom and root views, and state flags.
 */
package in.dallanor.karaoke.customview.ScrollView;

import android.content.res.TypedArray;
import android.view.View;

public interface IPullToZoom<T extends View> {
    void handleStyledAttributes(TypedArray typedArray);

    boolean isHideHeader();

    boolean isParallax();

    boolean isPullToZoomEnabled();

    boolean isZooming();

    View getHeaderView();

    T getPullRootView();

    View getZoomView();
}
