/*
 * Loads a native library when the class initializes and exposes three native methods, with a flag
 * that records whether the load worked.
 */
package com.prilaren.jni.exceptionhandle;

public class ExceptionHelper2 {
    private static boolean loaded;

    static {
        // A load failure is caught and printed, so class initialization still succeeds and loaded
        // stays false; calling a native method after that throws UnsatisfiedLinkError, so callers
        // check isLoaded first.
        try {
            System.loadLibrary("exceptionhandle2");
            loaded = true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static native float[] ll11l11l1l1(float[] color, byte[] mask, int newLineType, int colorFormat,
                                               int maskWidth, int maskHeight,
                                               int pointCount);

    public static native boolean l111lll1lll(byte[] rgba, byte[] mask, int colorFormat);

    public static native void ll1l11lllll(int level);
}
