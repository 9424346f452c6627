/*
 * Drives offscreen rendering of a template for export. The constructor creates two EGL contexts
 * that share the caller's context, one on a HandlerThread for rendering and one on a worker thread
 * for decoding. It blocks until each has made a 2x2 offscreen surface current. loadTemplate builds
 * one resource holder per clip, keyed by resource ID, and hands them to a TemplateScene; seekFrame
 * then asks the scene to draw a given time. As PlaybackHost it gives the holders the render
 * handler, the shared RenderContext and posting onto the decode thread. release tears everything
 * down across those threads and can wait on a latch until all of it is done.
 */
package app.export;

import android.opengl.EGLContext;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.HandlerThread;
import android.util.Log;

import app.holder.AudioMediaHolder;
import app.holder.ImageMediaHolder;
import app.holder.MediaHolder;
import app.holder.SerialFrameHolder;
import app.holder.TextHolder;
import app.holder.VideoHolder;

import app.render2.Model3DHolder;
import app.render2.ResHolder;
import app.render2.ShapeHolder2;

import app.util2.WorkerThread;

import com.prilaren.libtemplate.bean.TemplateBean;
import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.libtemplate.bean.res.ModelClipResBean;

import image.ImageHandler;

import scene.TemplateScene;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

import layout.RenderContext;

import egl.EglCore;
import egl.EglManager;

import player.PlaybackHost;

import render2.TextureBlendProgram;

import app.gl5.TextureRenderer;

public class ExportPlayer implements PlaybackHost {
    /**
     * Holders keyed by clip resource ID, filled by loadTemplate and emptied by releaseClipPlayers,
     * which passes each one the shared semaphore.
     */
    private final Map<String, ResHolder> clipPlayers = new HashMap<>();
    // ui
    private int textureId = -1;
    private TextureRenderer imageRenderer = new TextureRenderer();
    private TextureBlendProgram videoRenderer = new TextureBlendProgram();
    private final RenderContext renderManager;
    /**
     * Set first in release and checked by isReady, so seekFrame returns -1 once release has begun;
     * volatile so the write in release is visible to other threads reading it through isReady.
     */
    private volatile boolean released;

    // load
    private long duration;
    /**
     * Null until loadTemplate runs and again after release; isReady requires it.
     */
    private TemplateScene timeline;

    // gl
    private EGLSurface mainSurface;
    private EGLSurface decodeSurface;
    private ImageHandler renderHandler;
    private HandlerThread renderThread;
    private EglCore decodeEgl;
    private EglCore mainEgl;
    private WorkerThread decodeThread;

    /**
     * The latch count of 3 must equal the number of parties given the latch: initMainSurface on
     * the render thread, initDecodeSurface on the decode thread and EglManager.attach. Changing
     * the number of tasks without changing the count either blocks here forever or lets the
     * constructor return early.
     */
    public ExportPlayer(EGLContext sharedEGL) {
        // 必须相等
        final CountDownLatch countDownLatch = new CountDownLatch(3);
        renderManager = new RenderContext();
        // 主线程
        mainEgl = new EglCore(sharedEGL, 3);
        renderThread = new HandlerThread("imgDeGLHandlerThread");
        renderThread.start();
        renderHandler = new ImageHandler(renderThread.getLooper());
        renderHandler.post(() -> initMainSurface(countDownLatch));

        // 解码线程
        decodeEgl = new EglCore(sharedEGL, 3);
        decodeThread = new WorkerThread("Decode Thread");
        decodeThread.start();
        decodeThread.postDefault(() -> initDecodeSurface(countDownLatch));

        EglManager.getInstance().attach(decodeEgl, countDownLatch);
        try {
            // An interrupt abandons the wait and is only logged, so the constructor can return
            // before the surfaces are current.
            countDownLatch.await();
        } catch (InterruptedException e) {
            Log.e("VExportPlayer", "VExportPlayer: ", e);
        }
    }

