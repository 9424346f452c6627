/*
 * Plays a clip as a sequence of frames drawn into a texture. Binding runs as a task posted to the
 * player: it builds a SurfaceTextureRenderer backed by a bitmap cache, takes a frame buffer from
 * the player's texture pool, and renders. Each texture update advances that renderer to the
 * current texture time and renders, either posted or under a semaphore. The sync variants acquire
 * the caller's semaphore before posting and release it at the end of the posted task, so a waiter
 * blocks until the work is done. releaseGlRes hands the layer and frame buffer to a posted task,
 * and onRelease empties the bitmap cache after the parent's release.
 */
package app.holder;

import android.util.Log;

import galtatec.BitmapCache;

import com.prilaren.libtemplate.bean.res.ClipResBean;

import decode.MediaInfo;

import app.model.MediaType2;

import effects.SurfaceTextureRenderer;

import app.gl.FrameBuffer;

import java.util.concurrent.Semaphore;

import app.layer.LayerGroup;

import player.PlaybackHost;

import app.render2.RenderSource;

import app.holder2.SerialFramesModel;

public class SerialFrameHolder extends VisualMediaHolder implements RenderSource {

    /**
     * Created lazily on the first bind with a cap of 20 * 1024 * 1024 = 20,971,520. The field is
     * never nulled, so later binds reuse it. onUpdateTexture does nothing until it exists.
     */
    private BitmapCache bitmapCache;

    public SerialFrameHolder(PlaybackHost player, ClipResBean clipBean) {
        super(player, null, clipBean);
    }

    private void scheduledRender() {
        renderFrame(false);
    }

    private void bindImageRes(PlaybackHost player) {
        // Builds only once between releases. With no media info, or with a renderer or frame
        // buffer already present, nothing is built and no delayed render is queued.
        if (mediaMeta != null && renderTarget == null && renderer == null) {
            int[] size = scaleSize(mediaMeta.getWidth(), mediaMeta.getHeight());
            ClipResBean sizeClip = getClipBean();
            if (sizeClip != null) {
                if (bitmapCache == null) {
                    bitmapCache = new BitmapCache();
                    bitmapCache.setMaxSize(20 * 1024 * 1024);
                }
                SerialFramesModel model = new SerialFramesModel(sizeClip);
                // The size passed is the pixel count after scaleSize. For example, 1280 by 720
                // gives 921,600.
                SurfaceTextureRenderer texRenderer = new SurfaceTextureRenderer(bitmapCache, model, size[0] * size[1]);
                createRenderer(player.getTexturePool(), texRenderer);
                createFrameBuffer(player.getTexturePool());
            }
            // A second render is queued one second later, on top of whatever updates drive
            // rendering.
            player.postDelayed(102, this::scheduledRender, 1000);
        }
    }

    private void bindImageResSync(Semaphore lock, PlaybackHost player) {
        // Every early exit still releases the permit taken in onBindSync. Without that, a thread
        // waiting on the semaphore would block forever.
        if (mediaMeta == null || renderTarget != null || renderer != null) {
            lock.release();
            return;
        }
        int[] size = scaleSize(mediaMeta.getWidth(), mediaMeta.getHeight());
        ClipResBean sizeClip = getClipBean();
        if (sizeClip != null) {
            if (bitmapCache == null) {
                bitmapCache = new BitmapCache();
                bitmapCache.setMaxSize(20 * 1024 * 1024);
            }
            SerialFramesModel model = new SerialFramesModel(sizeClip);
            SurfaceTextureRenderer texRenderer = new SurfaceTextureRenderer(bitmapCache, model, size[0] * size[1]);
            createRenderer(player.getTexturePool(), texRenderer);
            createFrameBuffer(player.getTexturePool());
        }
        // Renders synchronously even when no clip bean was found. The permit is released only
        // after the frame has been drawn.
        renderFrame(true);
        lock.release();
    }

