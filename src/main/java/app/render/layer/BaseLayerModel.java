/*
 * Evaluates a clip layer's keyframed transform and runs the shared load, draw and release cycle of
 * a layer. The constructor evaluates the transform once at time 0 with init set, which applies
 * every property. Later per-frame passes skip properties that have a single keyframe, since those
 * values cannot change. applyFrame multiplies the global matrix by the local matrix, then
 * optionally by a linked layer's matrix, and writes the result into finalMatrix. draw passes
 * finalMatrix to the DrawContext, and getMatrix returns it to linked layers. update loads, seeks
 * and releases resources by time, while draw renders only inside [startTime, endTime]. Subclasses
 * supply seekRes and drawInner.
 */
package app.render.layer;

import android.opengl.Matrix;

import com.prilaren.libtemplate.bean.effect.TransformBean;
import com.prilaren.libtemplate.bean.keyframe.KeyFrameArrayBean;
import com.prilaren.libtemplate.bean.keyframe.KeyFrameValueBean;
import com.prilaren.libtemplate.bean.layer.ClipLayerBean;

import anim.keyframe.KeyFrameInterpolator;
import app.util2.TimeUtils;
import scene.AnchorTransform;
import scene.CameraNode;
import scene.TemplateScene;
import app.gl5.DrawContext;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * Subclasses provide the resource hooks and the actual drawing; this class owns timing, opacity,
 * matrices and the optional mask.
 */
public abstract class BaseLayerModel implements LayerModel {
    protected final ClipLayerBean layer;
    /**
     * Held weakly and cleared in release, so every use must handle a null scene.
     */
    protected final WeakReference<TemplateScene> sceneRef;

    private final AnchorTransform transformer;
    /**
     * Created lazily only for layers that have a global transform.
     */
    private AnchorTransform globalTransformer;
    /**
     * Cached after the first successful lookup; while the lookup fails it is retried on every
     * frame.
     */
    private LayerModel moveLinkLayer;
    private MaskLayerModel maskModel;
    /**
     * True between initRes and releaseRes, so each is called once per entry into or exit from the
     * time window.
     */
    private boolean initialized;
    // 用于临时读取帧数据
    private final float[] keyValues;
    /**
     * 4x4 column-major result handed out by reference, so holders of getMatrix see every later
     * frame's values.
     */
    private final float[] finalMatrix;
    /**
     * -1 marks that nothing has been computed yet, so the first real frame time always computes.
     */
    private long lastFrame = -1;
    /**
     * Copied from the bean once at construction; later changes to the bean's times are not seen.
     */
    private long startTime, endTime;

    public BaseLayerModel(ClipLayerBean clipLayerBean, TemplateScene scene) {
        this.layer = clipLayerBean;
        this.sceneRef = new WeakReference<>(scene);
        transformer = new AnchorTransform();
        keyValues = new float[3];
        finalMatrix = new float[16];
        startTime = clipLayerBean.getStartTime();
        endTime = clipLayerBean.getEndTime();
        // Runs last because it needs transformer and keyValues to exist.
        initTransforms();
    }

    /**
     * Called from update on each call once vTime has reached startTime; semaphore is passed
     * through unchanged.
     */
    protected abstract void seekRes(long vTime, Semaphore semaphore);

    protected void applyFlags(DrawContext drawContext, int activeLightFlag) {
        // 如果没有启用光照就也不影响Model的行为
        int result = activeLightFlag & getKind();
        drawContext.setLightMode(result);
    }

    /**
     * Non-3D layers always use the default camera, whatever the current camera holds.
     */
    protected void drawBy3DMode(DrawContext drawContext, CameraNode cameraNode) {
        if (layer.isEnable3D()) {
            cameraNode.applyCamera(drawContext);
        } else {
            cameraNode.applyDefaultCamera(drawContext);
        }
    }

    /**
     * Runs after draw has set alpha and the model matrix.
     */
    protected abstract void drawInner(DrawContext drawContext, long vTime, Semaphore semaphore);

    //------------------
    // region Transform

    private void applyAnchor(AnchorTransform transform, TransformBean transformBean,
                             long vTime, boolean init) {
        // Each property passes its own index (anchor 0, position 1, scale 2, rotX 3, rotY 4, rotZ
        // 5, opacity 6) with the shared curFrameIndexes.
        List<KeyFrameArrayBean> anchorFrames = transformBean.getAnchor();
        if (anchorFrames != null && (anchorFrames.size() > 1 || init)) {
            KeyFrameInterpolator.advanceArrayKeyFrameWithValues(keyValues,
                    transformBean.curFrameIndexes, vTime, anchorFrames, 0);
            int[] localSize = transformBean.getLocalSize();
            // The anchor uses the local size, while position below uses the global size.
            transform.setAnchor(keyValues, localSize[0], localSize[1]);

        }
    }

