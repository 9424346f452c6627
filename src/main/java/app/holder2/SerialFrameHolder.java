/*
 * Plays a folder of still frames as a texture. A SerialFramesModel built from the clip supplies
 * the frames, a SurfaceTextureRenderer reads them through this holder's BitmapCache, and the base
 * holder's pipeline and framebuffer draw them. Binding queues the setup on the player and then
 * either draws after a second or draws at once and returns a semaphore permit. Each texture update
 * first moves the renderer to the current time and then queues a render. Release hands the GL
 * objects to the player for recycling and empties the bitmap cache.
 */
package app.holder2;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.gl.FrameBuffer;
import app.layer.LayerGroup;

import com.prilaren.templateRender.bean.mv.ClipResBean;

import galtatec.BitmapCache;

import decode.MediaInfo;
import app.model.MediaType2;

import effects.SurfaceTextureRenderer;

import player.PlaybackHost;

import java.util.concurrent.Semaphore;

public class SerialFrameHolder extends VisualMediaHolder {

    /**
     * Created on the first setup and kept by releaseGlRes, so cached frames outlive a GL rebuild;
     * only _releaseHolder empties it.
     */
    private BitmapCache bitmapCache;

    public SerialFrameHolder(@NonNull PlaybackHost player, @NonNull ClipResBean resBean) {
        super(player, resBean);
    }

    @Override
    protected void initMediaMeta() {
        super.initMediaMeta();
    }

    @Override
    protected MediaInfo createMediaMeta() {
        MediaInfo mmd = new MediaInfo(
                MediaType2.IMAGE,
                mResBean.getResInfo().resPath, null,
                0);
        mmd.duration = Long.MAX_VALUE;
        return mmd;
    }

    @Override
    protected void onBindResFile() {
        PlaybackHost player = playerRef.get();
        if (player == null) {
            Log.e("SerialFrameHolder", "onBindImageRes: Player is null");
            return;
        }
        player.post2(102, () -> createFrameTexture(player));
    }

    @Override
    protected void onBindResFileSyn(@NonNull Semaphore waitSema) {
        PlaybackHost p = playerRef.get();
        if (p == null) {
            Log.e("SerialFrameHolder", "onBindImageResSyn: Player is null");
            return;
        }

        try {
            waitSema.acquire();
        } catch (InterruptedException e) {
            Log.e("SerialFrameHolder", "onBindResFileSyn: ", e);
            waitSema.acquireUninterruptibly();
            Thread.currentThread().interrupt();
        }

        p.post2(102, () -> createFrameTextureSync(waitSema, p));
    }

    private void createFrameTexture(@NonNull PlaybackHost player) {
        if (mediaMeta == null || frameBuffer != null || renderPipeline != null) {
            return;
        }

        int[] wh = calLimitedResSize(mediaMeta.getWidth(), mediaMeta.getHeight());

        ClipResBean resBean = getResBean();
        // With no resource bean no pipeline is built, and the delayed drawFrame then finds none
        // and draws nothing.
        if (resBean != null) {
            if (bitmapCache == null) {
                bitmapCache = new BitmapCache();
                // The limit is 20 * 1024 * 1024 = 20,971,520, in whatever units BitmapCache
                // measures size.
                bitmapCache.setMaxSize(20 * 1024 * 1024);
            }

            SerialFramesModel framesModel = new SerialFramesModel(resBean);
            // The renderer receives the shared cache and the area of the limited size; for wh =
            // {640, 360} that area is 230,400.
            SurfaceTextureRenderer surfaceTexRenderer = new SurfaceTextureRenderer(bitmapCache, framesModel, wh[0] * wh[1]);

            createPipeline(player.getTexturePool(), surfaceTexRenderer);
            createFrameBuffer(player.getTexturePool());
        }

        player.postDelayed(102, this::drawLater, 1000);
    }

    private void drawLater() {
        drawFrame(false);
    }