    /**
     * Picks a holder class from the clip's class name; ImageMediaHolder is used both for a null
     * name and for any name not listed. Holders constructed with this reach the handler, texture
     * pool and decode-thread posting through PlaybackHost.
     */
    private ResHolder createClipPlayer(ClipResBean clipData) {
        ResHolder clipPlayer;
        if (clipData.getClassName() == null) {
            clipPlayer = new ImageMediaHolder(this, clipData);
        } else {
          switch (clipData.getClassName()) {
            case MNTPShapeResource:
              clipPlayer = new ShapeHolder2(clipData);
              break;
            case MNTPAudioResource: {
              clipPlayer = new AudioMediaHolder(null, clipData);
            }
            break;
            case MNTPDrawableResource: {
              clipPlayer = new MediaHolder(this, null, clipData);
            }
            break;
            case MNTPTextResource: {
              clipPlayer = new TextHolder(this, clipData);
            }
            break;
            case MNTPVideoResource:
              clipPlayer = new VideoHolder(this, null, clipData);
              break;
            case MNTP3DAssetResource:
              // The 3D asset case relies on the bean being a ModelClipResBean; a bean of another
              // type with this class name throws ClassCastException.
              clipPlayer = new Model3DHolder((ModelClipResBean) clipData);
              break;
            case MNTP3DSerialFrameResource:
              clipPlayer = new SerialFrameHolder(this, clipData);
              break;
            default: {
              clipPlayer = new ImageMediaHolder(this, clipData);
            }
            break;
          }
        }
        return clipPlayer;
    }

    private boolean isReady() {
        return !released && timeline != null;
    }

    /**
     * Runs on the render thread so the context becomes current there; it counts down even when
     * mainEgl is null so the constructor's wait cannot hang.
     */
    private void initMainSurface(CountDownLatch countDownLatch) {
        if (mainEgl != null) {
            mainSurface = mainEgl.createOffscreenSurface(2, 2);
            mainEgl.makeCurrent(mainSurface);
        }

        countDownLatch.countDown();
    }

    /**
     * Same steps as initMainSurface, but run on the decode thread so the decode context is current
     * there.
     */
    private void initDecodeSurface(CountDownLatch countDownLatch) {
        if (decodeEgl != null) {
            decodeSurface = decodeEgl.createOffscreenSurface(2, 2);
            decodeEgl.makeCurrent(decodeSurface);
        }

        countDownLatch.countDown();
        renderManager.setFlags(33554432);
    }

    /**
     * Runs on the render thread where the context was made current; the context is detached before
     * its surface and then the context itself are released, and the fields are nulled so a
     * repeated call only counts down.
     */
    private void releaseMainEgl(CountDownLatch latch) {
        if (mainEgl != null) {
            mainEgl.makeNothingCurrent();
            if (mainSurface != null) {
                mainEgl.releaseSurface(mainSurface);
                mainSurface = null;
            }
            mainEgl.release();
            mainEgl = null;
        }
        countDownQuietly(latch);
    }

    /**
     * Runs as the last task on the decode thread. The semaphore starts with one permit per holder,
     * and acquiring all of them blocks until every permit is available again; only then are the
     * texture pool and decode EGL torn down. With no holders the count is 0 and the acquire
     * returns at once.
     */
    private void releaseDecodeEgl(Semaphore semaphore, int count, CountDownLatch latch) {
        try {
            semaphore.acquire(count);
        } catch (InterruptedException e) {
            Log.e("VExportPlayer", "release: ", e);
        } finally {
            // Permits are given back even after an interrupt, so the semaphore is not left
            // drained.
            semaphore.release(count);
            Log.e("VExportPlayer", "releaseTexPool: ALL");
        }
        renderManager.release();

        // The render thread is stopped only here, after release has posted releaseMainEgl to it;
        // quitSafely still runs tasks already queued, such as that one.
        if (renderThread != null) {
            renderThread.quitSafely();
            renderThread = null;
        }

        if (decodeEgl != null) {
            decodeEgl.makeNothingCurrent();
            if (decodeSurface != null) {
                decodeEgl.releaseSurface(decodeSurface);
                decodeSurface = null;
            }
            decodeEgl.release();
            decodeEgl = null;
        }

        countDownQuietly(latch);
    }

    /**
     * A null latch means release was asynchronous; every teardown path counts down through here,
     * so a synchronous caller sees one count per party.
     */
    private void countDownQuietly(CountDownLatch latch) {
        if (latch != null) {
            latch.countDown();
        }
    }

