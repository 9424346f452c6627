/*
 * Wraps a native video decoder behind a handle that the constructor creates and every native call
 * receives. Callers set a surface and a path, then call prepare, which starts native preparation
 * and blocks on a one-shot latch before returning the prepared flag. Times enter as seconds in
 * doubles and come back as rounded microsecond longs.
 */
package com.prilaren.vavcomposition.video.softdecoder;

import android.text.TextUtils;
import android.view.Surface;

import co.BaseSpecialDetector;

import java.util.concurrent.CountDownLatch;

import sn.ComponentHost;

public class SDecoder implements BaseSpecialDetector {

    private long handle;
    private String path;
    private Surface surface;
    private ComponentHost listener;
    /**
     * A CountDownLatch cannot be reset, so once it has been released, later prepare calls no
     * longer wait.
     */
    private CountDownLatch latch = new CountDownLatch(1);
    private boolean prepared = false;


    public SDecoder() {
        handle = nativeInit();
    }

    public native long nativeInit();

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
        nativeSetSurface(handle, surface);
    }

    @Override
    public void setListener(ComponentHost listener) {
        this.listener = listener;
    }

    @Override
    public void reportFrameTimes() {
        if (listener != null) {
            // Native times are seconds; multiplying by 1e6 and rounding gives microseconds, e.g.
            // 1.5 becomes 1500000.
            long completePts = Math.round((nativeGetCurrentSeekTime(handle) * 1e6));
            long renderPts = Math.round((nativeGetCurFrameTime(handle) * 1e6));
            listener.onFrameTimeUpdate(completePts, renderPts);
        }
    }

    @Override
    public void setDataSource(String path) {
        this.path = path;
    }

    @Override
    public long getNextFrameTime() {
        return Math.round((nativeGetNextFrameTime(handle)) * 1e6);
    }

    @Override
    public void seekTo(long pts, boolean isCancelPrevReq) {
        // Converts microseconds to seconds for the native seek, e.g. 2500000 becomes 2.5.
        nativeSeek(handle, (double) pts * 1.0 / 1e6);
    }

    @Override
    public boolean prepare() {
        // A null or empty path returns false without touching the native side or the latch.
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        nativePrepare(handle, path);
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // The interrupt flag is restored for the caller, and prepare returns whatever prepared
            // holds at that moment.
            Thread.currentThread().interrupt();
        }
        return prepared;
    }

    @Override
    public void release() {
        nativeRelease(handle);
        System.gc();
    }

    /*==================== jni =====================*/

    private native void nativeSetSurface(long handle, Surface surface);

    private native void nativePrepare(long handle, String rootPath);

    private native void nativeSeek(long handle, double desireSec);

    private native void nativeRelease(long handle);

    private native double nativeGetCurFrameTime(long handle);

    private native double nativeGetCurrentSeekTime(long handle);

    private native double nativeGetNextFrameTime(long handle);

}
