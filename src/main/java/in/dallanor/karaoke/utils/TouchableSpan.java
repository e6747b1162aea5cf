/*
 * Keeps a pressed flag that LinkTouchMovementMethod sets, and reads it each time the text is
 * drawn. While pressed, the span uses the pressed text and background colours; otherwise it uses
 * the normal text colour and no background. Subclasses supply onClick.
 */
package in.dallanor.karaoke.utils;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable span that shows other colours while it is pressed (see
 * {@link LinkTouchMovementMethod}).
 */
public abstract class TouchableSpan extends ClickableSpan {

    private final int mNormalTextColor;
    private final int mPressedTextColor;
    private final int mPressedBackgroundColor;
    private final boolean mUnderline;
    /**
     * Changing this alters only how the span looks at the text view's next redraw; setPressed does
     * not ask for a redraw.
     */
    private boolean mIsPressed;

    public TouchableSpan(int normalTextColor, int pressedTextColor, int pressedBackgroundColor) {
        // The three-colour form draws no underline.
        this(normalTextColor, pressedTextColor, pressedBackgroundColor, false);
    }

    public TouchableSpan(int normalTextColor, int pressedTextColor, int pressedBackgroundColor, boolean underline) {
        mNormalTextColor = normalTextColor;
        mPressedTextColor = pressedTextColor;
        mPressedBackgroundColor = pressedBackgroundColor;
        mUnderline = underline;
    }

    public void setPressed(boolean isPressed) {
        mIsPressed = isPressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super sets the link colour and the underline first; the lines below override both.
        super.updateDrawState(ds);
        ds.setColor(mIsPressed ? mPressedTextColor : mNormalTextColor);
        // A transparent background clears any pressed background once the span is released.
        ds.bgColor = mIsPressed ? mPressedBackgroundColor : Color.TRANSPARENT;
        ds.setUnderlineText(mUnderline);
    }
}
