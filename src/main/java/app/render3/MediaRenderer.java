/*
 * Shared base for the image and video renderers. It holds the item's media metadata, a LayerGroup
 * graph starting from a given effect, and a framebuffer whose color texture is the output. GL
 * calls run as jobs posted to the player's GL thread. Caller-side methods acquire the permit
 * before posting and the job releases it after its work, so a caller's next acquire waits until
 * the job has run. When the player is gone, these methods only log.
 */
package app.render3;

import android.opengl.GLES20;
import android.util.Log;

import app.layer.LayerGroup;

import com.dranonix.art.generator.effectmovepic.model.melrivan.MediaResItem;

import effects.AbstractRenderer;

import java.lang.ref.WeakReference;
import java.util.concurrent.Semaphore;

import app.tortetra.MvPlayerController;

import app.gl3.GlUtils;

import app.gl.FrameBufferImpl;
import app.gl.FrameBuffer;

import app.geometry2.FloatArea;
import app.geometry2.IntFittedArea;

import decode.MediaInfo;

import layout.RenderContext;

public abstract class MediaRenderer extends BaseItemRenderer {
    /**
     * Held weakly so renderers do not keep the player alive. Cleared on destroy.
     */
    protected final WeakReference<MvPlayerController> playerRef;
    protected MediaInfo metadata;
    protected LayerGroup graph;
    private FrameBuffer frameBuffer;

    public MediaRenderer(MvPlayerController render, MediaResItem resItem) {
        super(resItem);

        playerRef = new WeakReference<>(render);
        metadata = resItem.getMediaMetadata();
    }

    /**
     * The permit taken in runOnRenderThreadSync is released only after drawing, so the waiter sees
     * a finished frame.
     */
    private void runThenRenderSync(Runnable task, boolean finish, Semaphore semaphore) {
        if (task != null) {
            task.run();
        }
        renderOnFrameBuffer(finish);
        semaphore.release();
    }

    /**
     * Runs on the GL thread. Once the graph and framebuffer are dropped, getTextureId returns -1
     * and renderOnFrameBuffer skips until both are rebuilt.
     */
    private void releaseGlResources(Semaphore semaphore) {
        if (graph != null) {
            graph.reset();
            graph = null;
        }
        if (frameBuffer != null) {
            FrameBufferImpl.destroyWithAttachments(frameBuffer);
            frameBuffer = null;
        }
        if (semaphore != null) semaphore.release();
        Log.e("fffffff", "releaseGlRes: " + resItem.getId() + "  " + this + "  " + Thread.currentThread());
    }

    /**
     * Runs on the GL thread after setSize. It repositions the graph, rebuilds the framebuffer at
     * the new size, and redraws at once for renderers that are not drawn every frame.
     */
    private void onSizeChanged() {
        if (graph == null) return;
        applyTransform();

        if (frameBuffer != null) {
            FrameBufferImpl.destroyWithAttachments(frameBuffer);
            frameBuffer = null;
        }
        int[] size = getSize();
        frameBuffer = FrameBufferImpl.createWithTexture(size[0], size[1]);

        if (needsGlFinish()) {
            renderOnFrameBuffer(false);
        }
    }

    private void postReleaseGlRes(Semaphore semaphore) {
        MvPlayerController render = playerRef.get();
        if (render == null) {
            Log.e(tag, "doRenderSyn: Player is null");
            return;
        }
        if (semaphore != null) {
            try {
                // 阻塞信号量
                semaphore.acquire();
            } catch (InterruptedException e) {
                Log.e(tag, "releaseGlRes: ", e);
                Thread.currentThread().interrupt();
                // Interrupted before taking the permit, so the cleanup still runs but must not
                // release one.
                render.postGl(103, () -> releaseGlResources(null));
                return;
            }
        }
        render.postGl(103, () -> releaseGlResources(semaphore));
    }

    @Override
    public boolean setSize(int w, int h) {
        if (super.setSize(w, h)) {
            MvPlayerController render = playerRef.get();
            if (render == null) {
                Log.e(tag, "doRenderSyn: Player is null");
                // The new size is already stored, so this still reports a change even though no GL
                // job is posted.
                return true;
            }
            render.postGl(102, this::onSizeChanged);
            return true;
        }
        return false;
    }

