/*
 * ViewFlipper that stops its ancestors from intercepting touches. When the current child is tagged
 * "ads", it reports quick horizontal swipes to a listener. dispatchTouchEvent lets normal dispatch
 * run and then lets commOnTouchEvent record raw coordinates. It always returns true, keeping the
 * gesture. In the ads branch, onInterceptTouchEvent returns false, so children still get the
 * events.
 */
package in.dallanor.karaoke.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

public class MyViewFlipper extends ViewFlipper {

	/**
	 * Direction codes passed to onPageChange.
	 */
	public static final int NEXT_PAGE = 11;
	public static final int BEFORE_PAGE = 12;

	public interface OnAdPageChangeListener {

		void onPageChange(int direction);
	}

	/**
	 * Set once a move is more horizontal than vertical and cleared on up.
	 */
	private boolean mSroll = false;
	private float xDown;
	private float xMove;
	private float yDown;
	private float yMove;

	private OnAdPageChangeListener onAdPageChangeListener;

	private float startX = 0;
	private long downTime = 0;

	public MyViewFlipper(Context context) {
		super(context);
	}

	public MyViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void commOnTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			xDown = ev.getRawX();
			yDown = ev.getRawY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			xMove = ev.getRawX();
			yMove = ev.getRawY();
			if (mSroll) {
				getParent().requestDisallowInterceptTouchEvent(true);// 请求外层不要拦截滑动事件。
			}
			// E.g. a move of dx 30, dy 10 counts as horizontal.
			if (Math.abs(yMove - yDown) < Math.abs(xMove - xDown)) {// 通过左滑或者右滑操作，判斷是否需要页面滚动
				mSroll = true;
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			mSroll = false;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		getParent().requestDisallowInterceptTouchEvent(true); // 让parent不拦截touch事件
		super.dispatchTouchEvent(ev);
		commOnTouchEvent(ev);
		// Claiming the event keeps the rest of the gesture here even if no child consumed the
		// down.
		return true;
	}

	public void setOnAdPageChangeListener(OnAdPageChangeListener onAdPageChangeListener) {
		this.onAdPageChangeListener = onAdPageChangeListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		// Any other or missing tag falls back to the default interception.
		if (getCurrentView() == null || getCurrentView().getTag() == null
				|| !"ads".equals(getCurrentView().getTag())) {
			result = super.onInterceptTouchEvent(ev);
		} else {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				startX = ev.getX();
				downTime = System.currentTimeMillis();
			} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
				// E.g. down at x=200 and up at x=100 within 1000 ms gives 200-100=100>75, so
				// NEXT_PAGE; the same distance to the right gives BEFORE_PAGE.
				if (System.currentTimeMillis() - downTime < 1000) {
					if (ev.getX() - startX > 75) {
						if (onAdPageChangeListener != null) {
							onAdPageChangeListener.onPageChange(BEFORE_PAGE);
						}
					} else if ((startX - ev.getX() > 75)) {
						if (onAdPageChangeListener != null) {
							onAdPageChangeListener.onPageChange(NEXT_PAGE);
						}
					}
				}
			}
		}
		return result;
	}

}
