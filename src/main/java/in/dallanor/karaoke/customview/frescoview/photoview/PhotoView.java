/*
 * Draws a Fresco image through its own matrix, so zoom and pan change only how it is drawn. An
 * inner detector turns one-finger moves into onDrag and pinches into onScale. Both edit the
 * matrix, and fitToView then pushes the picture back so it covers the view. On touch down the view
 * bars its parent from intercepting, and onDrag hands the gesture back when the picture is at
 * scale 1 or pinned at a horizontal edge.
 */
package in.dallanor.karaoke.customview.frescoview.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

import in.dallanor.karaoke.customview.frescoview.photoview.gestures.GestureDetector;
import in.dallanor.karaoke.customview.frescoview.photoview.gestures.OnGestureListener;

/**
 * Fresco image that zooms with a pinch (1x to 3x) and pans while zoomed. The pager behind it may
 * take the touch only when the picture is not zoomed or is dragged against its left or right edge.
 */
public class PhotoView extends SimpleDraweeView implements OnGestureListener {

    private static final float MAX_SCALE = 3f;

    private final Matrix mMatrix = new Matrix();
    /**
     * Scratch array for reading the matrix. getScale reads only the x scale, which equals the y
     * scale because every postScale uses one factor for both.
     */
    private final float[] mValues = new float[9];
    private final GestureDetector mDetector;

    public PhotoView(Context context) {
        super(context);
        mDetector = new ScaleDragDetector(context);
        mDetector.setOnGestureListener(this);
    }

    /**
     * Loads the picture and resets the zoom.
     */
    public void setImageUri(String url) {
        // The matrix is reset before the new image loads, so it does not open zoomed or shifted
        // like the last one.
        mMatrix.reset();
        invalidate();
        setImageURI(Uri.parse(url));
    }

    public float getScale() {
        mMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Each gesture starts with the parent barred from taking it; onDrag may lift the bar
            // later.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mDetector.onTouchEvent(ev);
    }

    @Override
    public void onDrag(float dx, float dy) {
        mMatrix.postTranslate(dx, dy);
        // moved is the drag left over after edge correction. At scale 2 on a 100px-wide view with
        // the left edge at 0, a drag of +30 puts the edge at 30, fitToView returns -30 and moved
        // is 0. The picture is then pinned, so the pager may take over.
        float moved = dx + fitToView();
        if (!mDetector.isScaling() && (getScale() <= 1f || moved == 0f) && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // The step is clamped so the scale stays between 1 and 3. At scale 2.5 a factor of 1.5 is
        // cut to 3 / 2.5 = 1.2, and at scale 1 any shrinking factor becomes 1.
        float factor = Math.max(1f / scale, Math.min(scaleFactor, MAX_SCALE / scale));
        mMatrix.postScale(factor, factor, focusX, focusY);
        fitToView();
    }

    /**
     * Moves the zoomed picture back so it covers the whole view.
     *
     * @return the horizontal correction applied
     */
    private float fitToView() {
        // The view's own rectangle is mapped through the matrix to find where the drawn picture
        // lies. Only one edge per axis needs correcting, because at scale 1 or above the picture
        // is never smaller than the view.
        RectF r = new RectF(0, 0, getWidth(), getHeight());
        mMatrix.mapRect(r);
        float dx = r.left > 0 ? -r.left : r.right < getWidth() ? getWidth() - r.right : 0;
        float dy = r.top > 0 ? -r.top : r.bottom < getHeight() ? getHeight() - r.bottom : 0;
        mMatrix.postTranslate(dx, dy);
        invalidate();
        return dx;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The matrix wraps only the image drawing; restoring afterwards leaves the canvas
        // untransformed for anything drawn later.
        int count = canvas.save();
        canvas.concat(mMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }

    /**
     * Drags with one finger, scales with two.
     */
    private static class ScaleDragDetector implements GestureDetector {

        private final ScaleGestureDetector mScaleDetector;
        private OnGestureListener mListener;
        private float mLastX, mLastY;
        private boolean mDragging, mRestart;

        ScaleDragDetector(Context context) {
            mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    mListener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    return true;
                }
            });
        }

        @Override
        public void setOnGestureListener(OnGestureListener listener) {
            mListener = listener;
        }

        @Override
        public boolean isDragging() {
            return mDragging;
        }

        @Override
        public boolean isScaling() {
            return mScaleDetector.isInProgress();
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The scale detector sees every event first, so pinches are tracked even while drag
            // handling is skipped.
            mScaleDetector.onTouchEvent(ev);
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // After a finger goes down or up the first move only sets the start point.
                if (ev.getPointerCount() == 1 && !mRestart) {
                    mDragging = true;
                    mListener.onDrag(ev.getX() - mLastX, ev.getY() - mLastY);
                }
                mRestart = false;
            } else {
                mDragging = false;
                // After ACTION_DOWN the next move drags from the down point. After a second finger
                // lands or lifts, getX may refer to another finger, so marking a restart keeps the
                // picture from jumping.
                mRestart = ev.getActionMasked() != MotionEvent.ACTION_DOWN;
            }
            // The last point is recorded on every event, restarts included, so the next drag is
            // measured from here.
            mLastX = ev.getX();
            mLastY = ev.getY();
            // Always true, so this view keeps receiving the rest of the gesture.
            return true;
        }
    }
}
