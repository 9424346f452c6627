/*
 * Binds a still image from the clip's resPath into the texture that the base holder exposes.
 * createMediaMeta describes the source as an image with unbounded duration. A bind request queues
 * the renderer, pipeline and framebuffer setup on the player through post2. The asynchronous bind
 * draws one second after setup. The synchronous bind draws at once and then returns the semaphore
 * permit its caller took, so a further acquire on that semaphore waits until the texture exists.
 */
package app.holder2;

import android.util.Log;

import androidx.annotation.NonNull;

import com.prilaren.templateRender.bean.mv.ClipResBean;

import decode.MediaInfo;
import app.model.MediaType2;

import effects.ImageRenderer;
import effects.SampledImageRenderer;

import player.PlaybackHost;

import java.util.concurrent.Semaphore;

public class ImageHolder extends VisualMediaHolder {

    public ImageHolder(@NonNull PlaybackHost player, @NonNull ClipResBean resBean) {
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
        // applyMediaMeta copies Long.MAX_VALUE into srcDuration, so the source length never ends
        // the clip.
        mmd.duration = Long.MAX_VALUE;
        return mmd;
    }

    @Override
    protected void onBindResFile() {
        PlaybackHost player = playerRef.get();
        if (player == null) {
            Log.e("ImageHolder", "onBindImageRes: Player is null");
            return;
        }
        player.post2(102, () -> createImageTexture(player));
    }

    @Override
    protected void onBindResFileSyn(@NonNull Semaphore waitSema) {
        PlaybackHost p = playerRef.get();
        if (p == null) {
            Log.e("ImageHolder", "onBindImageResSyn: Player is null");
            return;
        }

        try {
            // The permit stays taken until createImageTextureSync releases it, and it does so on
            // its early-return path too.
            waitSema.acquire();
        } catch (InterruptedException e) {
            Log.e("ImageHolder", "onBindResFileSyn: ", e);
            // On interrupt the permit is still taken before the interrupt flag is restored, which
            // keeps this acquire paired with the release in the queued task.
            waitSema.acquireUninterruptibly();
            Thread.currentThread().interrupt();
        }

        p.post2(102, () -> createImageTextureSync(waitSema, p));
    }

    private void createImageTexture(@NonNull PlaybackHost player) {
        // A repeated bind finds the objects already built and does nothing, and so does a bind
        // after initMediaMeta rejected the metadata.
        if (mediaMeta == null || frameBuffer != null || renderPipeline != null) {
            return;
        }
        // Image Render
        int[] wh = calLimitedResSize(mediaMeta.getWidth(), mediaMeta.getHeight());
        ImageRenderer imageRenderer = new SampledImageRenderer(player.getHandler(), wh[0] * wh[1], mediaMeta);
        imageRenderer.setTransform(prepareCrop());
        imageRenderer.preload(); // 可以在这里解码图片

        createPipeline(player.getTexturePool(), imageRenderer);
        createFrameBuffer(player.getTexturePool());

        player.postDelayed(102, this::drawImageLater, 1000);
    }

    private void drawImageLater() {
        drawFrame(true);
    }

    private void createImageTextureSync(@NonNull Semaphore waitSema, @NonNull PlaybackHost player) {
        if (mediaMeta == null || frameBuffer != null || renderPipeline != null) {
            waitSema.release();
            return;
        }

        // Image Render
        int[] wh = calLimitedResSize(mediaMeta.getWidth(), mediaMeta.getHeight());
        ImageRenderer imageRenderer = new SampledImageRenderer(player.getHandler(), wh[0] * wh[1], mediaMeta);
        imageRenderer.setTransform(prepareCrop());
        imageRenderer.preload(); // 可以在这里解码图片

        createPipeline(player.getTexturePool(), imageRenderer);
        createFrameBuffer(player.getTexturePool());

        // 这里直接绘制
        drawFrame(true);

        waitSema.release();
    }
}
