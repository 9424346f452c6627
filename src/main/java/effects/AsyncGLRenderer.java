/*
 * Decodes a bitmap at a requested size on a handler thread and hands it to a texture helper, so a
 * render thread can wait for, or borrow, the latest texture. With no handler given, it starts its
 * own thread and an EGL context that shares the caller's current context; a posted task makes that
 * context current. setTargetSize queues a decode. doDecode fills the texture under the lock,
 * records decodedSize and signals waiters. acquireTexture returns holding the lock, so each
 * non-null result must be paired with releaseTexture on the same thread. abandon blocks further
 * calls and frees GL objects on the handler thread.
 */
package effects;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import app.gl.Texture;
import app.gl.TextureUtils;
import image.ImageHandler;
import galtatec.BitmapUtil;
import egl.EglCore;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 此类的意义在于 异步获取Texture id
 */
public abstract class AsyncGLRenderer {
    /**
     * Only gates the timing logs.
     */
    private static boolean debug = false;

    /**
     * Either the caller's handler or one bound to the private thread; every decode runs here.
     */
    private final ImageHandler handler;
    private HandlerThread thread;
    /**
     * Message code for decode requests; a queued request with this code is removed before a new
     * one is sent, so only the newest size is decoded.
     */
    private final int messageWhat;

    /**
     * Set only when the constructor creates its own thread; otherwise null, and releaseEgl skips
     * the EGL teardown.
     */
    private EglCore eglCore;
    private EGLSurface eglSurface;
    /**
     * Volatile because abandon and the checks can run on different threads.
     */
    private volatile boolean released;

    private final TextureUtils texture = new TextureUtils();
    /**
     * True after the first successful fill; lets a non-strict acquire return at once, possibly at
     * an older size.
     */
    private volatile boolean decoded;
    /**
     * Size of the last decode that reached the lock; compared with targetSize to tell whether
     * waiters are done.
     */
    private int decodedSize;
    private int targetSize;

    private final ReentrantLock lock = new ReentrantLock();
    private final Condition ready = lock.newCondition();

    public AsyncGLRenderer(ImageHandler handler) {
        if (handler != null) {
            this.handler = handler;
            this.messageWhat = handler.obtainWhat();
        } else {
            thread = new HandlerThread("Self ImageTexAsyncGLRenderer");
            thread.start();
            this.handler = new ImageHandler(thread.getLooper());
            // Must be called on a thread with a current EGL context, since the new context is
            // created to share it.
            final EGLContext egl = EGL14.eglGetCurrentContext();
            eglCore = new EglCore(egl, 0);
            // A 2x2 pbuffer exists only so the context can be made current.
            eglSurface = eglCore.createPbufferSurface(2, 2);
            // Posted before any decode message, so the handler's FIFO order makes the context
            // current before the first decode.
            this.handler.post(this::initEgl);
            this.messageWhat = 1000;
        }
    }

    /**
     * Runs on the handler thread; returning null leaves the texture, decodedSize and waiters
     * untouched.
     */
    protected abstract Bitmap decodeBitmap(int reqSize);

    private void checkNotAbandoned() {
        if (released) {
            throw new IllegalStateException("abandoned.");
        }
    }

    private void doDecode() {
        long t1 = System.currentTimeMillis();
        long t0 = System.currentTimeMillis();
        final int reqSize = targetSize;
        // Size already decoded: just wake any waiters.
        if (decodedSize == reqSize) {
            lock.lock();
            try {
                ready.signalAll();
            } finally {
                lock.unlock();
            }
            return;
        }
        // Decoded outside the lock so the render thread is not blocked during a slow decode.
        Bitmap bm = decodeBitmap(reqSize);
        if (bm == null) {
            return;
        }

        if (debug) {
            Log.e("ImageTexAsyncGLRenderer", "doDecode: bmDecode cost: " + (System.currentTimeMillis() - t0));
        }

        lock.lock();
        try {

        // Destroys an existing texture whose size differs from the new bitmap; allocate is then
        // called either way.
        if (!texture.isInitialized() || texture.getWidth() != bm.getWidth() || texture.getHeight() != bm.getHeight()) {
            if (texture.isInitialized()) {
                texture.destroy();
            }
        }

        // If allocation fails, the finally block still records reqSize, so waiters stop waiting
        // and find no new texture.
        boolean allocated = texture.allocate(bm.getWidth(), bm.getHeight(), null, GLES20.GL_RGBA, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE);
        if (!allocated) {
            return;
        }
        texture.readIntoBitmap(bm);
        // 写入bitmap之间, 一定需要调用一次 glFinish确认
        GLES20.glFinish();
        // The bitmap is recycled once the texture helper has used it.
        BitmapUtil.recycleAndGc(bm);

        if (debug) {
            Log.e("ImageTexAsyncGLRenderer", "doDecode: targetDeArea->" + reqSize + " bmSize->(" + texture.getWidth() + "," + texture.getHeight() + ")");
            Log.e("ImageTexAsyncGLRenderer", "doDecode: cost: " + (System.currentTimeMillis() - t1));
        }

        decoded = true;
        ready.signalAll();

        } finally {
            // In finally so the size is recorded on every path that takes the lock.
            decodedSize = reqSize;
            lock.unlock();
        }
    }

