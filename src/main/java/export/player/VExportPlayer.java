/*
 * Renders template frames for export. It creates a resource holder for each template layer, passes
 * the holders to a TemplateScene and draws frames on request. The constructor starts a render
 * HandlerThread and a decode worker thread, each with its own EGL context built from shareCtx and
 * a 2x2 offscreen surface, and blocks on a three-count latch. loadTemplate must run before
 * drawFrame returns anything but -1. release tears down the scene, the render context, the holders
 * and the decode context, optionally waiting for all of them. As host for the holders, it supplies
 * the texture pool and the render handler, and posts tasks to the decode thread.
 */
package export.player;

import player.PlaybackHost;

import android.opengl.EGLContext;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.HandlerThread;
import android.util.Log;

import com.prilaren.templateRender.bean.mv.ClipResBean;
import com.prilaren.templateRender.bean.mv.LayerResBean;
import com.prilaren.templateRender.bean.mv.MvTemplate;
import com.prilaren.templateRender.bean.mv.ShapeHolder;
import com.prilaren.templateRender.render.PreviewHost;
import com.prilaren.templateRender.render.mv.model.ResHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

import layout.RenderContext;

import egl.EglCore;
import egl.EglManager;

import app.model.MediaType2;
import app.util2.WorkerThread;
import app.holder2.ImageHolder;
import app.holder2.SerialFrameHolder;
import app.holder2.VideoHolder;

import image.ImageHandler;

import app.gl5.TextureRenderer;

import render2.TextureBlendProgram;

public class VExportPlayer implements PlaybackHost, PreviewHost {


    /**
     * Keyed by resource id, which always equals the layer id: UserInput layers use the resource
     * whose id matches the layer id. TemplateScene looks holders up by layer id.
     */
    private final Map<String, ResHolder> holders = new HashMap<>();
    private int textureId = -1;
    private TextureRenderer layerRenderer;
    private TextureBlendProgram secondaryRenderer;

    /**
     * Frame file lists keyed by directory name and filled on first lookup.
     */
    private Map<String, List<String>> frameNamesCache = new HashMap<>();

    private MvTemplate template;
    private TemplateScene scene;
    private long durationMicros;
    /**
     * Volatile, because release may set it on one thread while isReady reads it on another.
     */
    private volatile boolean released;


    /**
     * Initialised with 32 MiB on the decode thread, and released there during teardown.
     */
    private final RenderContext memoryPool;
    private EglCore eglCore;
    private EGLSurface mainSurface;
    private HandlerThread renderThread;
    private ImageHandler renderHandler;

    private EglCore decodeEglCore;
    private EGLSurface decodeSurface;
    private WorkerThread decodeThread;


    public VExportPlayer(
            EGLContext shareCtx
    ) {
        // Two counts come from the surface setup tasks on the two threads; the latch is also
        // passed to EglManager.attach.
        final CountDownLatch sLatch = new CountDownLatch(3);

        layerRenderer = new TextureRenderer();
        secondaryRenderer = new TextureBlendProgram();

        memoryPool = new RenderContext();

        eglCore = new EglCore(shareCtx, 3);
        renderThread = new HandlerThread("imgDeGLHandlerThread");
        renderThread.start();
        renderHandler = new ImageHandler(renderThread.getLooper());
        // Each surface is made current on the thread that will use its context, because an EGL
        // context is current per thread.
        renderHandler.post(() -> setupRenderSurface(sLatch));

        decodeEglCore = new EglCore(shareCtx, 3);
        decodeThread = new WorkerThread("Decode Thread");
        decodeThread.start();
        decodeThread.postDefault(() -> setupDecodeSurface(sLatch));
        EglManager.getInstance().attach(decodeEglCore, sLatch);


        // An interrupt is only logged, so the constructor can then return before both surfaces
        // exist.
        try {
            sLatch.await();
        } catch (InterruptedException e) {
            Log.e("VExportPlayer", "VExportPlayer: ", e);
        }
    }

    /**
     * Type codes map to holders as follows: 0 image, 1 shape, 2 video, 3 frame sequence. Any other
     * value falls back to an image holder.
     */
    private ResHolder createHolder(ClipResBean bean) {

        ResHolder holder;
        switch (bean.getResourceType()) {
            case 0:
                holder = new ImageHolder(this, bean);
                break;
            case 2:
                holder = new VideoHolder(this, bean);
                break;
            case 3:
                holder = new SerialFrameHolder(this, bean);
                break;
            case 1:
                holder = new ShapeHolder(bean);
                break;
            default:
                holder = new ImageHolder(this, bean);
                break;
        }

        return holder;
    }

