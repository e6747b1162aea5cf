package in.dallanor.karaoke.customview.recycleview.Decoration;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * List dividers (the theme's listDivider), vertical unless an orientation is given.
 */
public class DividerLinearItemDecoration extends DividerItemDecoration {

    public DividerLinearItemDecoration(Context context) {
        this(context, VERTICAL);
    }

    public DividerLinearItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
