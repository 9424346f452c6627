package egl;

import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.CountDownLatch;

/**
 * The shared resource thread of the players: a worker thread with its own GL context, sharing the
 * objects of the player's context it is attached to, so that textures can be uploaded off the
 * render thread. Work that needs GL runs only while a context is attached; otherwise its cleanup
 * runs instead.
 */
public class EglManager {
    private static final EglManager INSTANCE = new EglManager();

    private HandlerThread thread;
    private Handler handler;
    private EglCore eglCore;
    private EGLSurface surface;

    public static EglManager getInstance() {
        return INSTANCE;
    }

    private synchronized Handler handler() {
        if (handler == null) {
            thread = new HandlerThread("EglManager");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    /**
     * Gives the thread a context sharing with the given one (replacing an earlier one); the latch,
     * if any, is counted down once it is current.
     */
    public void attach(EglCore shared, CountDownLatch latch) {
        handler().post(() -> {
            releaseGl();
            try {
                eglCore = new EglCore(shared, EglCore.FLAG_TRY_GLES3);
                surface = eglCore.createOffscreenSurface(1, 1);
                eglCore.makeCurrent(surface);
            } catch (RuntimeException e) {
                releaseGl();
            } finally {
                if (latch != null) {
                    latch.countDown();
                }
            }
        });
    }

    /** Runs the GL work on the resource thread if a context is attached, else the cleanup. */
    public void runOnGlThreadWithCleanup(Runnable work, Runnable cleanup) {
        handler().post(() -> {
            if (eglCore != null) {
                work.run();
            } else if (cleanup != null) {
                cleanup.run();
            }
        });
    }

    /**
     * Drops the thread's context after the work already posted; the latch, if any, is counted
     * down once it is gone.
     */
    public void release(CountDownLatch latch) {
        handler().post(() -> {
            releaseGl();
            if (latch != null) {
                latch.countDown();
            }
        });
    }

    private void releaseGl() {
        if (eglCore != null) {
            eglCore.makeNothingCurrent();
            eglCore.releaseSurface(surface);
            eglCore.release();
        }
        eglCore = null;
        surface = null;
    }
}
