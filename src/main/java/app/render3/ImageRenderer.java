/*
 * Renders a still image into the shared framebuffer. Init takes a permit on the calling thread,
 * then a GL-thread job builds a sampled image renderer, graph and framebuffer. A delayed job then
 * draws the image, posts ImageRenderedEvent and returns the permit.
 */
package app.render3;

import android.util.Log;

import org.greenrobot.eventbus.EventBus;

import com.dranonix.art.generator.effectmovepic.model.melrivan.MediaResItem;

import effects.SampledImageRenderer;

import event.ImageRenderedEvent;

import java.util.concurrent.Semaphore;

import app.tortetra.MvPlayerController;

public class ImageRenderer extends MediaRenderer {

    public ImageRenderer(MvPlayerController render, MediaResItem resItem) {
        super(render, resItem);
    }

    /**
     * With no metadata there is nothing to draw, so the permit taken in initGlRes is returned at
     * once and a waiting caller is not left blocked.
     */
    private void renderImage(MvPlayerController render, Semaphore semaphore) {
        if (metadata == null) {
            if (semaphore != null) semaphore.release();
            return;
        }

        // fitSize caps the image size, and the capped pixel count is passed to the renderer.
        int[] size = fitSize(metadata.getWidth(), metadata.getHeight());
        effects.ImageRenderer renderer = new SampledImageRenderer(render.getResourceState(),
                size[0] * size[1], metadata);
        renderer.preload();
        createRenderGraph(render.getRenderState(), renderer);
        recreateFrameBuffer();

        // The draw, the event and the permit release are all deferred by a delayed post instead of
        // running right after preload.
        render.postGlDelayed(102, () -> finishRender(semaphore), 1000);
    }

    private void finishRender(Semaphore semaphore) {
        notifyRenderDone();
        if (semaphore != null) semaphore.release(); // 解除阻塞
    }

    @Override
    protected boolean needsGlFinish() {
        return true;
    }

    protected void notifyRenderDone() {
        super.renderOnFrameBuffer(false);
        EventBus.getDefault().post(new ImageRenderedEvent());
    }

    @Override
    protected void initGlRes(Semaphore semaphore) {
        MvPlayerController render = playerRef.get();
        if (render == null) {
            Log.e(tag, "onBindImageRes: mRDRf is null");
            return;
        }
        if (semaphore != null) {
            try {
                // 阻塞信号量
                semaphore.acquire();
            } catch (InterruptedException e) {
                Log.e(tag, "doRenderSyn: ", e);
                Thread.currentThread().interrupt();
                // After an interrupt no permit was taken, so the job runs with null and releases
                // nothing.
                render.postGl(102, () -> renderImage(render, null));
                return;
            }
        }
        // 切到 GL 线程渲染图片
        render.postGl(102, () -> renderImage(render, semaphore));
    }
}
