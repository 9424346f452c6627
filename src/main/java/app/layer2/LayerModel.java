/*
 * Base for a timed scene layer whose content subclasses supply. prepare() loads resources once
 * progress comes within DEFAULT_DURATION_MICROS of startTime and frees them after endTime, while
 * draw() renders only from startTime to endTime. Keyframe tracks from the layer's TransformBean
 * are interpolated into the shared AnchorTransform, and its model matrix is copied into matrix and
 * handed to the DrawContext along with the layer's opacity. An optional MaskModel is prepared and
 * drawn ahead of the layer itself.
 */
package app.layer2;

import android.util.Log;

import com.prilaren.libtemplate.bean.effect.TransformBean;
import com.prilaren.libtemplate.bean.keyframe.KeyFrameArrayBean;
import com.prilaren.libtemplate.bean.keyframe.KeyFrameValueBean;
import com.prilaren.templateRender.bean.mv.LayerResBean;
import com.prilaren.templateRender.render.mv.model.BaseTextureHolder;
import com.prilaren.templateRender.render.mv.model.TextureHolder;

import anim.keyframe.KeyFrameInterpolator;

import app.util2.TimeUtils;

import export.player.TemplateScene;

import scene.AnchorTransform;
import scene.CameraNode;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Semaphore;

import app.gl5.DrawContext;

public abstract class LayerModel implements Renderable {
    protected final LayerResBean layerRes;
    /**
     * Weak so the layer does not keep the scene reachable; release() clears it.
     */
    protected final WeakReference<TemplateScene> renderRef;

    /**
     * Fixed at construction from layerRes, in the same time units as progress.
     */
    private long startTime, endTime;
    private AnchorTransform keyframeTransformer;

    /**
     * Three-float scratch buffer refilled by each keyframe read and consumed right after it, so no
     * track result outlives one apply step.
     */
    private final float[] scratchVec;
    /**
     * Copy of the transformer's model matrix taken by the last updateFrame; getTransform hands out
     * this array itself.
     */
    private final float[] matrix;
    protected final AnchorTransform transformer;
    /**
     * Starts at -1 so the first updateFrame recomputes for any non-negative progress.
     */
    private long lastFrame = -1;
    /**
     * True from initializeRes until releaseRes, covering the lead-in before startTime as well.
     */
    private boolean active;
    private MaskModel maskModel;

    public LayerModel(LayerResBean layerRes, TemplateScene render) {
        this.layerRes = layerRes;
        this.renderRef = new WeakReference<>(render);
        this.transformer = new AnchorTransform();
        this.scratchVec = new float[3];
        this.matrix = new float[16];
        this.startTime = layerRes.getStartTime();
        this.endTime = layerRes.getEndTime();
        // Force-applies every track once, so single-keyframe tracks, which per-frame updates skip,
        // still take effect.
        initTransform();
    }

    /**
     * All six apply methods share one rule: a null track is skipped, a one-keyframe track is
     * applied only when force is set because its value never changes, and longer tracks are
     * re-evaluated on each call. Anchor is scaled against the local size, position against the
     * global size.
     */
    private void applyAnchor(AnchorTransform transformer, TransformBean transform, long progress, boolean force) {
        List<KeyFrameArrayBean> keyFrames = transform.getAnchor();
        if (keyFrames != null && (keyFrames.size() > 1 || force)) {
            KeyFrameInterpolator.advanceArrayKeyFrameWithValues(
                    scratchVec, transform.curFrameIndexes, progress, keyFrames, 0);
            int[] localSize = transform.getLocalSize();
            transformer.setAnchor(scratchVec, localSize[0], localSize[1]);
        }
    }

    private void applyPosition(AnchorTransform transformer, TransformBean transform, long progress, boolean force) {
        List<KeyFrameArrayBean> keyFrames = transform.getPosition();
        if (keyFrames != null && (keyFrames.size() > 1 || force)) {
            KeyFrameInterpolator.advanceArrayKeyFrameWithValues(
                    scratchVec, transform.curFrameIndexes, progress, keyFrames, 1);
            int[] globalSize = transform.getGlobalSize();
            transformer.setPosition(scratchVec, globalSize[0], globalSize[1]);
        }
    }

