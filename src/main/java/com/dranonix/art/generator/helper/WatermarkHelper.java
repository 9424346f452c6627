/*
 * Native text-watermark entry point; loading the class loads the wm library.
 */
package com.dranonix.art.generator.helper;

import android.graphics.Bitmap;

public class WatermarkHelper {
    public static native void addTextWatermarkColorImage(Bitmap image, String str, Bitmap alphaFont);static {
        System.loadLibrary("wm");
    }
}
