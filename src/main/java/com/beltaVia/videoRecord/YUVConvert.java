/*
 * Loads the fmod and Media native libraries and declares static native Init, Convert and Quit
 * calls that work on YUV byte arrays.
 */
package com.beltaVia.videoRecord;

public class YUVConvert {
    static {
        System.loadLibrary("fmod");
        System.loadLibrary("Media");
    }

    public static native void Init(int width, int height, int rotate, int srcColor);

    public static native void Convert(byte[] YUVData, int size, boolean isFront, int[] FourCC, byte[] YUV);

    public static native void Quit();
}