    /**
     * Rotation tracks use the plain array interpolation and keep only scratchVec[0] as the angle.
     */
    private void applyRotX(AnchorTransform transformer, TransformBean transform, long progress, boolean force) {
        List<KeyFrameArrayBean> keyFrames = transform.getRotX();
        if (keyFrames != null && (keyFrames.size() > 1 || force)) {
            KeyFrameInterpolator.advanceArrayKeyFrame(
                    scratchVec, transform.curFrameIndexes, progress, keyFrames, 3);
            transformer.setRotateX(scratchVec[0]);
        }
    }

    private void applyRotY(AnchorTransform transformer, TransformBean transform, long progress, boolean force) {
        List<KeyFrameArrayBean> keyFrames = transform.getRotY();
        if (keyFrames != null && (keyFrames.size() > 1 || force)) {
            KeyFrameInterpolator.advanceArrayKeyFrame(
                    scratchVec, transform.curFrameIndexes, progress, keyFrames, 4);
            transformer.setRotateY(scratchVec[0]);
        }
    }

    private void applyRotZ(AnchorTransform transformer, TransformBean transform, long progress, boolean force) {
        List<KeyFrameArrayBean> keyFrames = transform.getRotZ();
        if (keyFrames != null && (keyFrames.size() > 1 || force)) {
            KeyFrameInterpolator.advanceArrayKeyFrame(
                    scratchVec, transform.curFrameIndexes, progress, keyFrames, 5);
            transformer.setRotateZ(scratchVec[0]);
        }
    }

    private void applyScale(AnchorTransform transformer, TransformBean transform, long progress, boolean force) {
        List<KeyFrameArrayBean> keyFrames = transform.getScale();
        if (keyFrames != null && (keyFrames.size() > 1 || force)) {
            KeyFrameInterpolator.advanceArrayKeyFrameWithValues(
                    scratchVec, transform.curFrameIndexes, progress, keyFrames, 2);
            transformer.setScale(scratchVec);
        }
    }

    /**
     * Copies values rather than keeping the array, so matrix changes only at the next updateFrame;
     * progress is not used.
     */
    private void storeMatrix(long progress, float[] matrix) {
        System.arraycopy(matrix, 0, this.matrix, 0, this.matrix.length);
    }

    private void initTransform() {
        TransformBean transform = layerRes.getTransform();
        if (transform == null) {
            transformer.computeMatrix();
        } else {
            transformer.setOffset(transform.getOrientation());
            applyTransform(transformer, transform, 0, true);
        }
    }

    /**
     * Every component is set before computeMatrix, so the matrix reflects one consistent frame.
     */
    private void applyTransform(AnchorTransform transformer, TransformBean transform, long progress, boolean force) {
        applyAnchor(transformer, transform, progress, force);
        applyPosition(transformer, transform, progress, force);
        applyScale(transformer, transform, progress, force);
        applyRotX(transformer, transform, progress, force);
        applyRotY(transformer, transform, progress, force);
        applyRotZ(transformer, transform, progress, force);
        transformer.computeMatrix();
    }

    private void applyOpacity(DrawContext context, TransformBean transform, long progress) {
        List<KeyFrameValueBean> opacity = transform.getOpacity();
        // Opacity is re-evaluated on every call, even with one keyframe; a missing track means
        // alpha 1, fully opaque.
        if (opacity != null) {
            KeyFrameInterpolator.advanceScalarKeyFrame(
                    scratchVec, transform.curFrameIndexes, progress, opacity, 6);
            context.setAlpha(scratchVec[0]);
        } else
            context.setAlpha(1);
    }

    private void renderTransform(DrawContext dc, long timeUs) {
        TransformBean transform = layerRes.getTransform();
        if (transform != null) {
            applyOpacity(dc, transform, timeUs);
        } else {
            dc.setAlpha(1);
        }
        // Alpha is set before updateFrame; the model matrix is pushed only for tile mode 0,
        // otherwise the context keeps whatever matrix it already had.
        updateFrame(timeUs);
        if(layerRes.getTileMode() == 0) {
            dc.setModelMatrix(matrix);
        }
    }