    private void createFrameTextureSync(@NonNull Semaphore waitSema, @NonNull PlaybackHost player) {
        if (mediaMeta == null || frameBuffer != null || renderPipeline != null) {
            waitSema.release();
            return;
        }

        int[] wh = calLimitedResSize(mediaMeta.getWidth(), mediaMeta.getHeight());

        ClipResBean resBean = getResBean();
        // The permit at the end is released even when this branch is skipped, so the waiting
        // caller is not left blocked.
        if (resBean != null) {
            if (bitmapCache == null) {
                bitmapCache = new BitmapCache();
                bitmapCache.setMaxSize(20 * 1024 * 1024);
            }

            SerialFramesModel framesModel = new SerialFramesModel(resBean);
            SurfaceTextureRenderer surfaceTexRenderer = new SurfaceTextureRenderer(bitmapCache, framesModel, wh[0] * wh[1]);

            createPipeline(player.getTexturePool(), surfaceTexRenderer);
            createFrameBuffer(player.getTexturePool());
        }

        // Unlike the asynchronous path, this draws immediately with swapBuffers true, so the frame
        // is finished before the permit is returned.
        drawFrame(true);

        waitSema.release();
    }

    @Override
    protected void updateTextureInner(@Nullable Semaphore sema) {
        // Without a cache or a pipeline nothing has been set up yet, so there is nothing to
        // advance or draw.
        if (bitmapCache == null) {
            return;
        }
        if (renderPipeline == null) {
            return;
        }
        // advance runs on the calling thread and returns before the render is queued, so the
        // queued draw runs after the renderer has moved to getCurrTime().
        if (renderPipeline.getFilter() instanceof SurfaceTextureRenderer) {
            ((SurfaceTextureRenderer) renderPipeline.getFilter()).advance(getCurrTime());
        }
        if (sema == null) {
            renderAsync(null);
        } else {
            renderSync(null, sema);
        }
    }

    @Override
    protected void _releaseHolder(@Nullable Semaphore sema) {
        // The base release runs first, while the player is still referenced, so the GL objects can
        // be queued for recycling. The cache is then trimmed to size 0 and releaseAll(true) is
        // called.
        super._releaseHolder(sema);
        if (bitmapCache != null) {
            bitmapCache.trimToSize(0);
            bitmapCache.releaseAll(true);
        }
    }

    @Override
    protected void releaseGlRes(@Nullable Semaphore sema) {
        PlaybackHost player = playerRef.get();
        if (player == null) {
            Log.e("SerialFrameHolder", "releaseGlRes: Player is null");
            return;
        }

        if (sema != null) {
            try {
                sema.acquire();
            } catch (InterruptedException e) {
                Log.e("SerialFrameHolder", "releaseGlRes: ", e);
                sema.acquireUninterruptibly();
                Thread.currentThread().interrupt();
            }
        }

        // The fields are cleared on the calling thread before the handoff, so a later drawFrame or
        // bind sees no objects while the old ones still wait to be recycled.
        LayerGroup oldGroup = renderPipeline;
        FrameBuffer oldFB = frameBuffer;
        renderPipeline = null;
        frameBuffer = null;

        player.post2(103, () -> releaseFrameGl(oldGroup, oldFB, player, sema));
    }

    /**
     * Static, so the queued lambda captures only the old objects, the player and the semaphore,
     * not this holder. The permit taken in releaseGlRes is released last, after the reset and
     * recycle.
     */
    private static void releaseFrameGl(
            @Nullable LayerGroup renderPipeline, @Nullable FrameBuffer frameBuffer,
            @NonNull PlaybackHost player, @Nullable Semaphore sema) {
        if (renderPipeline != null) {
            renderPipeline.reset();
        }
        if (frameBuffer != null) {
            player.getTexturePool().recycle(frameBuffer);
        }
        if (sema != null) {
            sema.release();
        }
    }

    @Override
    protected void drawFrame(boolean swapBuffers) {
        super.drawFrame(swapBuffers);
    }
}
