package in.dallanor.karaoke.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The password field's name for {@link ClearableEditText}.
 */
public class ClearEditText extends ClearableEditText {

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
