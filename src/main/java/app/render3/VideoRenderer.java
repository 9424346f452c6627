/*
 * Renders video frames through a VpTextureEffect graph into the shared framebuffer. Init posts a
 * GL job that builds the effect, graph and framebuffer without using the semaphore. Seeks are
 * forwarded on the GL thread to the effect's setTargetTimeUs. renderFrame draws either
 * fire-and-forget or under a permit that renderAndWait can block on.
 */
package app.render3;

import android.util.Log;

import com.dranonix.art.generator.effectmovepic.model.melrivan.MediaResItem;

import effects.AbstractRenderer;
import effects.VpTextureEffect;

import java.util.concurrent.Semaphore;

import app.tortetra.MvPlayerController;

public class VideoRenderer extends MediaRenderer {

    public VideoRenderer(MvPlayerController player, MediaResItem mediaResItem) {
        super(player, mediaResItem);
    }

    private void initVideoRes(MvPlayerController render) {
        if (metadata == null) {
            Log.e(tag, "onResInit: mmd is null");
            return;
        }
        // fitSize caps the video size, and the capped pixel count is passed to the effect.
        int[] size = fitSize(metadata.getWidth(), metadata.getHeight());
        VpTextureEffect renderer = new VpTextureEffect(metadata, size[0] * size[1]);
        createRenderGraph(render.getRenderState(), renderer);
        recreateFrameBuffer();
    }

    private void onDecodeSeek(long timeUs, Semaphore semaphore) {
        Log.e(tag, "onResInit: decode:" + timeUs);
        seekDecoder(timeUs);
        // Released after the seek target is set, returning the permit taken in seekRes.
        if (semaphore != null) semaphore.release();
    }

    private void seekDecoder(long timeUs) {
        // A seek that runs before the graph exists is dropped.
        if (graph == null) return;
        AbstractRenderer render = graph.getFilter();
        if (render instanceof VpTextureEffect) {
            VpTextureEffect proxy = (VpTextureEffect) render;
            proxy.setTargetTimeUs(timeUs, false);
        }
    }

    @Override
    protected void initGlRes(Semaphore semaphore) {
        MvPlayerController renderDecode = playerRef.get();
        if (renderDecode == null) {
            Log.e(tag, "onResInit: renderDecode is null");
            return;
        }
        // Posted without taking the permit, so callers passing a semaphore do not wait for video
        // init.
        renderDecode.postGl(102, () -> initVideoRes(renderDecode));
    }

    @Override
    protected void seekRes(long timeUs, Semaphore semaphore) {
        MvPlayerController renderDecode = playerRef.get();
        if (renderDecode == null) {
            Log.e(tag, "onResInit: renderDecode is null");
            return;
        }
        if (semaphore != null) {
            try {
                semaphore.acquire();
            } catch (InterruptedException e) {
                Log.e(tag, "onResSeekTo: ", e);
                Thread.currentThread().interrupt();
                // Interrupted before acquiring, so the seek still runs but releases nothing.
                renderDecode.postGl(101, () -> onDecodeSeek(timeUs, null));
                return;
            }
        }
        renderDecode.postGl(101, () -> onDecodeSeek(timeUs, semaphore));
    }

    @Override
    public void renderFrame(Semaphore semaphore, boolean finish) {
        // Without a semaphore the frame is drawn asynchronously. With one, the permit is held
        // until the frame is drawn, using glFinish when finish is set.
        if (semaphore == null) {
            runOnRenderThread(null);
        } else {
            runOnRenderThreadSync(null, semaphore, finish);
        }
    }
}
