package in.dallanor.karaoke.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Always reports focus, so ellipsize="marquee" keeps scrolling the song name.
 */
public class FocusForeverTextView extends TextView {

    public FocusForeverTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