    private void initEgl() {
        eglCore.makeCurrent(eglSurface);
    }

    /**
     * Posted by abandon to run on the handler thread; the texture is destroyed in every case, EGL
     * objects only when this object owns them.
     */
    private void releaseEgl() {
        texture.destroy();
        if (eglCore != null) {
            eglCore.releaseCurrent();
            eglCore.destroySurface(eglSurface);
            eglCore.terminate();
        }
    }

    /**
     * Drops any queued decode, then sends a new message carrying doDecode as its object.
     */
    private void requestDecode() {
        if (debug) {
            Log.e("ImageTexAsyncGLRenderer", "reqDecode: ");
        }
        handler.removeMessages(messageWhat);
        final Message msg = handler.obtainMessage(messageWhat);
        msg.obj = (Runnable) this::doDecode;
        handler.sendMessage(msg);
    }

    /**
     * Requests a decode and polls in 100 ms steps until decodedSize matches. With timeoutMs 30000
     * this is about 300 waits before returning false. await releases the lock while waiting so
     * doDecode can take it. Interruption becomes a RuntimeException.
     */
    private boolean waitForTarget(long timeoutMs) {
        checkNotAbandoned();

        long t0 = System.currentTimeMillis();

        lock.lock();
        try {
            if (targetSize != decodedSize) {
                requestDecode();
                try {
                    long waitStartMs = System.currentTimeMillis();
                    for (;;) {
                        if (targetSize == decodedSize) {
                            break;
                        }
                        ready.await(100, TimeUnit.MILLISECONDS);
                        if ((System.currentTimeMillis() - waitStartMs) > timeoutMs) {
                            return false;
                        }
                    }
                } catch (InterruptedException ex) {
                    throw new RuntimeException(ex);
                }
            }
        } finally {
            lock.unlock();
        }

        if (debug) {
            Log.e("ImageTexAsyncGLRenderer", "waitTargetAreaTexUpdate: cost: " + (System.currentTimeMillis() - t0));
        }
        return true;
    }

    public int getTargetSize() {
        return targetSize;
    }

    /**
     * On success the lock is taken and left held; the reentrant lock lets this thread take it
     * after waitForTarget has released its own hold. A null result holds nothing and must not be
     * released.
     */
    public Texture acquireTexture(boolean strict, long timeoutMillis) {
        checkNotAbandoned();
        if (decoded && !strict) {
            lock.lock();
            return texture;
        }

        if (waitForTarget(timeoutMillis)) {
            lock.lock();
            return texture;
        }

        return null;
    }

    /**
     * Runs at most once. glFinish runs on the calling thread. quitSafely lets already queued
     * posts, including releaseEgl, run before the thread stops.
     */
    public void abandon() {
        if (released) {
            return;
        }
        released = true;

        handler.removeMessages(messageWhat);
        GLES20.glFinish();
        handler.post(this::releaseEgl);
        if (thread != null) {
            thread.quitSafely();
        }
    }

    /**
     * An unchanged size queues nothing; any other size queues a decode.
     */
    public void setTargetSize(int reqSize) {
        checkNotAbandoned();
        if (targetSize == reqSize) {
            return;
        }
        this.targetSize = reqSize;
        requestDecode();
    }

    /**
     * Releases the hold taken by acquireTexture; without one, ReentrantLock throws
     * IllegalMonitorStateException.
     */
    public void releaseTexture() {
        checkNotAbandoned();
        lock.unlock();
    }

}
