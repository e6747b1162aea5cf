/*
 * Setters for customizing a loading layout: the labels for its pull, release and refreshing
 * states, a last-updated label, the loading drawable, an ARGB background color and the text
 * typeface.
 */
package in.dallanor.karaoke.customview.pullrefrash;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;

public interface ILoadingLayout {

    public void setPullLabel(CharSequence pullLabel);

    public void setRefreshingLabel(CharSequence refreshingLabel);

    public void setReleaseLabel(CharSequence releaseLabel);

    public void setLoadingDrawable(Drawable loadingDrawable);

    public void setLoadingLayoutBackground(@ColorInt int argb);

    public void setTextTypeface(Typeface tf);

    public void setLastUpdatedLabel(CharSequence label);

}
