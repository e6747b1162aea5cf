/*
 * SeekBar that drops setProgress calls while the user's finger is on it, so the thumb isn't moved
 * mid-drag. onTouchEvent keeps the press state in is_up, which setProgress checks and is_up()
 * exposes. The XML constructors also read a flag from attributes and set a grey thumb.
 */
package in.dallanor.karaoke.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.utils.ImageUtil;

/**
 * Publish:在滑动bar的时候 ,Progess 的进度不会再发生改变
 */
public class MySeekBar extends SeekBar {
	
	//default : true 
	private boolean is_slip = true;
	
	/**
	 * Becomes false on a down event and true again on up or cancel.
	 */
	private boolean is_up = true;
	
	private Context context;

	/**
	 * This constructor skips init, so the default thumb stays.
	 */
	public MySeekBar(Context context) {
		super(context);
		this.context = context;
	}

	public MySeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(attrs);
	}

	public MySeekBar(Context context, AttributeSet attrs) {
		// Delegating ensures init runs for views inflated from XML.
		this(context, attrs, android.R.attr.seekBarStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			is_up = false;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			is_up = true;
			break;
		}
		return super.onTouchEvent(event);
	}
	
	public void init(AttributeSet attrs) {
		TypedArray ta = this.getContext().obtainStyledAttributes(attrs, R.styleable.MySeekBar);
		// Index 0 is the first attribute of the MySeekBar styleable, defaulting to true when
		// absent.
		this.setIs_slip(ta.getBoolean(0, true));
		ta.recycle();

		//是否可滑动
	}

	public void setIs_slip(boolean slip) {
		is_slip = slip;
		setThumb(ImageUtil.resources2Drawable(context, R.drawable.listen_seek_bar_grey));
	}

	/**
	 *  Publish:在滑动bar的时候 ,Progess 的进度不会再发生改变
	 */
	@Override
	public synchronized void setProgress(int progress) {
		// context is still null while the parent constructor applies the initial progress.
		if (is_up || context == null)
			super.setProgress(progress);
	}
	
	public boolean is_up() {
		return is_up;
	}
}
