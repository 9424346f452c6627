/*
 * Shared base for holders that draw a media source into an offscreen framebuffer and publish that
 * framebuffer's color texture as the holder's texture id. The constructor gets metadata from the
 * subclass and writes size, rotation, crop and timing into the resource bean. Subclasses then
 * build a LayerGroup and a FrameBuffer for the player. Rendering and release are queued on a
 * weakly held player through post2, and each synchronous variant takes a semaphore permit on the
 * caller's thread that the queued task releases when it finishes.
 */
package app.holder2;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.geometry2.FloatBox;
import app.gl.FrameBuffer;
import app.layer.LayerGroup;
import app.render.BaseLayer;
import app.render.TextureSizeCalculator;

import com.prilaren.templateRender.bean.mv.ClipResBean;
import com.prilaren.templateRender.render.mv.model.BaseTextureHolder;

import decode.MediaInfo;

import effects.AbstractRenderer;

import layout.RenderContext;

import player.PlaybackHost;

import java.lang.ref.WeakReference;
import java.util.concurrent.Semaphore;

public abstract class VisualMediaHolder extends BaseTextureHolder {
    protected LayerGroup renderPipeline;
    protected FrameBuffer frameBuffer;
    protected MediaInfo mediaMeta;

    /**
     * A single instance is refilled and returned by every prepareCrop call.
     */
    private final FloatBox cropParams = new FloatBox();

    /**
     * Weak, so this holder does not keep the player alive; each method here that needs the player
     * logs and returns once it is gone.
     */
    protected final WeakReference<PlaybackHost> playerRef;

    public VisualMediaHolder(@NonNull PlaybackHost player, @NonNull ClipResBean resBean) {
        super(resBean);
        this.playerRef = new WeakReference<>(player);

        // This runs inside the superclass constructor, so a subclass's createMediaMeta may use
        // only base state such as mResBean, not fields of its own.
        initMediaMeta();
    }

    protected abstract MediaInfo createMediaMeta();

    protected void initMediaMeta() {
        mediaMeta = createMediaMeta();
        // applyMediaMeta runs before the validity check, so even rejected metadata sets
        // srcDuration and the local times. The null mediaMeta that follows makes later setup skip.
        applyMediaMeta(mediaMeta);
        if (!mediaMeta.isValid()) {
            Log.e("VisualMediaHolder", "initMediaMetaData: mmd is not ok!");
            mediaMeta = null;
        }
    }

    @Override
    protected void _releaseHolder(@Nullable Semaphore sema) {
        // GL release comes before playerRef is cleared because releaseGlRes needs the player to
        // queue the recycling.
        releaseGlRes(sema);
        mediaMeta = null;
        playerRef.clear();
    }

    @Override
    protected void _releaseRes() {
        // mediaMeta and the player are kept, so a later bind can rebuild the pipeline and
        // framebuffer.
        releaseGlRes(null);
    }

    protected void releaseGlRes(@Nullable Semaphore sema) {
        PlaybackHost player = playerRef.get();
        if (player == null) {
            Log.e("VisualMediaHolder", "releaseGlRes: Player is null");
            return;
        }

        if (sema != null) {
            try {
                sema.acquire();
            } catch (InterruptedException e) {
                Log.e("VisualMediaHolder", "releaseGlRes: ", e);
                sema.acquireUninterruptibly();
                Thread.currentThread().interrupt();
            }
        }

        // The fields are cleared here rather than in the queued task, so drawFrame and
        // genTextureId stop using the objects at once and a new bind can rebuild them.
        LayerGroup oldGroup = renderPipeline;
        FrameBuffer oldFB = frameBuffer;
        renderPipeline = null;
        frameBuffer = null;

        player.post2(103, () -> releaseGlObjects(oldGroup, oldFB, player, sema));
    }

    protected void createFrameBuffer(@NonNull RenderContext context) {
        if (frameBuffer == null) {
            frameBuffer = context.newFrameBuffer(
                    1, getRenderW(), getRenderH(), "FB_" + mResBean.getResourceId());
        }
    }

