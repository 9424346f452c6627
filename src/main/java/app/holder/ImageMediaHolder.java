/*
 * A VisualMediaHolder for still images, with an optional cutout mask. Binding builds the main
 * renderer and frame buffer. If the clip has a mask path, it also builds a second, masked renderer
 * that draws into an "FB_CUT_" buffer, and getSlot exposes that buffer. Bind work is posted to the
 * player with code 102. The async bind renders its first frame 1000 ms later; the sync bind
 * renders at once and then releases the caller's semaphore. Release detaches all four GL objects
 * from the fields and posts code 103 to reset and recycle them. The player is held weakly, and
 * each entry point logs and returns when it is gone.
 */
package app.holder;

import android.text.TextUtils;
import android.util.Log;

import com.prilaren.libtemplate.bean.res.ClipResBean;

import java.util.concurrent.Semaphore;

import app.gl.FrameBuffer;
import app.layer.LayerGroup;
import app.render.TextureSizeCalculator;
import app.render2.RenderSource;

import decode.MediaInfo;
import app.model.MediaType2;

import effects.ImageRenderer;
import effects.MaskedImageRenderer;
import effects.SampledImageRenderer;

import player.PlaybackHost;

public class ImageMediaHolder extends VisualMediaHolder implements RenderSource {

    /**
     * These stay null unless the clip has a valid mask and bind has run; releaseGlRes sets them
     * back to null.
     */
    protected LayerGroup cutoutRenderer;
    protected MediaInfo cutoutMaskMeta;
    protected FrameBuffer cutoutFrameBuffer;

    public ImageMediaHolder(PlaybackHost PlaybackHost, ClipResBean clipData) {
        super(PlaybackHost, null, clipData);
    }

    @Override
    protected void onBind() {
        // The weak reference is empty once the player is collected or onRelease has cleared it.
        PlaybackHost PlaybackHost = playerRef.get();
        if (PlaybackHost == null) {
            Log.e("ImageHolder", "onBindImageRes: Player is null");
            return;
        }

        // GL objects are created inside the posted task on the player's side, not on the calling
        // thread.
        PlaybackHost.post2(102, () -> {
            bindImageRes(PlaybackHost);
        });
    }

    @Override
    protected void onBindSync(Semaphore signal) {
        PlaybackHost PlaybackHost = playerRef.get();
        if (PlaybackHost == null) {
            Log.e("ImageHolder", "onBindImageResSyn: Player is null");
            return;
        }
        try {
            // The permit taken here is given back by bindImageResSync after the first frame, so
            // another thread acquiring the same semaphore waits for the bind to finish.
            signal.acquire();
        } catch (InterruptedException e) {
            Log.e("ImageHolder", "onBindResFileSyn: ", e);
            Thread.currentThread().interrupt();
            // When interrupted it binds asynchronously with no permit held, so nothing is released
            // later.
            PlaybackHost.post2(102, () -> {
                bindImageRes(PlaybackHost);
            });
            return;
        }
        PlaybackHost.post2(102, () -> {
            bindImageResSync(signal, PlaybackHost);
        });
    }

    @Override
    protected void initMediaMeta() {
        super.initMediaMeta();
        if (!TextUtils.isEmpty(clipBean.resInfo.cutoutMaskPath)) {
            // Mask info exists only for a non-empty mask path; while it is null, bind skips the
            // cutout renderer entirely.
            cutoutMaskMeta = new MediaInfo(MediaType2.IMAGE, clipBean.resInfo.cutoutMaskPath, null, 0);
        }
    }

    @Override
    protected MediaInfo createMediaMeta() {
        MediaInfo mediaInfo = new MediaInfo(MediaType2.IMAGE, clipBean.resInfo.resPath, null, 0);
        // A still image gets the largest possible duration so it never reaches its end on the
        // timeline.
        mediaInfo.duration = Long.MAX_VALUE;
        return mediaInfo;
    }


    @Override
    protected void renderFrame(boolean flush) {
        super.renderFrame(flush);
        // The cutout pass runs after the main frame, and only when both cutout objects have been
        // bound.
        if (cutoutRenderer != null && cutoutFrameBuffer != null) {
            cutoutRenderer.render(cutoutFrameBuffer);
        }
    }

    @Override
    protected void releaseGlRes(Semaphore signal) {
        PlaybackHost PlaybackHost = playerRef.get();
        if (PlaybackHost == null) {
            Log.e("ImageHolder", "releaseGlRes: Player is null");
            return;
        }

        // held ends up null when no signal was given or the acquire was interrupted, so the
        // cleanup task releases only a permit that was actually taken.
        Semaphore held = signal;
        if (signal != null) {
            try {
                signal.acquire();
            } catch (InterruptedException e) {
                Log.e("ImageHolder", "releaseGlRes: ", e);
                Thread.currentThread().interrupt();
                held = null;
            }
        }
        final Semaphore permit = held;

        // Fields are snapshotted and nulled before posting. This thread then cannot reach objects
        // the task is about to destroy, and a later bind sees nulls and rebuilds.
        final LayerGroup rr = renderer;
        final LayerGroup crr = cutoutRenderer;
        final FrameBuffer rt = renderTarget;
        final FrameBuffer crt = cutoutFrameBuffer;

        renderer = null;
        cutoutRenderer = null;
        renderTarget = null;
        cutoutFrameBuffer = null;

        PlaybackHost.post2(103, () -> releaseCutoutRes(rr, crr, rt, PlaybackHost, crt, permit));
    }

