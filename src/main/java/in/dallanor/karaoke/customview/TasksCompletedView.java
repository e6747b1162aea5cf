/*
 * Draws a circular progress indicator made of a filled centre disc, an optional full background
 * ring, a progress arc that starts at the top and runs clockwise, optional round caps at both arc
 * ends, an optional thumb bitmap at the arc's head and an optional percentage label. initAttrs
 * reads sizes, colours, flags and the thumb resource from the styled attributes. initVariable
 * builds one Paint per element from them and decodes the thumb. onDraw recomputes the centre and
 * geometry from mProgress and mTotalProgress on each pass.
 */
package in.dallanor.karaoke.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import in.dallanor.karaoke.R;

public class TasksCompletedView extends View {

	// 画笔
	private Paint mCirclePaint;
	private Paint mRingPaint;
	private Paint mRingBackPaint;
	private Paint mRoundPaint;
	private Paint mTextPaint;
	// 圆弧半径
	private float mRadius;
	private float mRingRadius;
	// 中心圆颜色
	private int mCircleColor;
	// 圆环颜色
	private int mRingColor;
	private int mRingBackColor;
	// 圆环宽度
	private float mStrokeWidth;
	private float mStrokeBackWidth;
	// 字的长度
	private float mTxtWidth;
	private float mTxtHeight;
	// 总进度
	private int mTotalProgress = 100;
	// 当前进度
	private int mProgress;
	private Context mContext;
	
	private boolean isRoundEnd;
	private boolean isShowText;
	
	private Bitmap mThumbBitmap;
	private int mThumbWidth;
	private int mThumbHeight;
	private int mThumbResId = -1;
	private int mXCenter;
	private int mYCenter;