    protected void renderMask(DrawContext dc, CameraNode cameraNode) {
        cameraNode.applyDefaultCamera(dc);
    }

    /**
     * Mask mode -1 is used when there is no mask, the mask is inactive at progress, or its texture
     * id is -1; otherwise the mask texture is bound with the mask's own mode.
     */
    protected void renderMaskModel(DrawContext dc, long progress) {
        if(maskModel != null) {
            int maskTexture = maskModel.getMaskTextureId();
            if (maskModel.isActive(progress) && maskTexture != -1) {
                dc.bindMaskTexture(maskTexture);
                dc.setMaskMode(maskModel.getLayerRes().getMaskMode());
            } else {
                dc.setMaskMode(-1);
            }
        } else {
            dc.setMaskMode(-1);
        }
    }

    @Override
    public void prepare(long progress, Semaphore prepareSignal) {
        // The mask is prepared first, whether or not this layer is inside its window.
        if(maskModel != null) {
            maskModel.prepare(progress, prepareSignal);
        }
        // Example: startTime 3,000,000 and DEFAULT_DURATION_MICROS 1,500,000 give resources from
        // progress 1,500,000, content updates from 3,000,000 to endTime, and one releaseRes once
        // progress leaves that range; the active flag keeps each step to once per entry.
        if(progress >= startTime - TimeUtils.DEFAULT_DURATION_MICROS && progress <= endTime) {
            if(!active) {
                initializeRes(progress, prepareSignal);
                active = true;
            }
            if(progress >= startTime) {
                updateContent(progress, prepareSignal);
            }
        } else {
            if(active) {
                releaseRes(progress);
                active = false;
            }
        }
    }

    @Override
    public float[] getTransform() {
        return matrix;
    }

    @Override
    public void draw(DrawContext dc, long progress, Semaphore prepare) {
        // Outside the inclusive window nothing is drawn, the mask included; inside, the mask
        // holder's time is set before the mask draws, then the transform is applied, then the
        // content.
        if (progress < startTime || progress > endTime) return;
        if(maskModel != null) {
            TextureHolder textureHolder = maskModel.getTexHolder();
            if(textureHolder instanceof BaseTextureHolder holder) {
                holder.setCurrTime(progress);
            }
            maskModel.draw(dc, progress, prepare);
        }
        renderTransform(dc, progress);
        renderContent(dc, progress, prepare);
    }

    /**
     * Releases and drops the mask and clears the scene reference, after which renderRef.get()
     * returns null; releaseRes is not called here.
     */
    @Override
    public void release() {
        if(maskModel != null) {
            maskModel.release();
            maskModel = null;
        }
        keyframeTransformer = null;
        renderRef.clear();
    }

    /**
     * Replaces any mask already bound without releasing it.
     */
    public void bindMaskModel(MaskModel model) {
        this.maskModel = model;
        Log.e("BaseResModel", "testaa: bindMaskModel: " + this + "   " + maskModel);
    }

    public LayerResBean getLayerRes() {
        return layerRes;
    }

    /**
     * Inclusive on both ends and independent of the active flag, which also covers the lead-in.
     */
    public boolean isActive(long progress) {
        return progress >= startTime && progress <= endTime;
    }

    public void updateFrame(long progress) {
        // A repeat call with the same progress does nothing; with no transform, the matrix left by
        // initTransform is still copied.
        if(lastFrame == progress) return;
        lastFrame = progress;
        TransformBean transform = layerRes.getTransform();
        if (transform != null) {
            applyTransform(transformer, transform, progress, false);
        }
        storeMatrix(progress, transformer.getModelMatrix());
    }

    protected abstract void updateContent(long progress, Semaphore prepare);

    protected abstract void renderContent(DrawContext dc, long progress, Semaphore prepare);

    protected void applyMaskFlags(DrawContext dc, int flags) {
        // Light mode is the bitwise AND of flags and getTextureId(); flags 6 with id 3 gives 2.
        dc.setLightMode(flags & getTextureId());
    }
}
