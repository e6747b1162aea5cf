/*
 * setup must run before resume, because the drawing thread reads the buffers and the bitmap that
 * setup stores. The thread blocks on mImageIdx until another thread calls notify on it. It then
 * reads the finished buffer's index, copies that buffer into the bitmap and draws it stretched
 * over the surface. pause clears the running flag and interrupts the wait, which ends the thread.
 */
package in.dallanor.karaoke.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceView;

/**
 * Shows the camera preview that MVRecorder converts: between resume() and pause() a thread waits
 * for each new frame (imageIdx[0] names the buffer of imagePix just finished, ARGB pixels of
 * showWidth x showHeight) and draws it scaled over the whole view.
 */
public class EffectView extends SurfaceView implements Runnable {

    private int mShowWidth;
    private int mShowHeight;
    private int[][] mImagePix;
    private int[] mImageIdx;
    private Bitmap mBitmap;
    private Thread mThread;
    /**
     * Volatile, so the drawing thread sees the false written by pause without locking.
     */
    private volatile boolean mRunning;

    public EffectView(Context context) {
        super(context);
    }

    public void setup(int showWidth, int showHeight, int[][] imagePix, int[] imageIdx) {
        mShowWidth = showWidth;
        mShowHeight = showHeight;
        mImagePix = imagePix;
        mImageIdx = imageIdx;
        mBitmap = Bitmap.createBitmap(showWidth, showHeight, Bitmap.Config.ARGB_8888);
    }

    public void resume() {
        if (mThread == null) {
            mRunning = true;
            mThread = new Thread(this, "EffectView");
            mThread.start();
        }
    }

    public void pause() {
        mRunning = false;
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
    }

    @Override
    public void run() {
        Rect dst = new Rect();
        while (mRunning) {
            int idx;
            // The index is read inside the same lock, right after the wake-up, so it names the
            // buffer the notifying thread has just filled.
            synchronized (mImageIdx) {
                try {
                    mImageIdx.wait();
                } catch (InterruptedException e) {
                    // The interrupt sent by pause ends the thread here at once.
                    return;
                }
                idx = mImageIdx[0];
            }
            mBitmap.setPixels(mImagePix[idx], 0, mShowWidth, 0, 0, mShowWidth, mShowHeight);
            Canvas canvas = getHolder().lockCanvas();
            // lockCanvas returns null while the surface is not ready, and that frame is then
            // dropped.
            if (canvas != null) {
                dst.set(0, 0, getWidth(), getHeight());
                canvas.drawBitmap(mBitmap, null, dst, null);
                getHolder().unlockCanvasAndPost(canvas);
            }
        }
    }
}
