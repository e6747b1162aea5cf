package in.dallanor.karaoke.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List of songs near the map position (MapActivity).
 */
public class NearSongListView extends ListView {

    public NearSongListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
