package in.dallanor.karaoke.customview.frescoview.photoview.gestures;

import android.view.MotionEvent;

/**
 * Implementations turn raw MotionEvents into drag, fling and scale callbacks on the listener given
 * to setOnGestureListener.
 */
public interface GestureDetector {

    /**
     * Set the listener which will receive callbacks.
     */
    void setOnGestureListener(OnGestureListener listener);

    /**
     * Return true if the pointer / touch event is being dragged.
     */
    boolean isDragging();

    /**
     * Return true if the pointer / touch event is scaling.
     */
    boolean isScaling();

    /**
     * Analyzes the given motion event and if applicable triggers the
     * appropriate callbacks on the OnGestureListener supplied.
     */
    boolean onTouchEvent(MotionEvent ev);
}
