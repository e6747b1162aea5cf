/*
 * Single-method listener that is handed a Drawable through getDrawable.
 */
package in.dallanor.karaoke.interfaces;

import android.graphics.drawable.Drawable;

public interface FrescoBitmapListener {
    void getDrawable(Drawable drawable);
}
