/*
 * Plays a video clip through a VpTextureEffect drawn into a frame buffer from the player's texture
 * pool. Binding captures the holder's current time. A posted task then builds the effect with the
 * crop transform, aims it at that time converted to local time, and renders. Seeks and texture
 * updates are posted as well. The sync variants take a permit from the caller's semaphore before
 * posting and release it when the task ends.
 */
package app.holder;

import android.util.Log;

import com.prilaren.libtemplate.bean.res.ClipResBean;

import decode.MediaInfo;

import app.model.MediaType2;

import effects.AbstractRenderer;

import effects.VpTextureEffect;

import java.util.concurrent.Semaphore;

import player.PlaybackHost;

import player.Timeline;

public class VideoHolder extends VisualMediaHolder {

    public VideoHolder(PlaybackHost player,
                       Timeline session,
                       ClipResBean clipBean) {
        super(player, session, clipBean);
    }

    private void scheduledRender() {
        renderFrame(false);
    }

    private void bindVideoRes(long time, PlaybackHost player) {
        // Builds only when nothing is bound yet, so repeated binds keep the existing effect. The
        // delayed render one second later is queued only after a fresh build.
        if (mediaMeta != null && renderer == null && renderTarget == null) {
            int[] size = scaleSize(mediaMeta.getWidth(), mediaMeta.getHeight());
            // computation process
            VpTextureEffect texRenderer = new VpTextureEffect(mediaMeta, size[0] * size[1]);
            texRenderer.setTransform(buildCropTransform());
            texRenderer.setTargetTimeUs(toLocalTime(time), false);
            createRenderer(player.getTexturePool(), texRenderer);
            createFrameBuffer(player.getTexturePool());
            player.postDelayed(102, this::scheduledRender, 1000);
        }
    }

    private void bindVideoResSync(Semaphore lock, long time, PlaybackHost player) {
        // The early exit releases the permit so a waiter does not block. When resources already
        // exist, the method still renders a frame before releasing.
        if (mediaMeta == null) {
            lock.release();
            return;
        }
        if (renderer == null && renderTarget == null) {
            int[] size = scaleSize(mediaMeta.getWidth(), mediaMeta.getHeight());
            // computation process
            VpTextureEffect texRenderer = new VpTextureEffect(mediaMeta, size[0] * size[1]);
            texRenderer.setTransform(buildCropTransform());
            texRenderer.setTargetTimeUs(toLocalTime(time), false);
            createRenderer(player.getTexturePool(), texRenderer);
            createFrameBuffer(player.getTexturePool());
        }
        renderFrame(true);
        lock.release();
    }

    private void seekVideoAsync(long localTime, Semaphore lock) {
        seekVideo(localTime);
        if (lock != null) {
            lock.release();
        }
    }

    private void seekVideo(long time) {
        // Before bind there is no renderer, so a seek is dropped rather than stored. Only a
        // VpTextureEffect filter is retargeted.
        if (renderer == null) {
            return;
        }
        AbstractRenderer filter = renderer.getFilter();
        if (filter instanceof VpTextureEffect) {
            ((VpTextureEffect) filter).setTargetTimeUs(time, false);
        }
    }

    @Override
    protected MediaInfo createMediaMeta() {
        // No duration is set here, unlike the frame-sequence holder, so it stays whatever
        // MediaInfo provides.
        return new MediaInfo(MediaType2.VIDEO, clipBean.resInfo.resPath, null, 0);
    }

    @Override
    protected void onBind() {
        PlaybackHost player = playerRef.get();
        if (player == null) {
            Log.e("VideoHolder", "onBindVideoRes: Player is null");
            return;
        }
        // Copied to a local before posting, so the task uses the time at the moment of the call
        // rather than a later value of the field.
        long currentTime = this.currentTime;
        player.post2(102, () -> {
            bindVideoRes(currentTime, player);
        });
    }

    @Override
    protected void onBindSync(Semaphore lock) {
        PlaybackHost player = playerRef.get();
        if (player == null) {
            Log.e("VideoHolder", "onBindVideoResSyn: Player is null");
            return;
        }
        long currentTime = this.currentTime;
        try {
            // On interrupt, the flag is restored and the plain async bind is posted, so nothing
            // waits on the result.
            lock.acquire();
        } catch (InterruptedException e) {
            Log.e("VideoHolder", "onBindResFileSyn: ", e);
            Thread.currentThread().interrupt();
            player.post2(102, () -> {
                bindVideoRes(currentTime, player);
            });
            return;
        }

        player.post2(102, () -> {
            bindVideoResSync(lock, currentTime, player);
        });
    }

    @Override
    protected void onSeek(long localTime, Semaphore lock) {
        PlaybackHost player = playerRef.get();
        if (player == null) {
            Log.e("VideoHolder", "onResSeekTo: Player is null");
            return;
        }
        // A null lock means the seek is only posted. Otherwise seekVideoAsync releases the lock
        // after retargeting.
        if (lock != null) {
            try {
                lock.acquire();
            } catch (InterruptedException e) {
                Log.e("VideoHolder", "onResSeekTo: ", e);
            }
        }

        // Seeks go on id 101, the same id the text holder uses for renders, while binds use 102.
        player.post2(101, () -> {
            seekVideoAsync(localTime, lock);
        });
    }

    @Override
    public void onUpdateTexture(Semaphore lock) {
        if (lock == null) {
            doRender(null);
        } else {
            doRenderSync(null, lock);
        }
    }
}
