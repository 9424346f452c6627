/*
 * Adds texture sizing and GL synchronisation to the resource holder. Display size falls back to
 * 1080 by 1080 when unset. The render size is derived from it lazily, scaled so its area stays at
 * most 1440×810 with the same aspect. ensureGlOpsVisible places a fence after GL work, or calls
 * glFinish where fences are unsupported. updateTexture makes the GL server wait on that fence
 * after the subclass update. refreshRes and refreshResSyn rebind the file when resPath changed
 * since the last bind, otherwise refresh in place.
 */
package com.prilaren.templateRender.render.mv.model;

import android.opengl.GLES20;
import android.opengl.GLES30;
import android.text.TextUtils;
import android.util.Log;

import com.prilaren.templateRender.bean.mv.ClipResBean;

import java.util.concurrent.Semaphore;

import app.gl3.GlUtils;

public abstract class BaseTextureHolder extends BaseResHolder implements TextureHolder {
    private static final String TAG = "BaseTextureHolder";

    private String curResName;

    //  可以限制解码的原始资源尺寸
    private static final int LIMIT_DECODE_SIZE = 1920 * 1080;
    //  可以限制渲染的分辨率尺寸
    private static final int LIMIT_RENDER_SIZE = 1440 * 810;

    /**
     * Handle of the pending fence, 0 when none; set in ensureGlOpsVisible, waited on and deleted
     * in waitGlOpsVisible.
     */
    private long fenceSync = 0;

    /**
     * Evaluated once when the class loads.
     */
    private static final boolean glSupportFenceSync = GlUtils.supportsFenceSync();

    //  clip的整体长度的渲染分辨率
    private int renderW;
    private int renderH;


    //  目标显示的尺寸
    private int displayW;
    private int displayH;

    private long currTime;
    private float[] modelMatrix;
    private float vertexX;
    private float vertexY;

    public BaseTextureHolder(ClipResBean resBean) {
        super(resBean);
        this.curResName = resBean.getResInfo().resPath;
    }

    /**
     * 计算最可能生成的渲染分辨率，限制一个最大尺寸
     */
    private void initRenderSize() {
        //  能输出的最大尺寸的比例
        float sizeRatio = Math.min((float) Math.sqrt(LIMIT_RENDER_SIZE / (float) (getDisplayW() * getDisplayH())), 1.0f);
        // getDisplayW/H in the ratio fill in the 1080 default before the fields are read. Example:
        // display 1920x1080 gives sqrt(1166400/2073600)=0.75, so 1440x810; 720x720 is capped at
        // ratio 1 and stays 720x720.
        this.renderW = (int) (this.displayW * sizeRatio);
        this.renderH = (int) (this.displayH * sizeRatio);
    }

    /**
     * @return 资源应该渲染的分辨率
     */
    public int getRenderW() {
        // 0 means not yet computed; once nonzero, later display size changes do not recompute it.
        if (this.renderW == 0) {
            initRenderSize();
        }
        Log.e(TAG, "getRenderW: " + this.renderW + "  " + this.displayW);
        return this.renderW;
    }

    public int getRenderH() {
        if (this.renderH == 0) {
            initRenderSize();
        }
        Log.e(TAG, "getRenderH: " + this.renderH + "  " + this.displayH);
        return this.renderH;
    }

    protected void calCropRegionCenterCrop(float targetWHRatio) {
        // Elements 0 and 2 of the GlUtils result are multiplied by the source width, 1 and 3 by
        // the source height, before being stored as the crop region.
        float[] crop = GlUtils.calCenterCropRegion(targetWHRatio, getDisplayW() * 1.0f / getDisplayH());

        mResBean.getResInfo().setCropRegion(
                new float[]{
                        crop[0] * mResBean.getResInfo().srcWHSize[0],
                        crop[1] * mResBean.getResInfo().srcWHSize[1],
                        crop[2] * mResBean.getResInfo().srcWHSize[0],
                        crop[3] * mResBean.getResInfo().srcWHSize[1]
                }
        );
    }

