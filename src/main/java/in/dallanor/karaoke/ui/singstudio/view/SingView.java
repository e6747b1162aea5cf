/*
 * Transparent SurfaceView kept on top of the window to render karaoke lyrics. updateView(runTime)
 * is the drawing path: it locks the holder's canvas and asks the Lyric to play to runTime. When
 * play returns false, it draws the lyric at x 20 with the line window from setLineCount. pause and
 * resume switch renderable, which gates that drawing; both set updatable to false. clear erases
 * the surface to transparent and resets the lyric.
 */
package in.dallanor.karaoke.ui.singstudio.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import in.dallanor.karaoke.commbean.Lyric;

public class SingView extends SurfaceView implements SurfaceHolder.Callback {
    private static int LYRIC_POS_Y = 0;
    private static final int LYRIC_POS_X = 20;
    private Lyric lyric;
    private int playMode = 2;
    private boolean renderable = true;
    private boolean updatable = true;
    private Context mContext;

    private boolean showColor = false;
    private SurfaceHolder holder;
    public boolean isPaused;
    private int lineCount;
	/**
	 * Kept in a field so the finally block in updateView can post whatever canvas the try block
	 * locked.
	 */
	private Canvas c;
    private int topCount;
    private int bottomCount;
    
	public SingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		holder = getHolder();
		holder.addCallback(this);
		// Keeping the surface on top in a translucent format lets cleared pixels show the views
		// beneath.
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		mContext = context;	
	}
	
	public SingView(Context context){
		super(context);
		holder = getHolder();
		holder.addCallback(this);
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		mContext = context;	
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		canvas.drawColor(Color.WHITE);		
	}
	public void pause() {
		isPaused = true;
		setUpdatable(false);
		setRenderable(false);
	}
	
	public void resume() {
		isPaused = false;
		setUpdatable(false);
		setRenderable(true);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	public void setRenderable(boolean renderable) {
		this.renderable = renderable;
	}
	
	public void setUpdatable(boolean updatable) {
		this.updatable = updatable;
	}
	
	/**
	 * A null lyric is ignored and the previous one stays loaded.
	 */
	public void loadLyric(Lyric lyric,Activity context) {
		if (lyric != null) {
			this.lyric = lyric;
		}
	}
	
	public void clear() {
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		// lockCanvas returns null when there is no surface yet; then nothing is erased, but the
		// lyric is still reset.
		Canvas c = holder.lockCanvas();
		if (c != null) {
			// CLEAR mode ignores the colour and leaves fully transparent pixels.
			c.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
			getHolder().unlockCanvasAndPost(c);
			this.invalidate();
		}
		// Switches the z-order and format off and then back on; the final state matches the
		// constructor's.
		setZOrderOnTop(false);
		getHolder().setFormat(PixelFormat.RGBA_8888);
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		if(lyric!=null){
			lyric.reset();	
		}
	}
	
	public void updateView(long runTime) {
		try{
			// Locks on the holder so updateView calls from different threads draw one at a time.
			synchronized (holder) {
				c = holder.lockCanvas();
				if (c != null && lyric != null && renderable) {
					// The lyric is drawn only when play returns false for this runTime and mode.
					if (!lyric.play(runTime,playMode)) {
						lyric.draw(c, LYRIC_POS_X, LYRIC_POS_Y, playMode, runTime,mContext,topCount,bottomCount,showColor);
					}
				}
			}
				
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			// Posting in finally releases the canvas even when drawing threw.
			if (c != null) {
				holder.unlockCanvasAndPost(c);
			}
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * For example, 5 lines give topCount 0 and bottomCount 4, while 0 or fewer give -1 for both.
	 */
	public void setLineCount(int lineCount) {
		this.lineCount = lineCount;
		if(lineCount<1){
			topCount = -1;
			bottomCount = -1;
		}else{
			topCount = 0;
			bottomCount = lineCount - 1 - topCount;
		}
	}
	public void setShowColor(boolean isShow){
		showColor = isShow;
	}
}
