/*
 * Callback that receives a Bitmap along with a URL string.
 */
package in.dallanor.karaoke.interfaces;

import android.graphics.Bitmap;

public interface FrescoBitmapCallbackWithUrl {
    void getBitmap(Bitmap bitmap, String url);
}
