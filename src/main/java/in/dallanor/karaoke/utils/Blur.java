package in.dallanor.karaoke.utils;

import android.content.Context;
import android.graphics.Bitmap;

public class Blur {

    /**
     * A blurred copy of the bitmap: three box blurs each way, which come close to a Gaussian blur
     * of the given radius.
     */
    public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
        Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int r = Math.max(1, radius / 3);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pix, h, w, w, 1, r);
            boxBlur(pix, w, h, 1, w, r);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs each of the lines (len pixels, step apart; lines lineStride apart) with a running sum
     * over 2r+1 pixels, the edge pixels repeated.
     */
    private static void boxBlur(int[] pix, int lines, int len, int lineStride, int step, int r) {
        int[] out = new int[len];
        int div = 2 * r + 1;
        for (int l = 0; l < lines; l++) {
            int base = l * lineStride;
            int[] sum = new int[4];
            for (int i = -r; i <= r; i++) {
                add(sum, pix[base + clamp(i, len) * step], 1);
            }
            for (int i = 0; i < len; i++) {
                out[i] = (sum[0] / div) << 24 | (sum[1] / div) << 16 | (sum[2] / div) << 8 | sum[3] / div;
                add(sum, pix[base + clamp(i - r, len) * step], -1);
                add(sum, pix[base + clamp(i + r + 1, len) * step], 1);
            }
            for (int i = 0; i < len; i++) {
                pix[base + i * step] = out[i];
            }
        }
    }

    private static void add(int[] sum, int p, int sign) {
        sum[0] += sign * (p >>> 24);
        sum[1] += sign * (p >> 16 & 0xff);
        sum[2] += sign * (p >> 8 & 0xff);
        sum[3] += sign * (p & 0xff);
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : i >= len ? len - 1 : i;
    }
}