    private void releaseImageResAsync(LayerGroup layer
            , FrameBuffer fbo
            , PlaybackHost player
            , Semaphore lock) {
        if (layer != null) {
            layer.reset();
        }
        if (fbo != null) {
            player.getTexturePool().recycle(fbo);
        }
        if (lock != null) {
            lock.release();
        }
    }

    @Override
    protected MediaInfo createMediaMeta() {
        MediaInfo mediaMeta = new MediaInfo(MediaType2.IMAGE, clipBean.resInfo.resPath, null, 0);
        // The duration is not read from the file; it is set to the largest long value.
        mediaMeta.duration = Long.MAX_VALUE;
        return mediaMeta;
    }

    @Override
    protected void initMediaMeta() {
        super.initMediaMeta();
    }


    @Override
    protected void releaseGlRes(Semaphore lock) {
        final PlaybackHost player = playerRef.get();
        if (player == null) {
            Log.e("SerialFrameHolder", "releaseGlRes: Player is null");
            return;
        }
        // An interrupt here is logged and kept, and the release still goes ahead without the permit.
        boolean acquired = false;
        if (lock != null) {
            try {
                lock.acquire();
                acquired = true;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                Log.e("SerialFrameHolder", "releaseGlRes: ", e);
            }
        }
        // Only a permit that was actually acquired is passed on, so the posted task releases
        // exactly what this method took.
        final Semaphore heldLock = acquired ? lock : null;

        // computation process
        LayerGroup layer = renderer;
        FrameBuffer fbo = renderTarget;
        // The fields are cleared on the calling thread before posting. A bind that runs afterwards
        // sees null and builds fresh resources, while the old ones are freed on the queue.
        renderer = null;
        renderTarget = null;
        // rendering process
        player.post2(103, () -> {
            releaseImageResAsync(layer, fbo, player, heldLock);
        });
    }

    @Override
    protected void renderFrame(boolean sync) {
        super.renderFrame(sync);
    }

    @Override
    public int getSlot() {
        return -1;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    protected void onRelease(Semaphore lock) {
        // The parent release runs first. The cache is then trimmed to zero and all its bitmaps
        // released, but the cache object itself is kept.
        super.onRelease(lock);
        if (bitmapCache != null) {
            bitmapCache.trimToSize(0);
            bitmapCache.releaseAll(true);
        }
    }

    @Override
    protected void onBind() {
        PlaybackHost player = playerRef.get();
        if (player == null) {
            Log.e("SerialFrameHolder", "onBindImageRes: Player is null");
            return;
        }
        player.post2(102, () -> {
            bindImageRes(player);
        });
    }

    @Override
    protected void onBindSync(Semaphore lock) {
        PlaybackHost player = playerRef.get();
        if (player == null) {
            Log.e("SerialFrameHolder", "onBindImageResSyn: Player is null");
            return;
        }
        // If the wait for the permit is interrupted, the interrupt flag is restored and the plain
        // async bind is posted instead. Binding still happens, but nobody waits on it.
        try {
            lock.acquire();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Log.e("SerialFrameHolder", "onBindResFileSyn: ", e);
            player.post2(102, () -> {
                bindImageRes(player);
            });
            return;
        }
        player.post2(102, () -> {
            bindImageResSync(lock, player);
        });
    }

    @Override
    protected void onUpdateTexture(Semaphore lock) {
        // Updates are skipped until a bind has created both the cache and the renderer.
        if (bitmapCache == null) {
            return;
        }
        if (renderer == null) {
            return;
        }
        // computation process
        if (renderer.getFilter() instanceof SurfaceTextureRenderer) {
            ((SurfaceTextureRenderer) (renderer.getFilter())).advance(getTextureUpdateTime());
        }
        // rendering process
        if (lock == null) {
            // A null lock means a posted render. Otherwise doRenderSync is given the lock so the
            // caller can wait for the frame.
            doRender(null);
        } else {
            doRenderSync(null, lock);
        }
    }
}
