/*
 * Builds a row of TextView tabs from a ViewPager adapter's page titles inside a horizontal
 * scroller, and draws a sliding indicator, a full-width underline and dividers. setViewPager must
 * come first, because notifyDataSetChanged and the tab clicks read the pager and its adapter. The
 * page listener it registers stores the scroll position and fraction that onDraw uses to move the
 * indicator, keeps the strip scrolled along, and restyles the tabs on selection. Each event is
 * then forwarded to the optional delegate.
 */
package in.dallanor.karaoke.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.dallanor.karaoke.utils.DensityUtils;

/**
 * One tab per page title of a ViewPager. The selected tab gets its own text colour, an indicator
 * line follows the scrolling pager, and a tap on a tab selects its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private LinearLayout mTabs;
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mDelegate;
    private int mPosition;
    /**
     * mPosition is the page left of the current scroll, and mOffset is the fraction from 0 to 1
     * moved toward the next page; both drive the indicator.
     */
    private float mOffset;
    private Paint mPaint = new Paint();
    private boolean mShouldExpand;
    private int mIndicatorColor = 0xFF666666, mUnderlineColor = 0x1A000000, mDividerColor = 0x1A000000;
    private int mIndicatorHeight, mUnderlineHeight, mTabPadding, mTextSize;
    private int mTextColor = 0xFF666666, mSelectedTextColor = 0xFF666666, mTabBackground;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the tab row when it is narrower than the strip. Without
        // setWillNotDraw(false) this ViewGroup would skip onDraw, and no indicator would appear.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabs = new LinearLayout(context);
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The defaults are converted to pixels once here; setTextSize later takes pixels directly.
        mIndicatorHeight = DensityUtils.dp2px(context, 8);
        mUnderlineHeight = DensityUtils.dp2px(context, 2);
        mTabPadding = DensityUtils.dp2px(context, 24);
        mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mPosition = position;
                mOffset = positionOffset;
                View tab = mTabs.getChildAt(position);
                if (tab != null) {
                    // This scrolls so the tab being left, advanced by the scroll fraction, sits
                    // two tab paddings from the left edge. A tab at 300px that is 120px wide,
                    // scrolled halfway, with 72px padding, gives 300 + 60 - 144 = 216.
                    scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - mTabPadding * 2, 0);
                }
                invalidate();
                // The strip updates itself first and then passes the event on, so callers still
                // hear page changes through setOnPageChangeListener.
                if (mDelegate != null) mDelegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                updateTabStyles();
                if (mDelegate != null) mDelegate.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mDelegate != null) mDelegate.onPageScrollStateChanged(state);
            }
        });
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegate = listener;
    }

    public void notifyDataSetChanged() {
        // Every tab is rebuilt from scratch, so call this again after the adapter's titles or
        // count change. Each click listener captures its own index in position.
        mTabs.removeAllViews();
        for (int i = 0; i < mPager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(mPager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            // With expand on, each tab gets zero width and weight 1, so all tabs share the row
            // equally. Otherwise each tab is as wide as its title plus padding.
            mTabs.addView(tab, i, mShouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // The indicator starts under the pager's current page.
        mPosition = mPager.getCurrentItem();
        updateTabStyles();
    }

    private void updateTabStyles() {
        // Every tab is restyled on each call, so any style setter takes effect at once. The
        // selected colour goes to the pager's current item, and a background id of 0 clears the
        // tab background.
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            TextView tab = (TextView) mTabs.getChildAt(i);
            tab.setBackgroundResource(mTabBackground);
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            tab.setTextColor(mPager != null && i == mPager.getCurrentItem() ? mSelectedTextColor : mTextColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mTabs.getChildCount();
        // There is nothing to draw before any tab exists, or in the layout editor.
        if (isInEditMode() || count == 0) {
            return;
        }
        int height = getHeight();
        View tab = mTabs.getChildAt(mPosition);
        float left = tab.getLeft(), right = tab.getRight();
        // While scrolling, both indicator edges slide toward the next tab. With tab 0 at 0 to 100,
        // tab 1 at 100 to 250 and an offset of 0.4, left becomes 40 and right becomes 160.
        if (mOffset > 0f && mPosition < count - 1) {
            View next = mTabs.getChildAt(mPosition + 1);
            left += mOffset * (next.getLeft() - left);
            right += mOffset * (next.getRight() - right);
        }
        mPaint.setColor(mIndicatorColor);
        canvas.drawRect(left, height - mIndicatorHeight, right, height, mPaint);
        mPaint.setColor(mUnderlineColor);
        // The underline spans the whole tab row, which can be wider than the visible strip.
        canvas.drawRect(0, height - mUnderlineHeight, mTabs.getWidth(), height, mPaint);
        mPaint.setColor(mDividerColor);
        // One divider is drawn at each tab's right edge except the last, covering the middle half
        // of the height.
        for (int i = 0; i < count - 1; i++) {
            View t = mTabs.getChildAt(i);
            canvas.drawLine(t.getRight(), height / 4f, t.getRight(), height * 3 / 4f, mPaint);
        }
    }

    public void setShouldExpand(boolean shouldExpand) {
        // Changing the width mode needs the tabs rebuilt with new layout params, which is possible
        // only once a pager is attached.
        mShouldExpand = shouldExpand;
        if (mPager != null) notifyDataSetChanged();
    }

    public void setDividerColor(int color) {
        // The colour and height setters only need a redraw, while the text and background setters
        // restyle the tabs instead.
        mDividerColor = color;
        invalidate();
    }

    public void setUnderlineHeight(int height) {
        mUnderlineHeight = height;
        invalidate();
    }

    public void setIndicatorHeight(int height) {
        mIndicatorHeight = height;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        invalidate();
    }

    public void setTextSize(int textSizePx) {
        mTextSize = textSizePx;
        updateTabStyles();
    }

    public void setTextColor(int color) {
        mTextColor = color;
        updateTabStyles();
    }

    public void setSelectedTextColor(int color) {
        mSelectedTextColor = color;
        updateTabStyles();
    }

    public void setTabBackground(int resId) {
        mTabBackground = resId;
        updateTabStyles();
    }
}
