/*
 * Renders its layer's processed texture into its own framebuffer, whose texture getMaskTextureId
 * exposes, or -1 when none exists. The framebuffer is created by initializeRes and destroyed by
 * both releaseRes and release, so the id is only usable between those calls. Each render clears it
 * through the scene, draws, then unbinds it and restores the scene viewport.
 */
package app.layer2;

import android.util.Log;

import com.prilaren.templateRender.bean.mv.LayerResBean;

import export.player.TemplateScene;

import app.gl4.FrameBuffer;

import app.gl5.DrawContext;

import java.util.concurrent.Semaphore;

public class MaskModel extends TextureModel {
    private FrameBuffer maskBuffer;

    public MaskModel(LayerResBean layerRes, TemplateScene templateScene) {
        super(layerRes, templateScene);
    }

    public int getMaskTextureId() {
        return maskBuffer == null ? -1 : maskBuffer.getTextureId();
    }

    @Override
    public void release() {
        super.release();
        if (maskBuffer != null) {
            maskBuffer.destroy();
            maskBuffer = null;
        }
    }

    @Override
    public void initializeRes(long atTime, Semaphore semaphore) {
        super.initializeRes(atTime, semaphore);
        // Created only when absent, so repeated initializeRes calls reuse one framebuffer.
        if (maskBuffer == null) {
            maskBuffer = new FrameBuffer();
        }
    }

    @Override
    public void releaseRes(long atTime) {
        super.releaseRes(atTime);
        if (maskBuffer != null) {
            maskBuffer.destroy();
            maskBuffer = null;
        }
    }

    @Override
    protected void renderContent(DrawContext drawContext, long atTime, Semaphore semaphore) {
        final TemplateScene tpScene = renderRef.get();
        if (tpScene == null) {
            Log.e("MaskModel", "onDraw: mTpScene is null");
            return;
        }
        if (maskBuffer == null) {
            Log.e("MaskModel", "onDraw: mask framebuffer is null!");
            return;
        }

        tpScene.updateOverlay();
        drawContext.unuseProgram();

        final int textureId = drawAndGetTexture(atTime, semaphore);

        drawContext.useProgram();
        tpScene.clearTarget(maskBuffer);
        // -1 is below the 0 threshold TextureModel uses for overlay blending, so no overlay base
        // texture is bound here.
        drawContext.setBlendMode(-1);

        renderMaskModel(drawContext, atTime);

        renderMask(drawContext, tpScene.getCurrentClip());

        applyMaskFlags(drawContext, tpScene.getEffectFlag());

        drawQuad(drawContext, textureId);

        maskBuffer.unbind();
        tpScene.applyViewport();
    }
}
