/*
 * Declares native entry points for a segmentation model. The create methods take a model buffer
 * and its length and return a long, and the apply and destroy methods take that kind of long back
 * as ptr. The apply variants differ in their input (an RGBA byte array or a Bitmap) and their
 * output (an Object, a ByteBuffer, or a returned byte array).
 */
package com.prilaren.jni.segment;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class SegmentHelper {
    static {
        // This load is not guarded, so a failure makes class initialization fail, and every later
        // use of the class throws.
        System.loadLibrary("gzysegment");
    }

    public native static long nativeCreateSegModel(int buflen, byte[] buffer);
    public native static void nativeDestroySegModel(long ptr);
    public native static void nativeApplySegModel(long ptr, byte[] rgbaImage, int dstWidth, int dstHeight, int dstBytesPerPixel, Object leDataOutput, int dstMaskWidth, int dstMaskHeight, int[] inRgbColor, boolean b);

    /**
     * Takes the same buffer and length as nativeCreateSegModel, plus one extra int that is passed
     * on to native code.
     */
    public native static long nativeCreateSegModel2(int buflen, byte[] buffer, int extraValue);

    public native static void nativeApplySegModel2(long ptr, Bitmap dstbitmap, int dstWidth, int dstHeight, int dstBytesPerPixel, Object leDataOutput, int dstMaskWidth, int dstMaskHeight, int[] inRgbColor, boolean b);

    public native static void nativeApplySegModel3(long ptr, byte[] rgbaImage, int dstWidth, int dstHeight, int dstBytesPerPixel, ByteBuffer byteBuffer, int dstMaskWidth, int dstMaskHeight, int[] inRgbColor);


    public native static byte[] nativeApplySegModel4(long ptr, byte[] rgbaImage, int dstWidth, int dstHeight, int dstBytesPerPixel, int dstMaskWidth, int dstMaskHeight, int[] inRgbColor);

    public native static byte[] nativeApplySegModel5(long ptr, Bitmap dstbitmap, int dstWidth, int dstHeight, int dstBytesPerPixel, int dstMaskWidth, int dstMaskHeight, int[] inRgbColor);
}
