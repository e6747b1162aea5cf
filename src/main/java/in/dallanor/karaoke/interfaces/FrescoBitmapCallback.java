/*
 * Callback interface that receives one Bitmap through getBitmap.
 */
package in.dallanor.karaoke.interfaces;

import android.graphics.Bitmap;

public interface FrescoBitmapCallback {
    void getBitmap(Bitmap bitmap);
}
