/*
 * Draws the theme's list divider as strips mSize pixels thick under and to the right of every
 * visible child. It also reserves that much space at each child's right and bottom, so the strips
 * fall into the gaps rather than over the content.
 */
package in.dallanor.karaoke.customview.recycleview.Decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid dividers: the theme's listDivider to the right of and below every cell.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;
    /**
     * Strip thickness is the divider's intrinsic height, but at least 1 pixel, so a divider with
     * intrinsic height -1 gives 1. It is 0 when the theme gives no divider, and then no space is
     * reserved.
     */
    private int mSize;

    public DividerGridItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
        mSize = mDivider == null ? 0 : Math.max(mDivider.getIntrinsicHeight(), 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bottom strip runs mSize past the right edge, so it also fills the corner where a
            // cell's two strips meet.
            mDivider.setBounds(child.getLeft(), child.getBottom(), child.getRight() + mSize, child.getBottom() + mSize);
            mDivider.draw(c);
            mDivider.setBounds(child.getRight(), child.getTop(), child.getRight() + mSize, child.getBottom());
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, mSize, mSize);
    }
}
