/*
 * Lyric renderer built on a plain View instead of a surface. updateView posts to the view's
 * handler, which stores runTime and invalidates, so the drawing happens in onDraw on the UI
 * thread. If the view has no handler, because it is not attached, the update is dropped. Each
 * onDraw renders the lyric into a new ARGB bitmap the size of the view, copies it to the canvas
 * and recycles it.
 */
package in.dallanor.karaoke.ui.singstudio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import in.dallanor.karaoke.commbean.Lyric;

//显示歌词
@SuppressLint("DrawAllocation") public class SingView_listen extends View{
	private static int LYRIC_POS_Y = 0;
	   private static final int LYRIC_POS_X = 20;
	   private Lyric lyric;
	   private int playMode = 2;
	   private boolean renderable = true;
	   private Context mContext;
	   private long runTime;

	   private boolean showColor = false;
	   public boolean isPaused;

	   private int topCount;
	   private int bottomCount;
	
	public SingView_listen(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext= context;
	}

	public SingView_listen(Context context) {
		super(context);
		mContext= context;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap bit= Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas bitCanvas = new Canvas();
		bitCanvas.setBitmap(bit);
		if (lyric != null) {
			// LYRIC_POS_Y is static, so all instances share it; it is set back to 0 each frame.
			LYRIC_POS_Y = 0;
			// When renderable is false, onDraw returns before drawBitmap, so nothing is drawn this
			// frame.
			if (!renderable) {
				return;
			}
			if (!lyric.play(runTime,playMode)){
				lyric.draw(bitCanvas, LYRIC_POS_X, LYRIC_POS_Y, playMode, runTime,mContext,topCount,bottomCount,showColor);
			}
		}
		canvas.drawBitmap(bit, 0,0, new Paint());
		if(bit!=null&&!bit.isRecycled()){
			bit.recycle();
		}
	}
	
	  public void pause() {
			isPaused = true;
		}
		
		public void resume() {
			isPaused = false;
		}
		
		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			super.onLayout(changed, left, top, right, bottom);
		}
		
		public void loadLyric(Lyric lyric,Activity context) {
			if (lyric != null) {
				this.lyric = lyric;
			}
		}
		public void clear() {
			// Redraws as at time 0; unlike SingView.clear, it does not reset the lyric.
			updateView(0);
		}
		
		public void updateView(final long runTime){
			
		if(getHandler()!=null){
			getHandler().post(new Runnable() {
				@Override
				public void run() {
					// runTime is assigned inside the runnable, so it is both written and read on
					// the UI thread.
					SingView_listen.this.runTime = runTime;
					invalidate();
				}
			});
		}
			
		}
		
		/**
		 * Same line window as SingView: 3 lines give topCount 0 and bottomCount 2, and fewer than
		 * 1 give -1 for both.
		 */
		public void setLineCount(int lineCount) {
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
