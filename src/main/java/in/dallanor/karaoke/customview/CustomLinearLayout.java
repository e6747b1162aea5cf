package in.dallanor.karaoke.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of the song comments screen; a plain LinearLayout (the keyboard is handled by
 * AndroidBug5497Workaround).
 */
public class CustomLinearLayout extends LinearLayout {

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
