package in.dallanor.karaoke.ui.singstudio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The square play area of the listen screen (video, pictures and lyrics); a tap on it toggles
 * playback through its click listener.
 */
public class ToolFrameLayout extends FrameLayout {

    public ToolFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
