/*
 * Vertical index of 27 labels, each drawn in its own equal row. A touch maps its y position to a
 * row. Only a change of row notifies the listener and updates the optional preview TextView.
 * Lifting or cancelling clears the choice and hides the preview. mChoose is shared by touch and
 * drawing, and the chosen row is painted in the gaao_orange colour.
 */
package in.dallanor.karaoke.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import in.dallanor.karaoke.R;

/**
 * Index bar "#", A-Z. Touching or sliding over it reports the letter under the finger (once per
 * change) and shows it in the given TextView until the finger lifts.
 */
public class LetterSideBar extends View {

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private OnTouchingLetterChangedListener mListener;
    private TextView mTextView;
    /**
     * -1 means no letter is chosen.
     */
    private int mChoose = -1;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LetterSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView textView) {
        mTextView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = (float) getHeight() / LETTERS.length;
        // The text fills 80% of the smaller of row height and bar width. A 540px-high bar has 20px
        // rows, so the text is 16px unless the bar is narrower than 20px.
        mPaint.setTextSize(Math.min(h * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? getResources().getColor(R.color.gaao_orange) : Color.GRAY);
            // ascent is negative, so subtracting half of ascent plus descent centres each glyph
            // vertically on its row's middle.
            canvas.drawText(LETTERS[i], getWidth() / 2f, h * i + h / 2 - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A y of 100 on a 540px bar gives 100 / 540 * 27 = 5, the letter E. Indexes outside 0 to
        // 26 fall through the range check below and change nothing.
        int c = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
            if (mTextView != null) {
                mTextView.setVisibility(View.GONE);
            }
        } else if (c != mChoose && c >= 0 && c < LETTERS.length) {
            mChoose = c;
            if (mListener != null) {
                mListener.onTouchingLetterChanged(LETTERS[c]);
            }
            if (mTextView != null) {
                mTextView.setText(LETTERS[c]);
                mTextView.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        // Returning true keeps move events coming for the whole slide.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