    private void addLayers(final List<LayerResBean> layers) {
        if (layers == null) {
            return;
        }

        for (LayerResBean layer : layers) {
            // Uses the template resource whose id equals the layer id, forces it to image type and
            // trims it to the layer's frames. This changes the template's own bean. No holder is
            // made if no such resource exists.
            if ("UserInput".equals(layer.getLayerType())) {
                ClipResBean resBean = findResource(layer.getLayerId());
                if (resBean != null) {

                    resBean.setResourceType(0);

                    resBean.getResInfo().startFrame = layer.getStartFrame();
                    resBean.getResInfo().endFrame = layer.getEndFrame();

                    ResHolder holder = createHolder(resBean);
                    holders.put(resBean.getResourceId(), holder);
                }
                continue;
            }

            // A fresh bean is built for every other layer; types not matched below get no holder,
            // and the bean is dropped.
            ClipResBean resBean = new ClipResBean();
            resBean.getResInfo().startFrame = layer.getStartFrame();
            resBean.getResInfo().endFrame = layer.getEndFrame();
            if ("Image".equals(layer.getLayerType())) {
                resBean.setResourceType(0);
                resBean.setResourceId(layer.getLayerId());
                resBean.getResInfo().resPath = template.getResPath(layer.getImageName());
                resBean.getResInfo().clipMediaType = MediaType2.IMAGE;

                ResHolder holder = createHolder(resBean);
                holders.put(resBean.getResourceId(), holder);
            } else if ("FrameAnim".equals(layer.getLayerType())) {
                resBean.setResourceType(3);
                resBean.setResourceId(layer.getLayerId());
                // Frame names come from the directory listing, sorted by name.
                List<String> frameNames = listFrameNames(layer.getDirName(), template.getResPath(layer.getDirName()));
                resBean.getResInfo().frameNames = frameNames;
                resBean.getResInfo().frameDirPath = template.getResPath(layer.getDirName());
                if (frameNames != null && !frameNames.isEmpty()) {
                    // The first sorted frame becomes the initial path; with no frames, resPath is
                    // left unset.
                    resBean.getResInfo().resPath = resBean.getResInfo().frameDirPath + "/" + frameNames.get(0);
                }
                // Stored one less than the layer's end frame, unlike the other types; for example,
                // 50 becomes 49.
                resBean.getResInfo().endFrame = layer.getEndFrame() - 1;

                ResHolder holder = createHolder(resBean);
                holders.put(resBean.getResourceId(), holder);
            } else if ("Color".equals(layer.getLayerType())) {
                resBean.setResourceType(1);
                resBean.setResourceId(layer.getLayerId());
                resBean.getResInfo().color = layer.getColorArray();

                ResHolder holder = createHolder(resBean);
                holders.put(resBean.getResourceId(), holder);
            } else if ("Video".equals(layer.getLayerType())) {
                resBean.setResourceType(2);
                resBean.setResourceId(layer.getLayerId());
                resBean.getResInfo().resPath = template.getResPath(layer.getVideoName());
                resBean.getResInfo().clipMediaType = MediaType2.VIDEO;

                ResHolder holder = createHolder(resBean);
                holders.put(resBean.getResourceId(), holder);
            }
        }
    }

