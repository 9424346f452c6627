/*
 * Guards that throw: requireNotNull throws NullPointerException for null, and throwIfOnMainThread
 * throws RuntimeException when the calling thread's looper is the main looper.
 */
package com.dranonix.art.generator.utils;

import android.os.Looper;

public class Preconditions {

    public static void requireNotNull(Object data) {
        if (data == null) {
            throw new NullPointerException("Assert requireNotNull failed. data is null!!!");
        }
    }

    public static void throwIfOnMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("主线程执行含I/O的操作!!!");
        }
    }
}
