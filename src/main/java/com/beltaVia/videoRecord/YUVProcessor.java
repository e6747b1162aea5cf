/*
 * Loads the Media native library and declares static native methods. Four take a source array,
 * width, height, destination array and saveRaw flag and return an int; one takes H.264 and MP4
 * file paths with size and frame rate.
 */
package com.beltaVia.videoRecord;

public class YUVProcessor {
    static {
        System.loadLibrary("Media");
    }

    public static native int NV21ToNV12Square(byte[] srcYUV, int width, int height, byte[] dstYUV, int saveRaw);

    public static native int NV21ToI420Square(byte[] srcYUV, int width, int height, byte[] dstYUV, int saveRaw);

    public static native int YV12ToNV12Square(byte[] srcYUV, int width, int height, byte[] dstYUV, int saveRaw);

    public static native int YV12ToI420Square(byte[] srcYUV, int width, int height, byte[] dstYUV, int saveRaw);

    public static native int ConvertH264ToMP4(String h264FilePath, String mp4FilePath,
                                              int width, int height, int fps);
}
