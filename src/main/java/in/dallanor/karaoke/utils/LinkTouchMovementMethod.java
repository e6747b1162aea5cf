/*
 * Tracks one pressed span over a touch gesture. DOWN finds the span under the finger and marks it
 * pressed. Any later event except a MOVE that stays over that span clears the mark. Every event
 * then goes on to LinkMovementMethod, which handles the click.
 */
package in.dallanor.karaoke.utils;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement that marks the {@link TouchableSpan} under the finger as pressed until the finger
 * lifts or leaves it; clicks are handled as by LinkMovementMethod.
 */
public class LinkTouchMovementMethod extends LinkMovementMethod {

    /**
     * The span pressed by the current gesture; null when the gesture began off every span or has
     * ended.
     */
    private TouchableSpan mPressedSpan;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mPressedSpan = getTouchableSpan(widget, buffer, event);
            if (mPressedSpan != null) {
                mPressedSpan.setPressed(true);
            }
        } else if (mPressedSpan != null && (action != MotionEvent.ACTION_MOVE
                || getTouchableSpan(widget, buffer, event) != mPressedSpan)) {
            // Reached on UP, on CANCEL, or on a MOVE onto another span or off all spans; the press
            // is not restored if the finger moves back.
            mPressedSpan.setPressed(false);
            mPressedSpan = null;
        }
        // Every event is passed on, so the click still fires on UP.
        return super.onTouchEvent(widget, buffer, event);
    }

    private TouchableSpan getTouchableSpan(TextView widget, Spannable buffer, MotionEvent event) {
        // Turns view coordinates into layout coordinates by taking off the padding and adding the
        // scroll.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        // Takes the offset nearest to x on the touched line, so a touch beside the text maps to
        // the closest character.
        int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        TouchableSpan[] spans = buffer.getSpans(off, off, TouchableSpan.class);
        // When spans overlap, only the first one at that offset is used.
        return spans.length > 0 ? spans[0] : null;
    }
}
