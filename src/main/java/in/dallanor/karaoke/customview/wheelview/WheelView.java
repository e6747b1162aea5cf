/*
 * Touch moves and Scroller steps both end in scrollItems, which adds pixels to mOffset and moves
 * the current item by one each time the offset passes half an item height; together mCurrentItem
 * and mOffset give the scroll position. A fling, or the snap after release, is run by mScroller
 * and applied frame by frame through computeScroll. onDraw asks the adapter for a view per slot,
 * reusing the views cached in mItemViews, sizes each to the item height and draws it translated.
 * It then paints the fade gradients over the top and bottom.
 */
package in.dallanor.karaoke.customview.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import in.dallanor.karaoke.customview.wheelview.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel: the current item sits in the middle slot of the visible items, the others above
 * and below it. Dragging or flinging turns it one item per slot height and it stops centred on an
 * item; every change of the current item is reported to the changing listeners.
 */
public class WheelView extends View {

    private WheelViewAdapter mAdapter;
    private int mCurrentItem;
    /**
     * Number of item slots in the view's height; each item is getHeight()/mVisibleItems pixels
     * tall.
     */
    private int mVisibleItems = 5;
    /** Pixels the items are moved up from the centred position. */
    private int mOffset;
    /**
     * Gradients drawn over the areas above and below the middle slot, each starting with the start
     * colour at the view's edge.
     */
    private GradientDrawable mTopShadow, mBottomShadow;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    /**
     * Item views cached by slot, where slot 0 is half items above the current one. They are passed
     * back to the adapter for reuse and cleared by invalidateWheel(true).
     */
    private final List<View> mItemViews = new ArrayList<>();
    /**
     * Parent passed to the adapter when it builds item views; it is not added to this view.
     */
    private final LinearLayout mItemsParent;
    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;
    /**
     * Y of the last touch. It is advanced only by the whole pixels actually scrolled, so fractions
     * carry over to the next move.
     */
    private float mLastY;
    /**
     * Scroller Y already applied. computeScroll feeds only the difference to scrollItems, so this
     * is reset to 0 before each new scroll.
     */
    private int mLastScrollerY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemsParent = new LinearLayout(context);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mLastScrollerY = 0;
                // A downward swipe has positive velocity and must move the items down, which makes
                // mOffset smaller, so the velocity is negated. The bounds are effectively
                // unlimited, and scrollItems stops the movement at the ends.
                mScroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                invalidate();
                return true;
            }
        });
        // Default shadows: opaque dark at the edges, fading to transparent toward the middle.
        setShadowColor(0xFF111111, 0x00AAAAAA, 0x00AAAAAA);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        mAdapter = adapter;
        invalidateWheel(true);
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        invalidate();
    }

    public void setShadowColor(int start, int middle, int end) {
        int[] colors = {start, middle, end};
        mTopShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        mBottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        // Calls made before an adapter is set, and out-of-range indices, are ignored. A valid
        // index lands exactly on its item and notifies listeners only if it differs from the
        // current one.
        if (mAdapter == null || index < 0 || index >= mAdapter.getItemsCount()) {
            return;
        }
        mOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    /**
     * Redraws the items; with clearCaches the item views are made anew by the adapter.
     */
    public void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            mItemViews.clear();
        }
        invalidate();
    }

    private void changeCurrentItem(int index) {
        int old = mCurrentItem;
        // Listeners hear of a change only when the index really differs, and they get both the old
        // and the new index.
        if (index != old) {
            mCurrentItem = index;
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    private int getItemHeight() {
        // Integer division: a 500 px view with 5 visible items gives 100 px items. The max guards
        // against a count of zero.
        return getHeight() / Math.max(mVisibleItems, 1);
    }

    private void scrollItems(int dy) {
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        int h = getItemHeight();
        if (count == 0 || h == 0) {
            return;
        }
        int item = mCurrentItem;
        mOffset += dy;
        // With h = 100, an offset of 130 is past half, so the item advances and the offset becomes
        // 30. At the last item the loop stops and leaves the offset to the check below.
        while (mOffset > h / 2 && item < count - 1) {
            item++;
            mOffset -= h;
        }
        while (mOffset < -h / 2 && item > 0) {
            item--;
            mOffset += h;
        }
        // At either end there is no further item, so any offset pointing outward is dropped and
        // the wheel cannot scroll past the end.
        if (item == count - 1 && mOffset > 0 || item == 0 && mOffset < 0) {
            mOffset = 0;
        }
        changeCurrentItem(item);
        invalidate();
    }

    /**
     * Scrolls the nearest item into the middle slot.
     */
    private void justify() {
        if (mOffset != 0) {
            mLastScrollerY = 0;
            // Scrolls by -mOffset over 200 ms; an offset of 30 gets a total dy of -30 and returns
            // to 0.
            mScroller.startScroll(0, 0, 0, -mOffset, 200);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            scrollItems(y - mLastScrollerY);
            mLastScrollerY = y;
            // When a fling finishes, the wheel snaps to the nearest item. When that snap finishes,
            // mOffset is 0, so justify starts nothing and the chain ends.
            if (mScroller.isFinished()) {
                justify();
            }
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a fling is consumed by the detector. When a fling takes the up event, justify below
        // is skipped, and the snap instead follows the fling through computeScroll.
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running fling or snap so the finger takes over. The parent
                // is asked not to intercept, so a surrounding scroller does not take the drag.
                mScroller.forceFinished(true);
                mLastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up gives a positive dy, which moves the items up.
                int dy = (int) (mLastY - event.getY());
                scrollItems(dy);
                mLastY -= dy;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                justify();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        int h = getItemHeight();
        if (h == 0) {
            return;
        }
        // Draws one extra item above and below the visible ones, so items partly scrolled into
        // view appear. Five visible items give half = 3 and seven slots.
        int half = mVisibleItems / 2 + 1;
        // Top of the middle slot; a height of 500 with 100 px items gives 200, which is also each
        // shadow's height.
        float top = (getHeight() - h) / 2f;
        for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
            if (i < 0 || i >= count) {
                continue;
            }
            int slot = i - mCurrentItem + half;
            // Pads the cache with nulls so the slot index is valid; the adapter then gets null
            // where it has no view to reuse.
            while (mItemViews.size() <= slot) {
                mItemViews.add(null);
            }
            View view = mAdapter.getItem(i, mItemViews.get(slot), mItemsParent);
            mItemViews.set(slot, view);
            view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            view.layout(0, 0, getWidth(), h);
            canvas.save();
            // Item i is drawn (i - current) item heights from the middle slot, shifted up by
            // mOffset.
            canvas.translate(0, top + (i - mCurrentItem) * h - mOffset);
            view.draw(canvas);
            canvas.restore();
        }
        mTopShadow.setBounds(0, 0, getWidth(), (int) top);
        mTopShadow.draw(canvas);
        mBottomShadow.setBounds(0, getHeight() - (int) top, getWidth(), getHeight());
        mBottomShadow.draw(canvas);
    }
}