    protected boolean needsGlFinish() {
        return false;
    }

    /**
     * Sizes and positions the graph from an area fitted to the output size and the media aspect
     * ratio.
     */
    private void applyTransform() {
        if (metadata == null) return;
        int[] size = getSize();
        IntFittedArea area = new IntFittedArea();
        area.fitInto(size[0], size[1], metadata.getAspect());
        graph.setSize(area.getWidth(), area.getHeight());
        graph.setPosition(area.getX(), area.getY());
    }

    @Override
    protected void renderFrame(Semaphore semaphore, boolean finish) {
    }

    private void runThenRender(Runnable task) {
        if (task != null) {
            task.run();
        }
        renderOnFrameBuffer(false);
    }

    /**
     * Skips silently until the graph, framebuffer and metadata all exist. With finish, glFinish
     * blocks until the GPU has completed. Otherwise glFlush only submits the commands without
     * waiting.
     */
    protected void renderOnFrameBuffer(boolean finish) {
        if (graph == null || frameBuffer == null || metadata == null) return;

        FloatArea uvQuad = new FloatArea();
        int[] size = getSize();
        uvQuad.fitInto(size[0], size[1], metadata.getAspect());

        graph.renderWithCache(frameBuffer, uvQuad);
        GlUtils.checkGlError("proxy");

        if (finish) {
            GLES20.glFinish();
        } else {
            GLES20.glFlush();
        }
        Log.e(tag, "renderOnFrameBuffer: ");
    }

    @Override
    protected int getTextureId() {
        // -1 signals that there is no output texture, either before init or after release.
        return frameBuffer != null && frameBuffer.getColorAttachment() != null
                ? frameBuffer.getColorAttachment().id()
                : -1;
    }

    @Override
    protected void seekRes(long timeUs, Semaphore semaphore) {
    }

    @Override
    protected void destroyGlRes(Semaphore semaphore) {
        // The release is posted first, then metadata and the player reference are cleared. The
        // posted job reads neither, and later calls find no player and only log.
        postReleaseGlRes(semaphore);
        metadata = null;
        playerRef.clear();
    }

    @Override
    protected void releaseRes() {
        Log.e(tag, "releaseRes: " + getResItem().getId());
        // No semaphore is passed, so the caller does not wait for the GL cleanup.
        postReleaseGlRes(null);
    }

    /**
     * Called from GL jobs once the graph exists. The old framebuffer is destroyed before a new one
     * is made at getSize.
     */
    protected void recreateFrameBuffer() {
        if (frameBuffer != null) {
            FrameBufferImpl.destroyWithAttachments(frameBuffer);
            frameBuffer = null;
        }
        int[] size = getSize();
        frameBuffer = FrameBufferImpl.createWithTexture(size[0], size[1]);
    }

    protected void createRenderGraph(RenderContext rs, AbstractRenderer first) {
        graph = new LayerGroup(rs, first);
        graph.setDebugName("visual_" + resItem.getId());
        applyTransform();
    }

    /**
     * Fire-and-forget: the job runs the task, then draws with a flush rather than a finish.
     */
    protected void runOnRenderThread(Runnable task) {
        MvPlayerController render = playerRef.get();
        if (render == null) {
            Log.e(tag, "doRenderSyn: renderDecode is null");
            return;
        }
        render.postGl(101, () -> runThenRender(task));
    }

    /**
     * The semaphore must be non-null because it is acquired directly; the shown caller,
     * VideoRenderer.renderFrame, only passes one. On interrupt the frame is still drawn, but no
     * permit is released because none was taken.
     */
    protected void runOnRenderThreadSync(Runnable task, Semaphore semaphore, boolean finish) {
        MvPlayerController render = playerRef.get();
        if (render == null) {
            Log.e(tag, "doRenderSyn: Player is null");
            return;
        }
        try {
            // 阻塞信号量
            semaphore.acquire();
        } catch (InterruptedException e) {
            Log.e(tag, "doRenderSyn: ", e);
            Thread.currentThread().interrupt();
            render.postGl(101, () -> runThenRender(task));
            return;
        }
        render.postGl(101, () -> runThenRenderSync(task, finish, semaphore));
    }
}
