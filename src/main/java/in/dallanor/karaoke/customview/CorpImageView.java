/*
 * Draws the image with a half-transparent black mask outside a settable rectangle and outlines
 * that rectangle. getBitmap can then render the view off-screen and cut out the rectangle's
 * interior. setRect only stores the new rectangle; it appears on the next redraw.
 */
package in.dallanor.karaoke.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可以设置矩形范围的ImageView
 *
 */

public class CorpImageView extends ImageView {
	protected Paint mRectPaint = new Paint();
	protected Paint mWhitePaint = new Paint();
	
	/**
	 * The view is not laid out yet, so this is an empty rectangle at the origin, and the bottom
	 * strip then darkens the whole view until setRect is called.
	 */
	protected Rect mIconRect = new Rect(0, 0, getWidth(), getHeight());

	public CorpImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mRectPaint.setColor(0x7f000000);
		mWhitePaint.setColor(0x00ffffff);
		mWhitePaint.setStyle(Style.STROKE);
		mWhitePaint.setStrokeWidth(0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 陰影
		canvas.drawRect(0, 0, getWidth(), mIconRect.top, mRectPaint); // 上
		canvas.drawRect(0, mIconRect.bottom, getWidth(), getHeight(), mRectPaint); // 下
		canvas.drawRect(0, mIconRect.top, mIconRect.left, mIconRect.bottom, mRectPaint); // 左
		canvas.drawRect(mIconRect.right, mIconRect.top, getWidth(), mIconRect.bottom, mRectPaint); // 右
		canvas.drawRect(mIconRect, mWhitePaint);
	}
	
	public void setRect(Rect rect) {
		mIconRect = rect;
	}
	
	public void setRect(int left, int top, int right, int bottom) {
		mIconRect = new Rect(left, top, right, bottom);
	}
	
	public Bitmap getBitmap() {
		Bitmap bitmap;
		try {
			Bitmap fullScreenBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Config.RGB_565);
			Canvas canvas = new Canvas(fullScreenBitmap);
			canvas.drawColor(Color.WHITE);
			draw(canvas);
			// Insets by 2 pixels on each side to skip the outline, e.g. rect (10,10,110,110)
			// yields a 96x96 bitmap taken from (12,12).
			bitmap = Bitmap.createBitmap(fullScreenBitmap, mIconRect.left + 2, mIconRect.top + 2, mIconRect.width() - 4,
					mIconRect.height() - 4);
			fullScreenBitmap.recycle();
		} catch (Exception e) {
			// Any failure, such as a zero-size view or a rectangle reaching past the view, gives
			// null.
			bitmap = null;
		}
		return bitmap;
	}
}
