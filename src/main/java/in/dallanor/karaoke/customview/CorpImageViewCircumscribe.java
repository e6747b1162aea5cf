/*
 * Same masked cropping view, but before each draw it switches the outline paint to opaque white
 * with a 2-pixel stroke, so the rectangle's border becomes visible.
 */
package in.dallanor.karaoke.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint.Style;
import android.util.AttributeSet;

/**
 * 可以设置矩形范围的ImageView，边框加粗
 *
 */

public class CorpImageViewCircumscribe extends CorpImageView {

	public CorpImageViewCircumscribe(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mWhitePaint.setColor(0xffffffff);
		mWhitePaint.setStyle(Style.STROKE);
		mWhitePaint.setStrokeWidth(2);
		super.onDraw(canvas);
	}
}