    private void applyPosition(AnchorTransform transform, TransformBean transformBean,
                               long vTime, boolean init) {
        List<KeyFrameArrayBean> positionFrames = transformBean.getPosition();
        if (positionFrames != null && (positionFrames.size() > 1 || init)) {
            KeyFrameInterpolator.advanceArrayKeyFrameWithValues(keyValues,
                    transformBean.curFrameIndexes, vTime, positionFrames,
                    1);
            int[] globalSize = transformBean.getGlobalSize();
            transform.setPosition(keyValues, globalSize[0], globalSize[1]);
        }
    }

    /**
     * The rotation helpers use the scalar-array variant and read only keyValues[0].
     */
    private void applyRotX(AnchorTransform transform, TransformBean transformBean,
                           long vTime, boolean init) {
        List<KeyFrameArrayBean> rotXFrames = transformBean.getRotX();
        if (rotXFrames != null && (rotXFrames.size() > 1 || init)) {
            KeyFrameInterpolator.advanceArrayKeyFrame(keyValues, transformBean.curFrameIndexes,
                    vTime, rotXFrames, 3);
            transform.setRotateX(keyValues[0]);
        }
    }

    private void applyRotY(AnchorTransform transform, TransformBean transformBean,
                           long vTime, boolean init) {
        List<KeyFrameArrayBean> rotYFrames = transformBean.getRotY();
        if (rotYFrames != null && (rotYFrames.size() > 1 || init)) {
            KeyFrameInterpolator.advanceArrayKeyFrame(keyValues, transformBean.curFrameIndexes,
                    vTime, rotYFrames, 4);
            transform.setRotateY(keyValues[0]);
        }
    }

    private void applyRotZ(AnchorTransform transform, TransformBean transformBean,
                           long vTime, boolean init) {
        List<KeyFrameArrayBean> rotZFrames = transformBean.getRotZ();
        if (rotZFrames != null && (rotZFrames.size() > 1 || init)) {
            KeyFrameInterpolator.advanceArrayKeyFrame(keyValues, transformBean.curFrameIndexes,
                    vTime, rotZFrames, 5);
            transform.setRotateZ(keyValues[0]);
        }
    }

    private void applyScale(AnchorTransform transform, TransformBean transformBean,
                            long vTime, boolean init) {
        List<KeyFrameArrayBean> scaleFrames = transformBean.getScale();
        if (scaleFrames != null && (scaleFrames.size() > 1 || init)) {
            KeyFrameInterpolator.advanceArrayKeyFrameWithValues(keyValues,
                    transformBean.curFrameIndexes, vTime, scaleFrames,
                    2);
            transform.setScale(keyValues);
        }
    }

    /**
     * @param frame 当前帧
     */
    private void updateMatrixWithLink(long frame, float[] modelMatrix) {
        // finalMatrix becomes linkMatrix × modelMatrix when a link layer resolves; otherwise it
        // becomes a plain copy of modelMatrix.
        String moveLinkLayerId = layer.getMoveLinkLayerId();
        if (moveLinkLayerId != null) {
            TemplateScene templateScene;
            if (moveLinkLayer == null && (templateScene = sceneRef.get()) != null) {
                moveLinkLayer = templateScene.getLayer(moveLinkLayerId);
            }
            if (moveLinkLayer != null) {
                //todo 当被link的图层也被link时是否会有问题？
                moveLinkLayer.applyFrame(frame);
                // Because the linked matrix is the left operand, this layer's transform is applied
                // first and the linked layer's transform is applied on top.
                Matrix.multiplyMM(finalMatrix, 0,
                        moveLinkLayer.getMatrix(), 0,
                        modelMatrix, 0);
                return;
            }
        }
        // Copying rather than aliasing keeps finalMatrix the one array that getMatrix returns.
        System.arraycopy(modelMatrix, 0, finalMatrix, 0, finalMatrix.length);
    }

    private AnchorTransform ensureGlobalTransformer() {
        if (globalTransformer == null) {
            globalTransformer = new AnchorTransform();
        }
        return globalTransformer;
    }

    /**
     * The orientation offset is set only here, never per frame; a layer with no transform bean
     * keeps the matrix of a default AnchorTransform.
     */
    private void initTransforms() {
        TransformBean transformBean = layer.getTransform();
        if (transformBean == null) {
            transformer.computeMatrix();
        } else {
            transformer.setOffset(transformBean.getOrientation());
            applyTransform(transformer, transformBean, 0, true);
        }

        TransformBean globalTransform = layer.getGlobalTransform();
        if (globalTransform != null) {
            applyTransform(ensureGlobalTransformer(), globalTransform, 0, true);
        }
    }

    /**
     * All setters run before the single computeMatrix, so the matrix reflects one consistent set
     * of values.
     */
    private void applyTransform(AnchorTransform transform, TransformBean transformBean,
                                long vTime, boolean init) {
        applyAnchor(transform, transformBean, vTime, init);
        applyPosition(transform, transformBean, vTime, init);
        applyScale(transform, transformBean, vTime, init);
        applyRotX(transform, transformBean, vTime, init);
        applyRotY(transform, transformBean, vTime, init);
        applyRotZ(transform, transformBean, vTime, init);
        transform.computeMatrix();
    }