    /**
     * Every holder gets the same semaphore, and the map is cleared right after so no later lookup
     * finds a released holder.
     */
    private void releaseClipPlayers(CountDownLatch countDownLatch) {
        // release ClipPlayers;
        int totalCount = clipPlayers.size();
        final Semaphore semaphore = new Semaphore(totalCount);
        for (Map.Entry<String, ResHolder> entry : clipPlayers.entrySet()) {
            entry.getValue().releaseHolder(semaphore);
        }
        clipPlayers.clear();

        // post release Egl
        if (decodeThread != null) {
            // 取消MSG
            decodeThread.cancelMessages(101);
            // Pending decode-thread messages with these what codes are dropped before the teardown
            // task is queued, so they do not run after the holders were released.
            decodeThread.cancelMessages(102);
            // The teardown task is posted before quitThread; when there is no decode thread the
            // latch is counted down directly so the three-count wait still completes.
            decodeThread.postDefault(() -> releaseDecodeEgl(semaphore, totalCount, countDownLatch));
            decodeThread.quitThread();
            decodeThread = null;
        } else {
            countDownQuietly(countDownLatch);
        }
    }

    @Override
    public RenderContext getTexturePool() {
        return renderManager;
    }

    @Override
    public ImageHandler getHandler() {
        return renderHandler;
    }

    @Override
    public void post2(int what, Runnable runnable) {
        postDelayed(what, runnable, 0);
    }

    @Override
    public void postDelayed(int what, Runnable runnable, long delayMs) {
        // Once release has cleared decodeThread, posts are silently dropped.
        if (decodeThread != null) {
            decodeThread.postDelayedWithWhat(what, runnable, delayMs);
        }
    }

    /**
     * A null bean leaves the player unchanged. Duration becomes the largest clip end time and is
     * never reset, so a second load keeps the larger of old and new; for example, end times 4000
     * and 2500 give 4000.
     */
    public void loadTemplate(TemplateBean bean) {
        if (bean == null) return;
        this.timeline = new TemplateScene(bean);
        //load media holder of clips
        List<ClipResBean> resources = bean.getResources();
        if (resources != null) {
            for (ClipResBean clipData : resources) {
                final ResHolder clipPlayer = createClipPlayer(clipData);
                this.duration = Math.max(this.duration, clipData.getEndTime());
                // A clip whose resource ID repeats replaces the earlier holder in the map.
                clipPlayers.put(clipData.getResID(), clipPlayer);
            }
        }

        // Layers are built only after every clip has a holder, and prepare receives the final
        // duration.
        this.timeline.buildLayers(clipPlayers);

        this.timeline.prepare(duration);
    }

    /**
     * Returns -1 when released or before a template is loaded; otherwise returns what the scene's
     * draw returns for that time.
     */
    public int seekFrame(long currentTime) {
        if (!isReady()) {
            return -1;
        }
        // 纯绘制
        return timeline.draw(currentTime, true);
    }

    /**
     * With textureId at -1 the texture goes to imageRenderer, otherwise to videoRenderer; after
     * release both are null and nothing is drawn.
     */
    public void drawTexture(int texture) {
        if (textureId == -1) {
            if (imageRenderer != null) {
                imageRenderer.drawTexture(texture);
            }
        } else {
            if (videoRenderer != null) {
                videoRenderer.draw(texture);
            }
        }
    }

    /**
     * With sync the latch counts 3: EglManager.release, the main EGL teardown (or a direct count
     * if it could not be posted) and the decode teardown (or a direct count if there is no decode
     * thread). Without sync the latch is null and release returns without waiting.
     */
    public void release(boolean sync) {
        this.released = true;
        CountDownLatch countDownLatch = null;
        if (sync) {
            countDownLatch = new CountDownLatch(3);
        }

        EglManager.getInstance().release(countDownLatch);

        // 主线程
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
        if (imageRenderer != null) {
            imageRenderer.release();
            imageRenderer = null;
        }
        if (videoRenderer != null) {
            videoRenderer.release();
            videoRenderer = null;
        }
        if (timeline != null) {
            timeline.release();
            timeline = null;
        }
        boolean withRelease = false;
        if (renderHandler != null) {
            // Queued render tasks are removed before the teardown task is posted, and the field is
            // nulled so getHandler returns null afterwards.
            renderHandler.removeCallbacksAndMessages(null);
            final CountDownLatch latch = countDownLatch;
            withRelease = renderHandler.post(() -> releaseMainEgl(latch));
            renderHandler = null;
        }
        // post returns false when the render looper is exiting; counting down here keeps a
        // synchronous wait from blocking.
        if (!withRelease) {
            countDownQuietly(countDownLatch);
        }

        // 解码线程
        releaseClipPlayers(countDownLatch);

        // An interrupt ends the wait early and is only logged.
        if (sync) {
            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                Log.e("VExportPlayer", "release: ", e);
            }
        }
    }
}