    protected void createPipeline(@NonNull RenderContext context,
                                  @NonNull AbstractRenderer renderer) {
        if (renderPipeline == null) {
            renderPipeline = new LayerGroup(new TextureSizeCalculator(), context, renderer);
            renderPipeline.setSize(getRenderW(), getRenderH());
        }
    }

    protected FloatBox prepareCrop() {
        // cropRegion holds the position at indices 0 and 1 and the size at indices 2 and 3,
        // matching the order of setPosition and setSize.
        cropParams.setPosition(mResBean.getResInfo().cropRegion[0], mResBean.getResInfo().cropRegion[1]);
        cropParams.setSize(mResBean.getResInfo().cropRegion[2], mResBean.getResInfo().cropRegion[3]);
        return cropParams;
    }

    @Override
    protected int genTextureId() {
        if (frameBuffer != null && frameBuffer.getColorAttachment() != null) {
            return frameBuffer.getColorAttachment().id();
        }
        // -1 means no framebuffer or color attachment exists yet.
        return -1;
    }

    @Override
    protected void updateTextureInner(@Nullable Semaphore sema) {

    }

    protected void drawFrame(boolean swapBuffers) {
        // The fields are copied into locals, so a release that clears them during this call cannot
        // null them between the check and the render.
        BaseLayer pipeline = renderPipeline;
        FrameBuffer fb = frameBuffer;
        if (pipeline != null && fb != null) {
            // 将裁剪后的图片Texture绘制到fbo上
            pipeline.render(fb);
            if (swapBuffers) {
                ensureGlOpsVisible();
            }
        }
    }

    protected void renderAsync(@Nullable Runnable runBeforeRender) {
        PlaybackHost player = playerRef.get();
        if (player == null) {
            Log.e("VisualMediaHolder", "doRender: Player is null");
            return;
        }
        player.post2(101, () -> runAndRender(runBeforeRender));
    }

    protected void renderSync(@Nullable Runnable runBeforeRender, @NonNull Semaphore waitSema) {
        PlaybackHost player = playerRef.get();
        if (player == null) {
            Log.e("VisualMediaHolder", "doRenderSyn: Player is null");
            return;
        }

        // 渲染完成后在 runAndRenderSync 中释放
        try {
            waitSema.acquire();
        } catch (InterruptedException e) {
            Log.e("VisualMediaHolder", "doRenderSyn: ", e);
            waitSema.acquireUninterruptibly();
            Thread.currentThread().interrupt();
        }

        // The task is queued only after the permit is held, so any other acquire on the semaphore
        // waits until runAndRenderSync has drawn.
        player.post2(101, () -> runAndRenderSync(runBeforeRender, waitSema));
    }

    @Override
    protected void onResSeekTo(long localTimeUs, @Nullable Semaphore waitSema) {

    }

    @Override
    protected void onRefreshResFile() {

    }

    @Override
    protected void onRefreshResFileSyn(@NonNull Semaphore waitSema) {

    }

    @Override
    protected void onRefreshRes() {

    }

    @Override
    protected void onRefreshResSyn(@NonNull Semaphore waitSema) {

    }

    private void runAndRender(@Nullable Runnable runBeforeRender) {
        if (runBeforeRender != null) {
            runBeforeRender.run();
        }
        drawFrame(false);
    }

    private void runAndRenderSync(@Nullable Runnable runBeforeRender, @NonNull Semaphore waitSema) {
        if (runBeforeRender != null) {
            runBeforeRender.run();
        }
        drawFrame(true);
        waitSema.release();
    }

    protected void applyMediaMeta(MediaInfo mediaMeta) {
        if (mediaMeta.isValid()) {
            mResBean.getResInfo().rotDegree = mediaMeta.rotDegree;
            mResBean.getResInfo().setSrcWHSize(mediaMeta.getWidth(), mediaMeta.getHeight());
            calCropRegionCenterCrop(mediaMeta.getAspect());
        }

        mResBean.getResInfo().srcDuration = mediaMeta.duration;

        mResBean.getResInfo().setLocalStartTime(0);
        // Local times always start at 0; with startTime 2000 and endTime 5000 the local end time
        // is 3000.
        mResBean.getResInfo().setLocalEndTime(endTime - startTime);
    }

    private void releaseGlObjects(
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
}
