/*
 * Shows a video file as a texture. The metadata marks the source as video, and binding queues a
 * VpTextureEffect pipeline aimed at the seek time captured when the bind was requested. Seeks
 * retarget that effect on the player. The synchronous variants take a semaphore permit before
 * queuing and release it in the queued task once the work is done. Texture updates only queue a
 * render; the frame position changes only through setTargetTimeUs during bind and seek.
 */
package app.holder2;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prilaren.templateRender.bean.mv.ClipResBean;

import decode.MediaInfo;
import app.model.MediaType2;

import effects.AbstractRenderer;
import effects.VpTextureEffect;

import player.PlaybackHost;

import java.util.concurrent.Semaphore;

public class VideoHolder extends VisualMediaHolder {

    public VideoHolder(@NonNull PlaybackHost player, @NonNull ClipResBean resBean) {
        super(player, resBean);
    }

    @Override
    protected MediaInfo createMediaMeta() {
        return new MediaInfo(
                MediaType2.VIDEO,
                mResBean.getResInfo().resPath, null,
                0);
    }

    @Override
    protected void onBindResFile() {
        PlaybackHost player = playerRef.get();
        if (player == null) {
            Log.e("VideoHolder", "onBindVideoRes: Player is null");
            return;
        }

        // curSeekTime is read now, so the texture starts at the seek time that was current when
        // binding was requested, not when the task runs.
        long seekToTimeUs = curSeekTime;
        player.post2(102, () -> createVideoTexture(seekToTimeUs, player));
    }

    @Override
    protected void onBindResFileSyn(@NonNull Semaphore waitSema) {
        PlaybackHost p = playerRef.get();
        if (p == null) {
            Log.e("VideoHolder", "onBindVideoResSyn: Player is null");
            return;
        }

        try {
            waitSema.acquire();
        } catch (InterruptedException e) {
            Log.e("VideoHolder", "onBindResFileSyn: ", e);
            waitSema.acquireUninterruptibly();
            Thread.currentThread().interrupt();
        }

        long seekToTimeUs = curSeekTime;
        p.post2(102, () -> createVideoTextureSync(waitSema, seekToTimeUs, p));
    }

    @Override
    protected void onResSeekTo(long localTimeUs, @Nullable Semaphore waitSema) {
        Log.e("VideoHolder", "onResSeekTo: " + localTimeUs);
        PlaybackHost player = playerRef.get();
        if (player == null) {
            Log.e("VideoHolder", "onResSeekTo: Player is null");
            return;
        }

        if (waitSema != null) {
            try {
                waitSema.acquire();
            } catch (InterruptedException e) {
                Log.e("VideoHolder", "onResSeekTo: ", e);
            }
        }

        // The seek is queued with code 101, the same code the render requests use. seekSync
        // returns the permit when one was passed.
        player.post2(101, () -> seekSync(localTimeUs, waitSema));
    }

    @Override
    public void updateTextureInner(@Nullable Semaphore sema) {
        Log.e("VideoHolder", "updateTextureInner: ");
        // No frame advance happens here; a null sema selects a queued render, and a non-null one
        // selects a render the caller can wait for.
        if (sema == null) {
            renderAsync(null);
        } else {
            renderSync(null, sema);
        }
    }

    private void createVideoTexture(long seekToTimeUs, @NonNull PlaybackHost player) {
        // When the pipeline is already built, or the metadata was rejected, no new renderer is
        // made.
        if (mediaMeta == null || renderPipeline != null || frameBuffer != null) {
            return;
        }

        int[] wh = calLimitedResSize(mediaMeta.getWidth(), mediaMeta.getHeight());
        VpTextureEffect vpRenderer = new VpTextureEffect(mediaMeta, wh[0] * wh[1]);
        vpRenderer.setTransform(prepareCrop());
        vpRenderer.setTargetTimeUs(seekToTimeUs, false);

        createPipeline(player.getTexturePool(), vpRenderer);
        createFrameBuffer(player.getTexturePool());

        // The first draw is delayed by one second and passes swapBuffers false.
        player.postDelayed(102, this::drawLater, 1000);
    }

    private void drawLater() {
        drawFrame(false);
    }

    private void createVideoTextureSync(@NonNull Semaphore waitSema, long seekToTimeUs, @NonNull PlaybackHost player) {
        // Only the metadata is checked here. createPipeline and createFrameBuffer themselves keep
        // any objects that already exist.
        if (mediaMeta == null) {
            waitSema.release();
            return;
        }

        int[] wh = calLimitedResSize(mediaMeta.getWidth(), mediaMeta.getHeight());
        VpTextureEffect vpRenderer = new VpTextureEffect(mediaMeta, wh[0] * wh[1]);
        vpRenderer.setTransform(prepareCrop());
        vpRenderer.setTargetTimeUs(seekToTimeUs, false);

        createPipeline(player.getTexturePool(), vpRenderer);
        createFrameBuffer(player.getTexturePool());

        drawFrame(true);

        waitSema.release();
    }

    private void seekSync(long localTimeUs, @Nullable Semaphore waitSema) {
        applySeek(localTimeUs);
        if (waitSema != null) {
            waitSema.release();
        }
    }

    private void applySeek(long localTimeUs) {
        // A seek that arrives before the pipeline exists is dropped.
        if (renderPipeline == null) {
            return;
        }
        AbstractRenderer vRenderer = renderPipeline.getFilter();
        // Only a VpTextureEffect filter takes a target time; any other filter leaves the seek
        // unapplied.
        if (vRenderer instanceof VpTextureEffect) {
            ((VpTextureEffect) vRenderer).setTargetTimeUs(localTimeUs, false);
        }
    }
}