    /**
     * Example: a 3840x2160 source gives sqrt(2073600/8294400)=0.5, so 1920x1080. Sources at or
     * under the limit keep their size. A zero area gives an infinite ratio, capped at 1, so 0
     * sizes.
     */
    protected int[] calLimitedResSize(int srcW, int srcH) {
        int[] decodeSize = new int[2];
        //  先获得缩放后的比例
        float sizeRatio = Math.min((float) Math.sqrt(LIMIT_DECODE_SIZE / (float) (srcW * srcH)), 1.0f);
        //  得到的目标解码图片尺寸
        decodeSize[0] = (int) (srcW * sizeRatio);
        decodeSize[1] = (int) (srcH * sizeRatio);
        return decodeSize;
    }

    protected void ensureGlOpsVisible() {
        // The previous fence is waited on and deleted before a new one is made, so only one handle
        // is held at a time.
        if (glSupportFenceSync) {
            waitGlOpsVisible();

            // Signals once every GL command issued so far has completed.
            fenceSync = GLES30.glFenceSync(GLES30.GL_SYNC_GPU_COMMANDS_COMPLETE, 0);
        } else {
            // Without fences the calling thread blocks until all earlier GL commands finish.
            GLES20.glFinish();
        }
    }

    public long getCurrTime() {
        return currTime;
    }

    public float[] getModelMatrix() {
        return modelMatrix;
    }

    public float getVertexX() {
        return vertexX;
    }

    public float getVertexY() {
        return vertexY;
    }

    public int getDisplayW() {
        if (this.displayW == 0) {
            this.displayW = 1080;
        }
        return displayW;
    }

    public int getDisplayH() {
        if (this.displayH == 0) {
            this.displayH = 1080;
        }
        return displayH;
    }

    @Override
    public int getTextureId() {
        return genTextureId();
    }

    public void setDisplayW(int displayW) {
        this.displayW = displayW;
    }

    public void setDisplayH(int displayH) {
        this.displayH = displayH;
    }

    public void setCurrTime(long currTime) {
        this.currTime = currTime;
    }

    public void setModelMatrix(float[] modelMatrix) {
        this.modelMatrix = modelMatrix;
    }

    public void setVertexX(float vertexX) {
        this.vertexX = vertexX;
    }

    public void setVertexY(float vertexY) {
        this.vertexY = vertexY;
    }

    @Override
    public void updateTexture(Semaphore semaphore) {
        updateTextureInner(semaphore);

        // A null semaphore means no waiting; otherwise the acquire-release pair blocks until the
        // subclass work frees a permit.
        if (semaphore != null) {
            try {
                semaphore.acquire();
                semaphore.release();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }
        // Makes later GL commands wait for the fence set by ensureGlOpsVisible, if one is pending.
        waitGlOpsVisible();
    }

    protected void waitGlOpsVisible() {
        if (fenceSync != 0 && glSupportFenceSync) {
            // glWaitSync stalls the GL server, not the calling thread; flags must be 0 with
            // GL_TIMEOUT_IGNORED.
            GLES30.glWaitSync(fenceSync, 0, GLES30.GL_TIMEOUT_IGNORED);

            GLES30.glDeleteSync(fenceSync);
            fenceSync = 0;
        }
    }

    public void refreshRes() {
        if (shouldRefreshFile()) {
            onRefreshResFile();

            // Recorded only after rebinding, so shouldRefreshFile stays false until resPath
            // changes again.
            this.curResName = mResBean.getResInfo().resPath;
        } else {
            onRefreshRes();
        }
    }

    public boolean shouldRefreshFile() {
        // TextUtils.equals treats two nulls as equal.
        return !TextUtils.equals(mResBean.getResInfo().resPath, curResName);
    }

    public void refreshResSyn(Semaphore semaphore) {
        if (shouldRefreshFile()) {
            onRefreshResFileSyn(semaphore);

            this.curResName = mResBean.getResInfo().resPath;
        } else {
            onRefreshResSyn(semaphore);
        }
        // Unlike updateTexture, there is no null check, so the semaphore here must not be null.
        try {
            Log.e(TAG, "refreshResSyn aaa: " + semaphore + "  acquire ");
            semaphore.acquire();
            semaphore.release();
        Log.e(TAG, "refreshResSyn aaa: " + semaphore + "  release ");
        } catch (InterruptedException e) {
            Log.e(TAG, "refreshResSyn: ", e);
            Thread.currentThread().interrupt();
        }
    }

    protected abstract void updateTextureInner(Semaphore semaphore);

    protected abstract int genTextureId();

}