    /**
     * Unlike the transform properties, opacity is evaluated every frame even when it has one
     * keyframe; a layer with no opacity frames draws at 1.0.
     */
    private void applyOpacity(DrawContext drawContext, TransformBean transformBean, long vTime) {
        List<KeyFrameValueBean> opacityFrames = transformBean.getOpacity();
        float opacity;
        if (opacityFrames != null) {
            KeyFrameInterpolator.advanceScalarKeyFrame(keyValues, transformBean.curFrameIndexes,
                    vTime, opacityFrames, 6);
            opacity = keyValues[0];
        } else {
            opacity = 1.0f;
        }
        drawContext.setAlpha(opacity);
    }

    private void drawTransform(DrawContext drawContext, long vTime) {
        TransformBean transformBean = layer.getTransform();
        if (transformBean != null) {
            applyOpacity(drawContext, transformBean, vTime);
        } else {
            drawContext.setAlpha(1.0f);
        }

        // Opacity is set before the matrix; both must be in place before drawInner runs.
        applyFrame(vTime);
        drawContext.setModelMatrix(finalMatrix);
    }

    @Override
    public float[] getMatrix() {
        return finalMatrix;
    }

    /**
     * 此接口一帧可能被调用多次，同一帧只计算一次
     */
    @Override
    public void applyFrame(long vTime) {
        // The guard compares only the time, so a second call with the same vTime returns the
        // cached finalMatrix even if the bean has changed.
        if (lastFrame == vTime) {
            return;
        }
        lastFrame = vTime;
        TransformBean transformBean = layer.getTransform();
        if (transformBean != null) {
            applyTransform(transformer, transformBean, vTime, false);
        }

        TransformBean globalTransformBean = layer.getGlobalTransform();
        if (globalTransformBean != null) {
            AnchorTransform global = ensureGlobalTransformer();
            applyTransform(global, globalTransformBean, vTime, false);
            // The global transformer's scale matrix receives globalModel × localModel, so the
            // local transform applies first.
            Matrix.multiplyMM(global.getScaleMatrix(), 0, global.getModelMatrix(), 0,
                    transformer.getModelMatrix(), 0);
            updateMatrixWithLink(vTime, global.getScaleMatrix());
        } else {
            updateMatrixWithLink(vTime, transformer.getModelMatrix());
        }
    }

    @Override
    public void update(long vTime, Semaphore semaphore) {
        // The mask is updated on every call, even when this layer is outside its own window.
        if (maskModel != null) {
            maskModel.update(vTime, semaphore);
        }
        // With start S and preload D, times from S−D up to S initialize resources without seeking,
        // times from S to endTime seek on every call, and times outside this range release the
        // resources once.
        if (vTime >= startTime - TimeUtils.DEFAULT_DURATION_MICROS && vTime <= endTime) {
            if (!initialized) {
                initRes(vTime, semaphore);
                initialized = true;
            }
            if (vTime >= startTime) {
                seekRes(vTime, semaphore);
            }
        } else {
            if (initialized) {
                releaseRes(vTime);
                initialized = false;
            }
        }
    }

    @Override
    public void draw(DrawContext drawContext, long vTime, Semaphore semaphore) {
        // Both bounds are inclusive, matching isInRange.
        if (vTime < startTime || vTime > endTime) {
            return;
        }
        if (!layer.isExpose()) {
            return;
        }
        if (maskModel != null) {
            // The mask is drawn first so that its framebuffer holds this frame's content when
            // applyMask binds it.
            maskModel.draw(drawContext, vTime, semaphore);
        }
        drawTransform(drawContext, vTime);
        drawInner(drawContext, vTime, semaphore);
    }

    @Override
    public void release() {
        if (maskModel != null) {
            maskModel.release();
            maskModel = null;
        }
        globalTransformer = null;
        sceneRef.clear();
    }

    public void setMask(MaskLayerModel maskModel) {
        this.maskModel = maskModel;
    }

    public boolean isInRange(long vTime) {
        return vTime >= startTime && vTime <= endTime;
    }

    /**
     * A mask mode of -1 disables masking; this covers no mask, a mask outside its time range, and
     * a mask that has no framebuffer.
     */
    protected void applyMask(DrawContext drawContext, long vTime) {
        if (maskModel == null) {
            drawContext.setMaskMode(-1);
            return;
        }

        int maskTexture = maskModel.getMaskFrameBufferId();

        if (!maskModel.isInRange(vTime) || maskTexture == -1) {
            drawContext.setMaskMode(-1);
            return;
        }

        drawContext.bindMaskTexture(maskTexture);
        drawContext.setMaskMode(maskModel.layer.getMaskMode());
    }
    // endregion Transform
}
