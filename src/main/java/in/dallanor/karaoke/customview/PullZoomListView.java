/*
 * Implements a ListView whose header image stretches when the list sits at its top and is dragged
 * down, then springs back on release, plus a load-more footer and a parallax shift of the header
 * image as it scrolls away. dispatchTouchEvent works on gestures only while the first row is fully
 * in view. It resizes the header container through its layout height and keeps mLastMotionY,
 * mLastScale and mScale from one event to the next. On release, finishPull fires the refresh
 * listener if the pull went far enough and starts pullBackAnimation. An internal scroll listener
 * drives the parallax and passes callbacks on to the one given to setOnScrollListener.
 */
package in.dallanor.karaoke.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.customview.xlistview.XListViewFooter;
import in.dallanor.karaoke.utils.DensityUtils;

public class PullZoomListView extends ListView {

	/**
	 * Sentinel value for no current active pointer. Used by
	 * {@link #mActivePointerId}.
	 */
	private static final int INVALID_POINTER = -1;

	// 图片初始的高度
	private int mHeaderHeight;

	private static final int MIN_SETTLE_DURATION = 200;

	/**
	 * Id of the pointer driving the current pull; finishPull resets it to INVALID_POINTER.
	 */
	protected int mActivePointerId = INVALID_POINTER;

	/** Position of the last motion event. */
	private float mLastMotionY;
	/**
	 * Header height from the last move as a multiple of mHeaderHeight, where 1 means unstretched;
	 * the damping in ACTION_MOVE measures each step against it.
	 */
	private float mLastScale = 1.f;
	
	private ImageView mHeaderImageView;
	private RelativeLayout mHeaderContainer;

	public PullZoomListView(Context context) {
		super(context);
		init(context);
	}