    //本地工程文件的帧动画效果
    private List<String> listFrameNames(String dirName, String animDir) {
        if (frameNamesCache.get(dirName) != null) {
            return frameNamesCache.get(dirName);
        }
        List<String> names = new ArrayList<>();
        File[] files = new File(animDir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.isFile()) {
                    continue;
                }
                names.add(file.getName());
            }
        }
        Collections.sort(names);

        frameNamesCache.put(dirName, names);
        return names;
    }

    private boolean isReady() {
        return !released && scene != null;
    }


    /**
     * Runs on the render thread; counts the latch down even when there is no EGL core.
     */
    private void setupRenderSurface(CountDownLatch sLatch) {
        if (eglCore != null) {
            mainSurface = eglCore.createOffscreenSurface(2, 2);
            eglCore.makeCurrent(mainSurface);
        }

        sLatch.countDown();
    }

    /**
     * Runs on the decode thread; the memory pool is initialised after the latch count, on this
     * same thread.
     */
    private void setupDecodeSurface(CountDownLatch sLatch) {
        if (decodeEglCore != null) {
            decodeSurface = decodeEglCore.createOffscreenSurface(2, 2);
            decodeEglCore.makeCurrent(decodeSurface);
        }
        sLatch.countDown();

        memoryPool.init(32 * 1024 * 1024);
    }

    /**
     * Runs on the render thread, releasing the surface before the context; counts down even when
     * the context is already gone.
     */
    private void releaseRenderContext(CountDownLatch cLatch) {
        if (eglCore != null) {
            eglCore.makeNothingCurrent();
            if (mainSurface != null) {
                eglCore.releaseSurface(mainSurface);
                mainSurface = null;
            }
            eglCore.release();

            eglCore = null;

        }

        releaseLatch(cLatch);
    }


    private void releaseLatch(CountDownLatch d) {
        if (d != null) {
            d.countDown();
        }
    }

    /**
     * Runs on the decode thread. Acquiring every permit blocks until the holders given this
     * semaphore have returned all of them. The permits are then given back, and the pool, the
     * render thread and the decode EGL context are released, in that order.
     */
    private void releaseTextures(Semaphore semaphore, int needRelease, CountDownLatch d) {
        try {
            semaphore.acquire(needRelease);
        } catch (InterruptedException e) {
            Log.e("VExportPlayer", "release: ", e);
        } finally {
            semaphore.release(needRelease);
            Log.e("VExportPlayer", "releaseTexPool: ALL");
        }

        memoryPool.release();

        if (renderThread != null) {
            renderThread.quitSafely();
            renderThread = null;
        }


        if (decodeEglCore != null) {
            decodeEglCore.makeNothingCurrent();
            if (decodeSurface != null) {
                decodeEglCore.releaseSurface(decodeSurface);
                decodeSurface = null;
            }
            decodeEglCore.release();

            decodeEglCore = null;
        }

        releaseLatch(d);
    }

    /**
     * With no holders the semaphore has zero permits, and acquiring zero returns at once. The
     * teardown task is posted before quitThread is called, after pending messages with what 101
     * and 102 are cancelled. Without a decode thread, the latch is counted down here instead.
     */
    private void releaseHolders(CountDownLatch d) {
        int needRelease = holders.size();
        Semaphore semaphore = new Semaphore(needRelease);
        for (Map.Entry<String, ResHolder> item : holders.entrySet()) {
            item.getValue().releaseHolder(semaphore);
        }

        holders.clear();


        if (decodeThread != null) {
            decodeThread.cancelMessages(101);
            decodeThread.cancelMessages(102);
            decodeThread.postDefault(() -> releaseTextures(semaphore, needRelease, d));
            decodeThread.quitThread();
            decodeThread = null;
        } else {
            releaseLatch(d);
        }
    }

    @Override
    public RenderContext getTexturePool() {
        return memoryPool;
    }

    @Override
    public ImageHandler getHandler() {
        return renderHandler;
    }

    @Override
    public void post2(int what, Runnable r) {
        postDelayed(what, r, 0L);
    }

    /**
     * Tasks posted after release are dropped silently, because decodeThread is null by then.
     */
    @Override
    public void postDelayed(int what, Runnable r, long delay) {
        if (decodeThread != null) {
            decodeThread.postDelayedWithWhat(what, r, delay);
        }
    }


    /**
     * Order matters: the holders must exist before buildLayers binds them to nodes, and prepare
     * sets the duration that drawFrame checks. A duration of 2.5 s becomes 2_500_000 µs.
     */
    public void loadTemplate(MvTemplate t) {
        if (t == null) {
            return;
        }

        this.template = t;
        this.scene = new TemplateScene(t);

        durationMicros = (long) (t.getDuration() * 1E06F);
        addLayers(t.getLayers());
        scene.buildLayers(holders);
        scene.prepare(durationMicros);
    }

    /**
     * Returns -1 after release or before any template is loaded; otherwise it returns the scene's
     * overlay texture or the scene's own -1.
     */
    public int drawFrame(long timeUs) {
        if (isReady()) {
            return scene.drawFrame(timeUs, true);
        }

        return -1;
    }

    public void sendFrameEvent(int textureId) {
        if (this.textureId == -1) {
            if (layerRenderer != null) {
                layerRenderer.drawTexture(textureId);
            }
        } else {
            if (secondaryRenderer != null) {
                secondaryRenderer.draw(textureId);
            }
        }
    }

    /**
     * Returns the first template resource whose id equals resId, or null when no template or layer
     * list is set.
     */
    public ClipResBean findResource(String resId) {
        if (template != null && template.getLayers() != null) {
            for (ClipResBean resBean : template.getResources()) {
                if (resBean.getResourceId().equals(resId)) {
                    return resBean;
                }
            }
        }
        return null;
    }

    /**
     * The three latch counts match the three teardown paths that receive it: EglManager, the
     * render context, and the holders with the decode context. A null latch makes each countdown a
     * no-op.
     */
    public void release(boolean waitUntilDone) {
        released = true;

        //wait egl
        CountDownLatch d = null;
        if (waitUntilDone) {
            d = new CountDownLatch(3);
        }

        //release shared egl ctx
        EglManager.getInstance().release(d);

        // glDeleteTextures acts on whatever GL context is current on the calling thread.
        if (textureId != -1) {
            int[] texIds = new int[1];
            texIds[0] = textureId;
            GLES20.glDeleteTextures(1, texIds, 0);
        }

        if (layerRenderer != null) {
            layerRenderer.release();
            layerRenderer = null;
        }

        if (secondaryRenderer != null) {
            secondaryRenderer.release();
            secondaryRenderer = null;
        }

        if (scene != null) {
            scene.release();
            scene = null;
        }

        boolean posted = false;
        if (renderHandler != null) {
            // Pending render messages are removed first, so the context teardown is the next task
            // the render thread runs.
            renderHandler.removeCallbacksAndMessages(null);
            final CountDownLatch fl = d;
            posted = renderHandler.post(() -> releaseRenderContext(fl));
            renderHandler = null;
        }
        // If the handler is gone or the post fails, the render path's count is taken here so that
        // await does not hang on it.
        if (!posted) {
            releaseLatch(d);
        }
        releaseHolders(d);

        if (waitUntilDone) {
            try {
                d.await();
            } catch (InterruptedException e) {
                Log.e("VExportPlayer", "release: ", e);
            }
        }

        Log.e("VExportPlayer", "release: " + waitUntilDone);
    }
}
