/*
 * Declares two setters that each take the view shown for empty content.
 */
package in.dallanor.karaoke.customview.pullrefrash;

import android.view.View;

public interface EmptyViewMethodAccessor {

    void setEmptyViewInternal(View emptyView);

    void setEmptyView(View emptyView);

}
