/*
 * Base for clip resources that end up as a GL texture; it supplies display, render and upload
 * sizes and GPU synchronisation. Display size comes from the clip and falls back to 1080 per side
 * when zero, and render size is derived from it lazily. updateTexture lets the subclass upload,
 * waits on the optional semaphore, then makes the GPU wait on any fence set by flushGpu. On GLES 3
 * flushGpu keeps at most one fence at a time; otherwise it falls back to glFinish.
 */
package app.render2;

import android.opengl.GLES20;
import android.opengl.GLES30;

import com.prilaren.libtemplate.bean.res.ClipResBean;

import java.util.concurrent.Semaphore;

import app.gl3.GlUtils;

public abstract class BaseTextureHolder extends BaseResHolder implements TextureHolder {
    /**
     * Evaluated once when the class loads; it decides between fence sync and glFinish for every
     * instance.
     */
    private static final boolean syncEnabled = GlUtils.supportsGles3();

    private int displayW;
    private int displayH;
    private int renderW;
    private int renderH;
    private float posX;
    private float posY;
    private float[] transformMatrix;
    private String resPath;
    private long textureUpdateTime;
    private long fenceSync = 0;

    public BaseTextureHolder(ClipResBean clipBean) {
        super(clipBean);

        int[] displaySize = clipBean.getDisplaySize();
        displayW = displaySize[0];
        displayH = displaySize[1];
        resPath = clipBean.resInfo.resPath;
    }

    @Override
    public int getDisplayW() {
        // The fallback is written into the field because computeRenderSize reads displayW and
        // displayH directly.
        if (displayW == 0) displayW = 1080;
        return displayW;
    }

    @Override
    public int getDisplayH() {
        if (displayH == 0) displayH = 1080;
        return displayH;
    }

    @Override
    public int getRenderW() {
        if (renderW == 0) computeRenderSize();
        return renderW;
    }

    @Override
    public int getRenderH() {
        if (renderH == 0) computeRenderSize();
        return renderH;
    }

    @Override
    public int getTextureId() {
        return getTextureHandle();
    }

    // caps the render area at 1080 * 1080 pixels
    private void computeRenderSize() {
        // The factor keeps width times height at or below 1,166,400, keeps the aspect ratio and
        // never upscales. Example: 1920 by 1080 gives sqrt(0.5625) = 0.75, so the render size is
        // 1440 by 810.
        float ratio = Math.min((float) Math.sqrt(1.1664E06F / (getDisplayW() * getDisplayH())), 1.0f);
        renderW = (int) (displayW * ratio);
        renderH = (int) (displayH * ratio);
    }

    abstract protected int getTextureHandle();

    abstract protected void onUpdateTexture(Semaphore uploadFinish);

    protected void applyCrop(float outRatio) {
        float inRatio = 1.0f * getDisplayW() / getDisplayH();
        // The first and third region entries are multiplied by the source width and the second and
        // fourth by the source height, which turns the region into source pixel coordinates.
        float[] region = GlUtils.getCropRegion(outRatio, inRatio);
        clipBean.resInfo.setCropRegion(new float[]{
                region[0] * clipBean.resInfo.srcWHSize[0],
                region[1] * clipBean.resInfo.srcWHSize[1],
                region[2] * clipBean.resInfo.srcWHSize[0],
                region[3] * clipBean.resInfo.srcWHSize[1],
        });
    }

    // caps the area at 1440 * 1440 pixels
    protected int[] scaleSize(int w, int h) {
        int[] size = new int[2];
        // Example: 4000 by 3000 gives a factor of about 0.416, so 1662 by 1247. A zero side makes
        // the factor 1, and the input comes back unchanged.
        float ratio = Math.min((float) Math.sqrt(2.0736E06F / (w * h)), 1.0f);
        size[0] = (int) (w * ratio);
        size[1] = (int) (h * ratio);
        return size;
    }

    public long getTextureUpdateTime() {
        return textureUpdateTime;
    }

    public void setTextureUpdateTime(long textureUpdateTime) {
        this.textureUpdateTime = textureUpdateTime;
    }

    public void setTransformMatrix(float[] transformMatrix) {
        this.transformMatrix = transformMatrix;
    }

    @Override
    public void updateTexture(Semaphore uploadFinish) {
        onUpdateTexture(uploadFinish);
        // With a semaphore, this blocks until the subclass's background upload returns the permit,
        // then puts it back so the next caller can wait the same way.
        if (uploadFinish != null) {
            try {
                uploadFinish.acquire();
                uploadFinish.release();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }
        // Runs after the wait, so the fence from the latest flushGpu is queued on the GPU before
        // the texture is used.
        waitFence();
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    protected void flushGpu() {
        if (syncEnabled) {
            // Consumes the previous fence first, so its handle is deleted before the field is
            // overwritten.
            waitFence();
            fenceSync = GLES30.glFenceSync(GLES30.GL_SYNC_GPU_COMMANDS_COMPLETE, 0);
        } else {
            // glFinish blocks this thread until all earlier GL commands have completed.
            GLES20.glFinish();
        }
    }

    protected void waitFence() {
        if (fenceSync != 0 && syncEnabled) {
            // glWaitSync makes the GPU wait for the fence, not this thread; the sync is then
            // deleted and zeroed so it is waited on only once.
            GLES30.glWaitSync(fenceSync, 0, GLES30.GL_TIMEOUT_IGNORED);
            GLES30.glDeleteSync(fenceSync);
            fenceSync = 0;
        }
    }
}