    private void bindImageRes(PlaybackHost PlaybackHost) {
        // The guard makes bind a no-op when the media info is invalid or resources are already
        // bound.
        if (mediaMeta != null && renderTarget == null && renderer == null) {

            int[] size = scaleSize(mediaMeta.getWidth(), mediaMeta.getHeight());
            // The second argument is the pixel count of the scaled size; e.g. a scaled 1080×720
            // gives 777600.
            ImageRenderer er = new SampledImageRenderer(PlaybackHost.getHandler(), size[0] * size[1], mediaMeta);
            er.setTransform(buildCropTransform());
            er.preload();
            createRenderer(PlaybackHost.getTexturePool(), er);

            createFrameBuffer(PlaybackHost.getTexturePool());

            if (cutoutMaskMeta != null) {
                // The mask renderer uses the same scaled size and crop as the main image, so both
                // outputs line up.
                size = scaleSize(mediaMeta.getWidth(), mediaMeta.getHeight());
                ImageRenderer cutoutEr = new MaskedImageRenderer(PlaybackHost.getHandler(), size[0] * size[1], mediaMeta, cutoutMaskMeta);
                cutoutEr.setTransform(buildCropTransform());
                cutoutEr.preload();
                cutoutRenderer = new LayerGroup(new TextureSizeCalculator(), PlaybackHost.getTexturePool(), cutoutEr);
                cutoutRenderer.setSize(getRenderW(), getRenderH());
                cutoutFrameBuffer = PlaybackHost.getTexturePool().obtainFrameBuffer(1, getRenderW(),
                        getRenderH(), "FB_CUT_" + clipBean.getResID());
            }

            // The async path draws its first frame 1000 ms later on the same code-102 queue.
            PlaybackHost.postDelayed(102, this::renderFrameAsync, 1000);
        }
    }

    private void bindImageResSync(Semaphore signal, PlaybackHost PlaybackHost) {
        if (mediaMeta != null && renderTarget == null && renderer == null) {
            int[] size = scaleSize(mediaMeta.getWidth(), mediaMeta.getHeight());
            ImageRenderer er = new SampledImageRenderer(PlaybackHost.getHandler(), size[0] * size[1], mediaMeta);
            er.setTransform(buildCropTransform());
            er.preload();
            createRenderer(PlaybackHost.getTexturePool(), er);
            createFrameBuffer(PlaybackHost.getTexturePool());
            if (cutoutMaskMeta != null) {
                size = scaleSize(mediaMeta.getWidth(), mediaMeta.getHeight());
                ImageRenderer cutoutEr = new MaskedImageRenderer(PlaybackHost.getHandler(), size[0] * size[1], mediaMeta, cutoutMaskMeta);
                cutoutEr.setTransform(buildCropTransform());
                cutoutEr.preload();
                cutoutRenderer = new LayerGroup(new TextureSizeCalculator(), PlaybackHost.getTexturePool(), cutoutEr);
                cutoutRenderer.setSize(getRenderW(), getRenderH());
                cutoutFrameBuffer = PlaybackHost.getTexturePool().obtainFrameBuffer(1, getRenderW(),
                        getRenderH(), "FB_CUT_" + clipBean.getResID());
            }

            // renderFrame(true) also calls flushGpu, so the frame is finished before the permit is
            // released.
            renderFrame(true);
            signal.release();
        } else {
            // The permit is released even when nothing was bound, so the waiting caller is not
            // left blocked.
            signal.release();
        }
    }

    private void renderFrameAsync() {
        renderFrame(false);
    }

    private void releaseCutoutRes(LayerGroup rr, LayerGroup crr, FrameBuffer rt, PlaybackHost PlaybackHost, FrameBuffer crt, Semaphore signal) {
        // Any of these can be null if bind never ran or built only part of the set.
        if (rr != null) {
            rr.reset();
        }
        if (crr != null) {
            crr.reset();
        }
        if (rt != null) {
            PlaybackHost.getTexturePool().recycle(rt);
        }
        if (crt != null) {
            PlaybackHost.getTexturePool().recycle(crt);
        }

        // permit is null when no signal was passed or the acquire was interrupted.
        if (signal != null) {
            signal.release();
        }
    }

    /**
     * the texture id of the cutout rendering result of current holder.
     *
     * @return the target slot if succeeded, -1 if fail
     */
    @Override
    public int getSlot() {
        // Returns -1 until a cutout buffer with a colour attachment exists, which means no mask or
        // not yet bound.
        return cutoutFrameBuffer != null && cutoutFrameBuffer.getColorAttachment() != null ?
                cutoutFrameBuffer.getColorAttachment().id() : -1;
    }

    /**
     * see if current playable/holder is ready to play or not
     *
     * @return true is could play or false
     */
    @Override
    public boolean isReady() {
        // Always true, whether or not bind has run.
        return true;
    }
}
