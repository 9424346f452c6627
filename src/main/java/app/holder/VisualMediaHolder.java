/*
 * Base for holders that draw a visual clip through a LayerGroup into a pooled frame buffer. The
 * constructor builds media info with the subclass's createMediaMeta, writes it back into the
 * clip's resInfo when requested, and drops info that is not valid. Subclasses create the renderer
 * and the frame buffer on the player's thread. doRender and doRenderSync post code-101 render
 * tasks, and releaseGlRes posts a code-103 cleanup. The sync variants acquire the caller's
 * semaphore before posting, and the posted task releases it. The exposed texture is the frame
 * buffer's colour attachment, or -1.
 */
package app.holder;

import android.util.Log;

import com.prilaren.libtemplate.bean.res.ClipResBean;

import java.lang.ref.WeakReference;
import java.util.concurrent.Semaphore;

import app.gl.FrameBuffer;
import app.geometry2.FloatBox;
import app.layer.LayerGroup;
import app.render.TextureSizeCalculator;
import app.render2.BaseTextureHolder;

import decode.MediaInfo;

import effects.AbstractRenderer;

import layout.RenderContext;

import player.PlaybackHost;
import player.Timeline;

public abstract class VisualMediaHolder extends BaseTextureHolder {

    /**
     * Weak, so the holder does not keep the player alive; onRelease clears it.
     */
    protected final WeakReference<PlaybackHost> playerRef;
    /**
     * One FloatBox is reused, so every buildCropTransform call returns the same object refilled
     * with the current crop.
     */
    private final FloatBox cropTransform = new FloatBox();
    protected Timeline timeline;
    protected LayerGroup renderer;
    protected FrameBuffer renderTarget;
    protected MediaInfo mediaMeta;

    public VisualMediaHolder(PlaybackHost PlaybackHost, Timeline timeline, ClipResBean clipData) {
        super(clipData);
        playerRef = new WeakReference<>(PlaybackHost);
        this.timeline = timeline;
        // initMediaMeta is overridable and runs inside this constructor, before any subclass
        // constructor body. A subclass field set there keeps its value only if it has no
        // initializer.
        initMediaMeta();
    }

    protected FloatBox buildCropTransform() {
        // cropRegion holds x, y, width and height at indexes 0 to 3.
        cropTransform.setPosition(clipBean.resInfo.cropRegion[0], clipBean.resInfo.cropRegion[1]);
        cropTransform.setSize(clipBean.resInfo.cropRegion[2], clipBean.resInfo.cropRegion[3]);
        return cropTransform;
    }

    @Override
    protected void onRelease(Semaphore signal) {
        // GL release runs first because it needs playerRef; clearing the reference first would
        // make it log and return without freeing anything.
        releaseGlRes(signal);
        mediaMeta = null;
        playerRef.clear();
        timeline = null;
    }

    @Override
    protected void onUnbind() {
        // A null signal makes the release fully asynchronous, with no waiting.
        releaseGlRes(null);
    }

    protected void doRender(Runnable beforeRender) {
        PlaybackHost PlaybackHost = playerRef.get();
        if (PlaybackHost == null) {
            Log.e("VisualMediaHolder", "doRender: Player is null");
            return;
        }

        PlaybackHost.post2(101, () -> {
            if (beforeRender != null) {
                beforeRender.run();
            }
            renderFrame(false);
        });
    }

    protected void doRenderSync(Runnable beforeRender, Semaphore signal) {
        PlaybackHost PlaybackHost = playerRef.get();
        if (PlaybackHost == null) {
            Log.e("VisualMediaHolder", "doRenderSyn: Player is null");
            return;
        }
        try {
            // The permit is held until the posted task has rendered and flushed. If the wait is
            // interrupted, nothing is posted.
            signal.acquire();
        } catch (InterruptedException e) {
            Log.e("VisualMediaHolder", "doRenderSyn: ", e);
            Thread.currentThread().interrupt();
            return;
        }
        PlaybackHost.post2(101, () -> {
            if (beforeRender != null) {
                beforeRender.run();
            }
            renderFrame(true);
            signal.release();
        });
    }