	public TasksCompletedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
		initVariable();
	}

	/** 初始化属性 */
	private void initAttrs(Context context, AttributeSet attrs) {
		TypedArray typeArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TasksCompletedView, 0, 0);
		mRadius = typeArray.getDimension(0, 80);
		mStrokeWidth = typeArray.getDimension(1, 10);
		mCircleColor = typeArray.getColor(2, 0xFFFFFFFF);
		mRingColor = typeArray.getColor(3, 0xFFFFFFFF);
		mThumbResId = typeArray.getResourceId(6, -1);
		mStrokeBackWidth = typeArray.getDimension(4, 0);
		mRingBackColor = typeArray.getColor(5, 0xFFFFFFFF);
		isRoundEnd = typeArray.getBoolean(8, false);
		isShowText = typeArray.getBoolean(7, false);
		// The ring path lies half the wider stroke outside the disc, so neither ring overlaps it;
		// a radius of 80 with strokes of 10 and 0 puts the path at 85.
		mRingRadius = mRadius + ((mStrokeWidth >= mStrokeBackWidth)? mStrokeWidth : mStrokeBackWidth) / 2;		
		mContext = context;
	}

	/** 初始化变量 */
	private void initVariable() {
		mCirclePaint = new Paint();
		mCirclePaint.setAntiAlias(true);
		mCirclePaint.setColor(mCircleColor);
		mCirclePaint.setStyle(Paint.Style.FILL);

		mRingPaint = new Paint();
		mRingPaint.setAntiAlias(true);
		mRingPaint.setColor(mRingColor);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(mStrokeWidth);
		
		mRingBackPaint = new Paint();
		mRingBackPaint.setAntiAlias(true);
		mRingBackPaint.setColor(mRingBackColor);
		mRingBackPaint.setStyle(Paint.Style.STROKE);
		mRingBackPaint.setStrokeWidth(mStrokeBackWidth);

		mRoundPaint = new Paint();
		mRoundPaint.setAntiAlias(true);
		mRoundPaint.setColor(mRingColor);
		mRoundPaint.setStyle(Paint.Style.FILL);

		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setARGB(255, 255, 255, 255);
		mTextPaint.setTextSize(mRadius/2);
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		// Line height taken from the font metrics, used in onDraw to centre the label vertically.
		mTxtHeight = (int)Math.ceil(fm.descent - fm.ascent);
		
		// -1 is the default when no thumb resource is given, and in that case no bitmap is drawn.
		if(mThumbResId != -1) {
			mThumbBitmap = NBSBitmapFactoryInstrumentation.decodeResource(mContext.getResources(),mThumbResId);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		mXCenter = getWidth() / 2;
		mYCenter = getHeight() / 2;
		// 绘制不透明的底色
		canvas.drawCircle(mXCenter, mYCenter, mRadius, mCirclePaint);
		// Progress is mapped to degrees, so 25 of 100 gives 90. This line and the label both
		// divide by the maximum, which therefore must not be 0.
		double drawProgress = 1.0 * mProgress / mTotalProgress * 360;
		RectF oval = new RectF();
		oval.left = (mXCenter - mRingRadius);
		oval.top = (mYCenter - mRingRadius);
		oval.right = mRingRadius * 2 + (mXCenter - mRingRadius);
		oval.bottom = mRingRadius * 2 + (mYCenter - mRingRadius);

		// The background ring is drawn only when it has a width, and before the arc so the arc
		// paints over it.
		if(mStrokeBackWidth > 0.0f)
			canvas.drawArc(oval, 0, 360, false, mRingBackPaint);
		// 绘制进度圆环
		canvas.drawArc(oval, -90, (float) (drawProgress), false, mRingPaint);
		// Each cap is a disc of half the stroke width, one at angle 0 (the top) and one at the
		// arc's end, which rounds both ends.
		if (isRoundEnd && mProgress > 0) {
			canvas.drawCircle(getXFromAngle(0), getYFromAngle(0), mStrokeWidth / 2, mRoundPaint);
			canvas.drawCircle(getXFromAngle(drawProgress), getYFromAngle(drawProgress), mStrokeWidth / 2, mRoundPaint);
		}
		if(mThumbBitmap != null) {
			canvas.drawBitmap(mThumbBitmap, getThumbXFromAngle(drawProgress), getThumbYFromAngle(drawProgress), null);
		}
		// Integer division truncates the percentage, so 1 of 3 shows 33%.
		String txt = mProgress * 100 / mTotalProgress + "%";
		mTxtWidth = mTextPaint.measureText(txt, 0, txt.length());
		if(isShowText) {			
			// Moving the baseline down by a quarter of the text height roughly centres the glyphs
			// on the centre point.
			canvas.drawText(txt, mXCenter - mTxtWidth / 2, mYCenter + mTxtHeight/4, mTextPaint);
		}
	}

	/** 设置当前进度 */
	public void setProgress(int progress) {
		// postInvalidate can be called from any thread, and the redraw happens later on the UI
		// thread.
		mProgress = progress;
		// 更新绘图
		postInvalidate();
	}

	/** 设置最大进度 */
	public void setMax(int max) {
		// Unlike setProgress, this does not ask for a redraw, so the new maximum shows on the next
		// draw.
		mTotalProgress = max;
	}

	/** 根据角度和半径计算X轴坐标值 */
	private float getXFromAngle(double angle) {
		// Angles are measured clockwise from the top: subtracting 90 puts 0 at the top, and
		// because screen y grows downward, 90 lands on the right.
		return mXCenter + (float)Math.cos(Math.toRadians(angle - 90)) * mRingRadius;
	}

	/** 根据角度和半径计算Y轴坐标值 */
	private float getYFromAngle(double angle) {
		return mYCenter + (float)Math.sin(Math.toRadians(angle - 90)) * mRingRadius;
	}
	
	public float getThumbXFromAngle(double angle) {
		// The thumb size is read on first use and then cached; subtracting half of it centres the
		// bitmap on the arc point.
		if(mThumbWidth == 0 && mThumbBitmap != null) {
			mThumbWidth = mThumbBitmap.getWidth();
		}
		return getXFromAngle(angle) - mThumbWidth / 2;
	}
	
	public float getThumbYFromAngle(double angle) {
		if(mThumbHeight == 0 && mThumbBitmap != null) {
			mThumbHeight = mThumbBitmap.getHeight();
		}
		return getYFromAngle(angle) - mThumbHeight / 2;
	}
	
}
