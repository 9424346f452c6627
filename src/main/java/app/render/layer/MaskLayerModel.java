/*
 * Renders a texture layer into its own framebuffer instead of the scene target, and
 * getMaskFrameBufferId exposes that texture to masked layers. The buffer exists only between
 * initRes and releaseRes or release; at other times the id is -1, and applyMask then disables
 * masking.
 */
package app.render.layer;

import android.util.Log;

import com.prilaren.libtemplate.bean.layer.ClipLayerBean;

import scene.TemplateScene;
import app.gl4.FrameBuffer;
import app.gl5.DrawContext;

import java.util.concurrent.Semaphore;

/**
 * 把图层内容绘制到自己的蒙版帧缓冲中，供被遮罩的图层作为蒙版纹理使用
 */
public class MaskLayerModel extends TextureLayerModel {
    private FrameBuffer maskFrameBuffer;

    public MaskLayerModel(ClipLayerBean clipLayerBean, TemplateScene scene) {
        super(clipLayerBean, scene);
    }

    /**
     * Returns -1 when no buffer exists.
     */
    public int getMaskFrameBufferId() {
        return maskFrameBuffer == null ? -1 : maskFrameBuffer.getTextureId();
    }

    @Override
    public void release() {
        super.release();
        if (maskFrameBuffer != null) {
            maskFrameBuffer.release();
            maskFrameBuffer = null;
        }
    }

    @Override
    public void initRes(long vTime, Semaphore semaphore) {
        super.initRes(vTime, semaphore);
        if (maskFrameBuffer == null) {
            maskFrameBuffer = new FrameBuffer();
        }
    }

    @Override
    public void releaseRes(long vTime) {
        super.releaseRes(vTime);
        if (maskFrameBuffer != null) {
            maskFrameBuffer.release();
            maskFrameBuffer = null;
        }
    }

    @Override
    protected void drawInner(DrawContext drawContext, long vTime, Semaphore semaphore) {
        TemplateScene scene = sceneRef.get();
        if (scene == null) {
            Log.e("MaskModel", "onDraw: mTpScene is null");
            return;
        }
        if (maskFrameBuffer == null) {
            Log.e("MaskModel", "onDraw: mask framebuffer is null!");
            return;
        }
        // The scene target is finished and the program dropped before drawAndGetTexture runs its
        // own passes, then both are restored before drawing into the mask buffer.
        scene.finishTarget();
        drawContext.unuseProgram();
        int textureId = drawAndGetTexture(vTime, semaphore);
        drawContext.useProgram();
        scene.clearTarget(maskFrameBuffer);
        // Mask content is written without blending.
        drawContext.setBlendMode(-1);
        // A mask layer can itself be masked.
        applyMask(drawContext, vTime);
        drawBy3DMode(drawContext, scene.getCurrentCamera());
        applyFlags(drawContext, scene.getActiveLightFlag());
        drawTexture(drawContext, textureId);
        // Unbinding and restoring the viewport hand the scene target back to the next layer.
        maskFrameBuffer.unbind();
        scene.updateViewport();
    }
}