    protected void createRenderer(RenderContext resPool, AbstractRenderer imageRenderer) {
        if (renderer == null) {
            // Created only once; later calls keep the first renderer until releaseGlRes clears it.
            renderer = new LayerGroup(new TextureSizeCalculator(), resPool, imageRenderer);
            renderer.setSize(getRenderW(), getRenderH());
        }
    }

    protected void createFrameBuffer(RenderContext resPool) {
        if (renderTarget == null) {
            // The pooled buffer is sized to the render size and tagged with "FB_" plus the
            // resource id.
            renderTarget = resPool.obtainFrameBuffer(1, getRenderW(),
                    getRenderH(), "FB_" + clipBean.getResID());
        }
    }

    protected void initMediaMeta() {
        mediaMeta = createMediaMeta();
        if (clipBean.resInfo.requestParams) {
            applyMediaMeta(mediaMeta);
            clipBean.resInfo.requestParams = false;
        }
        // createMediaMeta must return a non-null object. Invalid info is checked after the
        // write-back and set to null, which makes binding skip this clip.
        if (!mediaMeta.isValid()) {
            Log.e("VisualMediaHolder", "initMediaMetaData: mmd is not ok!");
            mediaMeta = null;
        }
    }

    protected abstract MediaInfo createMediaMeta();

    protected void releaseGlRes(Semaphore signal) {
        PlaybackHost PlaybackHost = playerRef.get();
        if (PlaybackHost == null) {
            Log.e("VisualMediaHolder", "releaseGlRes: Player is null");
            return;
        }

        Semaphore held = signal;
        if (signal != null) {
            try {
                signal.acquire();
            } catch (InterruptedException e) {
                Log.e("VisualMediaHolder", "releaseGlRes: ", e);
                Thread.currentThread().interrupt();
                held = null;
            }
        }
        final Semaphore permit = held;

        final LayerGroup rr = renderer;
        final FrameBuffer rt = renderTarget;
        renderer = null;
        renderTarget = null;

        PlaybackHost.post2(103, () -> {
            if (rr != null) {
                rr.reset();
            }
            if (rt != null) {
                PlaybackHost.getTexturePool().recycle(rt);
            }
            if (permit != null) {
                permit.release();
            }
        });
    }

    protected void applyMediaMeta(MediaInfo mediaInfo) {
        // Rotation, size and crop are copied only from valid info. Duration, local range, audio
        // flag, volume 1 and speed 1 are always reset.
        if (mediaInfo.isValid()) {
            clipBean.resInfo.rotDegree = mediaInfo.rotation;
            clipBean.resInfo.setSrcWHSize(mediaInfo.getWidth(), mediaInfo.getHeight());
            applyCrop(mediaInfo.getAspectRatio());
        }

        clipBean.resInfo.srcDuration = mediaInfo.duration;
        clipBean.resInfo.setLocalStartTime(0);
        // E.g. startTime 1000 and endTime 4000 give a local range of 0 to 3000.
        clipBean.resInfo.setLocalEndTime(endTime - startTime);

        clipBean.resInfo.hasAudio = mediaInfo.hasAudio;
        clipBean.resInfo.setVolume(1);

        clipBean.resInfo.setSpeed(1f);
    }

    protected void renderFrame(boolean glFinish) {
        if (renderer != null && renderTarget != null) {
            renderer.render(renderTarget);
            if (glFinish) {
                // Only the sync paths flush, so their permit is released after the GPU work is
                // done.
                flushGpu();
            }
        }
    }

    @Override
    protected void onSeek(long localTimeMs, Semaphore signal) {

    }

    @Override
    protected int getTextureHandle() {
        // Returns -1 while nothing is bound or after releaseGlRes.
        return renderTarget != null && renderTarget.getColorAttachment() != null ?
                renderTarget.getColorAttachment().id() : -1;
    }

    @Override
    protected void onUpdateTexture(Semaphore signal) {

    }
}
