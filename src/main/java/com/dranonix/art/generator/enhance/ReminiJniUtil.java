/*
 * Static bridge to the native remini library. initLibrary loads the library and must run before
 * any other method here, because the native methods are only linked once it is loaded. initWaifu2x
 * passes a byte array and a thread count to native setup, normalEnhance works from inputBitmap
 * into outputBitmap, and destroyMnn calls the native teardown.
 */
package com.dranonix.art.generator.enhance;

import android.graphics.Bitmap;
import android.util.Log;

public class ReminiJniUtil {

    private static final String LOG_TAG = "ReminiJniUtil";

    public static void initLibrary(){
        loadNativeLibrary();
    }

    public static void destroyMnn(){
        nativeDestroyMNN();
    }

    public static void initWaifu2x(byte[] btz, int numThread){
        nativeInitWaifu2xMnn(btz, numThread);
    }

    /**
     * 执行图像增强
     * @param inputBitmap 输入图片
     * @param outputBitmap 输出结果图片
     */
    public static void normalEnhance(Bitmap inputBitmap, Bitmap outputBitmap, int throughRestore) {
        // Only Exception is caught and logged, so Errors such as UnsatisfiedLinkError still reach
        // the caller.
        try{
            nativeNormalEnhance(inputBitmap, outputBitmap, throughRestore);
        } catch(Exception ex){
            Log.e(LOG_TAG, "#### normalEnhance error: " + ex.getMessage());
        }

    }

    // 加载本地so
    private static void loadNativeLibrary(){
        System.loadLibrary("remini");
    }

    private static native void nativeNormalEnhance(Bitmap inputBitmap, Bitmap outputBitmap, int throughRestore);

    private static native void nativeInitWaifu2xMnn(byte[] btz, int thread);

    private static native void nativeDestroyMNN();

}