	public PullZoomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullZoomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// 创建listView 头部 ，并设置大小
		mHeaderContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.new_space_head_zoom_view, null);
		int mScreenWidth = GaaoApplication.getsScreenWidth(context);
		// The 225dp base height is the size the header returns to, and every scale below is a
		// multiple of it.
		mHeaderHeight = DensityUtils.dp2px(context, 225.0f);
		AbsListView.LayoutParams absLayoutParams = new AbsListView.LayoutParams(mScreenWidth,mHeaderHeight);
		mHeaderContainer.setLayoutParams(absLayoutParams);
		mHeaderImageView = (ImageView) mHeaderContainer.findViewById(R.id.new_space_top_bg);
		mHeaderImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		this.addHeaderView(mHeaderContainer);

		mFooterView = new XListViewFooter(context);

		// Registered through super because the overridden setOnScrollListener only stores the
		// caller's listener, which this internal one then calls.
		super.setOnScrollListener(new InternalScrollerListener());

	}

	/**
	 * 列表位于顶部时，下拉放大头部图片，松手后回弹
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		boolean handler = false;

		// Zoom handling runs only while row 0 is visible with its top not above the list; in every
		// other case the list scrolls normally.
		if (getFirstVisiblePosition() > 0) {// 第一个可见view的位置
			// ListView滚动到第二页之下
			handler = super.dispatchTouchEvent(event);
		} else if ((getChildCount() > 0) && (getChildAt(0).getTop() < 0)) {
			// ListView 顶部没有覆盖到图片
			handler = super.dispatchTouchEvent(event);
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				mActivePointerId = event.getPointerId(event.getActionIndex());
				if (mActivePointerId != INVALID_POINTER) {
					mLastMotionY = event.getY();
					mLastScale = mHeaderContainer.getBottom() / mHeaderHeight;
				}
				handler = super.dispatchTouchEvent(event);
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				mActivePointerId = event.getPointerId(event.getActionIndex());
				if (mActivePointerId == INVALID_POINTER) {
					finishPull();
					handler = super.dispatchTouchEvent(event);
					break;
				}

				// 图片未拉出且大小还是最初大小
				if ((mHeaderContainer.getBottom() < mHeaderHeight) && (mHeaderContainer.getHeight() <= mHeaderHeight)) {
					// Keeping mLastMotionY current here makes the first stretching move measure
					// its distance from this event rather than from ACTION_DOWN.
					mLastMotionY = event.getY();
					handler = super.dispatchTouchEvent(event);
					break;
				}

				final ViewGroup.LayoutParams params = mHeaderContainer.getLayoutParams();
				float y = event.getY();
				float dy = y - mLastMotionY;
				float currentScale = (mHeaderContainer.getBottom() + (y - mLastMotionY)) / mHeaderHeight;
				float diffScale = currentScale - this.mLastScale;
				// newScale takes half of the change in scale. The header is resized only when it
				// is already stretched or this half step would grow it, so an upward move on an
				// unstretched header falls to the else branch.
				float newScale = mLastScale + diffScale / 2;
				if (mLastScale > 1.0 || newScale > mLastScale) {
					// Damping keeps 0.55 of the finger's distance on a downward drag and 0.8 on an
					// upward one, each also scaled by base height over current height, so
					// resistance rises as the header grows. With a 600px base at 900px, a 20px
					// drag down adds 20 × 0.55 × 600/900 ≈ 7.3px, giving a scale of about 1.512
					// and a height of 907.
					if (mLastMotionY < y) {
						dy *= 0.55f * (1.f * mHeaderHeight / params.height);
					} else {
						dy *= 0.8f * (1.f * mHeaderHeight / params.height);
					}
					mLastScale = (params.height + dy) * 1.f / mHeaderHeight;
					// mScale stays between 1 and 1.8, so the header never drops below its base or
					// grows past 1.8 times it; finishPull and the collapse animation read this
					// value.
					mScale = clamp(mLastScale, 1.f, mMaxScale);
					params.height = (int) (mScale * mHeaderHeight);
					mHeaderContainer.setLayoutParams(params);
					mLastMotionY = y;

					// 头部未被拉出时，让事件继续分发
					if (mHeaderContainer.getHeight() <= mHeaderHeight) {
						handler = super.dispatchTouchEvent(event);
						break;
					}
				}else{
					// Puts the header back to its base height in case an earlier move left it
					// slightly taller.
					params.height = mHeaderHeight;
					mHeaderContainer.setLayoutParams(params);
					handler = super.dispatchTouchEvent(event);
					break;
				}

				// Once the header is stretched the move is consumed, so the list does not scroll
				// while the header resizes.
				handler = true;
				break;
			}

			case MotionEvent.ACTION_POINTER_UP:
				int pointUpIndex = event.getActionIndex();
				int pointId = event.getPointerId(pointUpIndex);
				// Only the lifting of the tracked pointer ends the pull; other fingers leaving are
				// just passed on.
				if (pointId == mActivePointerId) {
					finishPull();
				}
				handler = super.dispatchTouchEvent(event);
				break;

			case MotionEvent.ACTION_UP: {
				// The height can still differ from the base here because finishPull only starts
				// the collapse animation and does not resize the header at once.
				if (mHeaderContainer.getHeight() != mHeaderHeight) {
					finishPull();
					// While still stretched the ListView gets a cancel instead of this release, so
					// the touched row is let go without a click; the release is reported as handled.
					if (mHeaderContainer.getHeight() > mHeaderHeight) {
						MotionEvent cancel = MotionEvent.obtain(event);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.dispatchTouchEvent(cancel);
						cancel.recycle();
						handler = true;
					} else {
						handler = super.dispatchTouchEvent(event);
					}
					
				} else {
					handler = super.dispatchTouchEvent(event);
				}
				break;
			}

			default:
				handler = super.dispatchTouchEvent(event);
				break;
			}
		}

		return handler;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}
	
	/**
	 * The caller's listener, called by InternalScrollerListener after its own work; it may be
	 * null.
	 */
	private OnScrollListener mScrollListener;

	private void finishPull() {
		mActivePointerId = INVALID_POINTER;
		if (mHeaderContainer.getBottom() > mHeaderHeight) {
			// Refresh fires only if the last clamped scale passed 1.35, for example a 600px header
			// pulled past 810px; a smaller pull just springs back.
			if (mScale > REFRESH_SCALE && mRefreshListener != null) {
				mRefreshListener.onRefresh();
			}
			pullBackAnimation();
		}
	}

	/**
	 * Quintic ease-out, (t-1)^5+1, maps 0 to 0 and 1 to 1 and rises fast at first then flattens,
	 * so the header snaps back quickly and then settles.
	 */
	private static final Interpolator sInterpolator = new Interpolator() {
		@Override
		public float getInterpolation(float t) {
			t -= 1.0f;
			return t * t * t * t * t + 1.0f;
		}
	};

	private void pullBackAnimation() {
		// Animates from the last clamped scale down to 1 and writes scale × base height into the
		// header layout on every frame.
		final ValueAnimator mCollapseAnimator = ValueAnimator.ofFloat(mScale,1);
		mCollapseAnimator.setInterpolator(sInterpolator);
		mCollapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float mAnimPhase = (Float) animation.getAnimatedValue();
				final AbsListView.LayoutParams params = (AbsListView.LayoutParams) mHeaderContainer.getLayoutParams();
				params.height = (int) (mAnimPhase * mHeaderHeight);
				mHeaderContainer.setLayoutParams(params);
			}
		});
		// Duration grows with the stretch at 200 ms times the scale, so a collapse from the 1.8
		// maximum takes 360 ms.
		mCollapseAnimator.setDuration((long) (MIN_SETTLE_DURATION * mScale));
		mCollapseAnimator.start();
	}
    
	// 根据触点id获得触点的索引
	private int getPointerIndex(MotionEvent ev, int id) {
		int activePointerIndex = MotionEventCompat.findPointerIndex(ev, id);
		if (activePointerIndex == -1) {
			mActivePointerId = INVALID_POINTER;
		}

		return activePointerIndex;
	}

	private float mScale;
	private final float mMaxScale = 1.8f;
	private final float REFRESH_SCALE = 1.35f;

	public void setImageViewBackground() {
		mHeaderImageView.setImageResource(R.drawable.profile_default_new);
	}

	private OnRefreshListener mRefreshListener;

	public static interface OnRefreshListener {
		public void onRefresh();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public RelativeLayout getHeaderLayout() {
		return mHeaderContainer;
	}

	private float clamp(float value, float min, float max) {
		return Math.min(Math.max(value, min), max);
	}

	private XListViewFooter mFooterView;
    private boolean mIsFooterReady = false;

	/** ----------加载更多--------------- */
	private boolean mPullLoading;

	public void computeRefresh() {
	}

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The flag makes the footer get added once, before the first adapter is set, even when
        // setAdapter is called again.
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView);
        }
		super.setAdapter(adapter);
    }

	/**
	 * 加载更多的时候执行方法
	 */
	public void startLoadMore() {
		mPullLoading = true;
		mFooterView.setState(2);
	}

	/**
	 * 加载更多结束时执行方法
	 */
	public void stopLoadMore() {
		// Guarded so the footer state is changed back only after a startLoadMore.
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(0);
		}
	}

	private class InternalScrollerListener implements OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (mScrollListener != null) {
				mScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
			// diffY is how far the header has scrolled above the list top. While the header is
			// partly hidden, the image content shifts down by 30% of that; 100px hidden gives
			// scrollTo(0, -30), so the image moves slower than the list.
			final float diffY = mHeaderHeight-mHeaderContainer.getBottom(); 
			if(diffY>0&&diffY<mHeaderHeight){
				int parallaxBf = (int)(diffY*0.3);
				mHeaderImageView.scrollTo(0, -parallaxBf);
			}else{
				// Resets the shift once the header is fully shown or fully off screen, and skips
				// the call when it is already 0.
				if(mHeaderImageView.getScrollY()!=0){
					mHeaderImageView.scrollTo(0, 0);
				}
			}

			if (mScrollListener != null) {
				mScrollListener.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		}
		
	}
	
}
