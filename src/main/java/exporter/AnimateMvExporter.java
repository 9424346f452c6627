/*
 * Export runs on a worker thread that calls encode and then reports exactly one EndCause, plus the
 * file's Uri on success, to the listener. The renderer must be set before export; encode hands it
 * the EGL core first, asks it for each frame, and releases it along with the EGL context when
 * encoding stops for any reason. Cancelling only sets a flag that the frame loop checks between
 * frames. release cancels and then waits for the worker to finish.
 */
package exporter;

import android.net.Uri;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;

import com.prilaren.vavcomposition.export.ExportConfig;
import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.TimeUnit;

import app.gl.RenderTarget;
import app.video.DualRendererBase;
import app.video.EndCause;
import app.video.ExportListener;
import app.video.FrameSink;
import egl.EglCore;

/**
 * Exports an animated GIF: on its own thread it renders each frame of the FrameSink into an
 * offscreen surface of the config's size, at the config's frame rate over its duration, reads it
 * back and appends it to the GIF (looping forever). Ends with the codes of DualRendererBase: 1000
 * done, 1001 cancelled, 1006 failed.
 */
public class AnimateMvExporter {
    private static final String TAG = "AnimateMvExporter";
    private FrameSink renderer;
    private volatile boolean cancelled;
    /**
     * Starts true, so isEnded reports true before any export has begun.
     */
    private volatile boolean ended = true;
    private Thread thread;

    public void setRenderer(FrameSink renderer) {
        this.renderer = renderer;
    }

    public void export(ExportConfig config, ExportListener listener) {
        cancelled = false;
        ended = false;
        thread = new Thread(() -> run(config, listener), TAG);
        thread.start();
    }

    public boolean isEnded() {
        return ended;
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Cancels a running export, waits for its thread and drops the renderer.
     */
    public void release() {
        cancel();
        Thread t = thread;
        // The join is skipped when release is called from the export thread itself, such as from a
        // listener callback, since that thread would otherwise wait on itself forever.
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        thread = null;
        renderer = null;
    }

    private void run(ExportConfig config, ExportListener listener) {
        EndCause cause;
        Uri uri = null;
        try {
            encode(config, listener);
            // encode also returns normally after a cancel, because its loop simply stops, so only
            // the flag tells a cancelled export from a finished one.
            if (cancelled) {
                cause = new EndCause(DualRendererBase.END_CANCELLED, "cancelled", null);
            } else {
                cause = new EndCause(DualRendererBase.END_SUCCESS, "success", null);
                uri = Uri.fromFile(new File(config.destPath));
            }
        } catch (Throwable t) {
            Log.e(TAG, "export: ", t);
            // An exception thrown after cancel is reported as a cancellation rather than a
            // failure.
            cause = new EndCause(cancelled ? DualRendererBase.END_CANCELLED : DualRendererBase.END_FAILED,
                    String.valueOf(t.getMessage()), t);
        }
        // Set before the listener runs, so a listener that checks isEnded already sees true.
        ended = true;
        if (listener != null) {
            listener.onFinished(config, cause, uri);
        }
    }

    private void encode(ExportConfig config, ExportListener listener) throws Exception {
        final int width = config.vWidth;
        final int height = config.vHeight;
        EglCore eglCore = new EglCore(null, 0);
        EGLSurface surface = eglCore.createOffscreenSurface(width, height);
        eglCore.makeCurrent(surface);
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(config.destPath))) {
            RenderTarget target = new RenderTarget() {
                @Override
                public void bind2() {
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                    GLES20.glViewport(0, 0, width, height);
                }

                @Override
                public void unbind() {
                }

                @Override
                public int getWidth() {
                    return width;
                }

                @Override
                public int getHeight() {
                    return height;
                }
            };
            // Called once, after the context is current and before any frame is drawn.
            if (renderer != null) {
                renderer.onEncodeFrame(eglCore, config, width, height);
            }
            GifEncoder encoder = new GifEncoder(out, width, height, 0);
            // The frame delay in whole milliseconds: for example, 30 fps gives 33 ms.
            ImageOptions options = new ImageOptions().setDelay(Math.round(1000 / config.vFrameRate), TimeUnit.MILLISECONDS);
            // Four bytes per pixel, because glReadPixels returns RGBA.
            ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
            int[] rgb = new int[width * height];
            // Frame count, rounded up and at least 1: for example, 2,000,000 µs at 30 fps gives 60
            // frames, and 2,010,000 µs gives 61.
            long total = Math.max(1, (long) Math.ceil(config.durationUs * config.vFrameRate / 1e6));
            for (long i = 0; i < total && !cancelled; i++) {
                // For example, frame 3 at 30 fps is drawn at 100,000 µs.
                long ptsUs = (long) (i * 1e6 / config.vFrameRate);
                target.bind2();
                if (renderer != null) {
                    renderer.onFrame(config, target, ptsUs);
                }
                target.unbind();
                // Rewinding makes each glReadPixels write from the start of the buffer.
                pixels.rewind();
                GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
                // GL's first row is the bottom one: rows are turned over into the GIF's order.
                for (int y = 0; y < height; y++) {
                    int row = (height - 1 - y) * width * 4;
                    for (int x = 0; x < width; x++) {
                        int p = row + x * 4;
                        // Packs the pixel as 0xRRGGBB; alpha is dropped.
                        rgb[y * width + x] = (pixels.get(p) & 0xFF) << 16 | (pixels.get(p + 1) & 0xFF) << 8 | (pixels.get(p + 2) & 0xFF);
                    }
                }
                encoder.addImage(rgb, width, options);
                if (listener != null) {
                    // Progress counts from 1, so after the last frame it equals total.
                    listener.onProgress(i + 1, total);
                }
            }
            // Also reached after a cancel, so a cancelled export still closes its GIF data.
            encoder.finishEncoding();
        } finally {
            // Runs even when encoding throws, so the renderer and the EGL objects are always
            // released.
            if (renderer != null) {
                renderer.release();
            }
            eglCore.makeNothingCurrent();
            eglCore.releaseSurface(surface);
            eglCore.release();
        }
    }
}
