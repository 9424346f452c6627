package egl;

import android.graphics.Bitmap;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

import app.gl3.GlUtils;
import app.util2.BitmapLoader;

/**
 * The shared resource thread of the players: a worker thread with its own GL context, sharing the
 * objects of the player's context it is attached to, so that textures can be uploaded off the
 * render thread. Work that needs GL runs only while a context is attached; otherwise its cleanup
 * runs instead. Textures loaded by path are kept until the context is dropped.
 */
public class EglManager {
    private static final EglManager INSTANCE = new EglManager();

    private HandlerThread thread;
    private Handler handler;
    private EglCore eglCore;
    private EGLSurface surface;
    private final Map<String, Integer> textures = new ConcurrentHashMap<>();
    /** Largest decoded texture, in pixels. */
    private static final int MAX_TEXTURE_PIXELS = 2048 * 2048;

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

    /** The texture loaded from this path, or -1 while it isn't (yet). */
    public int getTextureId(String path) {
        Integer id = textures.get(path);
        return id != null ? id : -1;
    }

    /**
     * Decodes and uploads the image on the resource thread. The semaphore, if any, holds one permit
     * until the texture is there (or the load failed), so a caller that acquires it waits for it.
     */
    public void loadTexture(String path, BitmapLoader.BitmapSource source, Semaphore semaphore) {
        if (semaphore != null) {
            semaphore.acquireUninterruptibly();
        }
        Runnable done = () -> {
            if (semaphore != null) {
                semaphore.release();
            }
        };
        runOnGlThreadWithCleanup(() -> {
            try {
                if (!textures.containsKey(path)) {
                    Bitmap bitmap = BitmapLoader.decodeBitmap(path, MAX_TEXTURE_PIXELS, source);
                    if (bitmap != null) {
                        textures.put(path, GlUtils.createTexture(bitmap));
                        GLES20.glFinish();
                        bitmap.recycle();
                    }
                }
            } finally {
                done.run();
            }
        }, done);
    }

    private void releaseGl() {
        if (eglCore != null) {
            for (int id : textures.values()) {
                GLES20.glDeleteTextures(1, new int[]{id}, 0);
            }
            eglCore.makeNothingCurrent();
            eglCore.releaseSurface(surface);
            eglCore.release();
        }
        textures.clear();
        eglCore = null;
        surface = null;
    }
}
