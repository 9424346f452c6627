/*
 * Renders one template layer as a textured quad whose source texture comes from a bound
 * TextureHolder. bindTextureHolder has to run first: it builds the vertex and texture-coordinate
 * buffers and stores the holder, and until then drawAndGetTexture returns -1 and updateContent
 * only logs. Each frame, drawAndGetTexture refreshes the holder's texture and passes it through
 * the effects in list order, then the chroma filter, then the tile filter, each optional stage
 * swapping in its framebuffer's texture. renderContent draws the result, blending against the
 * scene's overlay when the layer has a blend mode.
 */
package app.layer2;

import android.graphics.Matrix;
import android.util.Log;

import app.effect.Effect;
import app.effect.EffectFactory;
import app.gl.FrameBufferImpl;
import app.gl.filter.ChromaFilter;
import app.gl.filter.RepeatTileFilter;
import app.model.WrapMode;

import com.prilaren.libtemplate.bean.effect.EffectBean;
import com.prilaren.templateRender.bean.mv.ChromaInfo;
import com.prilaren.templateRender.bean.mv.ClipResBean;
import com.prilaren.templateRender.bean.mv.LayerResBean;
import com.prilaren.templateRender.render.mv.model.BaseResHolder;
import com.prilaren.templateRender.render.mv.model.ResHolder;
import com.prilaren.templateRender.render.mv.model.TextureHolder;

import export.player.TemplateScene;

import app.gl4.FrameBuffer;
import app.gl3.GlUtils;

import app.filter3.MattingFilter;

import app.gl5.DrawContext;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

public class TextureModel extends LayerModel {
    /**
     * Applied in list order by applyEffects; bean types for which EffectFactory returns null are
     * dropped.
     */
    public final List<Effect> effects = new ArrayList<>();
    protected final MattingFilter resourcePool = new MattingFilter();
    private final Map<Effect, EffectBean> effectBeanMap = new HashMap<>();

    private FrameBufferImpl glBuffer;

    protected TextureHolder texHolder;
    protected FloatBuffer vertexBuffer;
    protected FloatBuffer texCoordBuffer;
    private ChromaFilter chromaFilter;
    private FrameBuffer chromaFrameBuffer;
    private RepeatTileFilter tileFilter;
    private FrameBuffer tileFrameBuffer;
    private Semaphore effectSemaphore;

    public TextureModel(LayerResBean layerRes, TemplateScene templateScene) {
        super(layerRes, templateScene);
        initEffects();
        initFilters();
    }

    private void initEffects() {
        effects.clear();
        effectBeanMap.clear();
        List<EffectBean> effectBeans = layerRes.getEffectBeans();
        if (effectBeans != null && !effectBeans.isEmpty()) {
            // The semaphore is sized to the sum of the effects' ids, e.g. ids 1 and 2 give 3
            // permits; a zero sum leaves it null, which turns off the wait in initializeRes. With
            // a null or empty bean list the field is left as it was, null after construction.
            int effectId = 0;
            for (EffectBean effectBean : effectBeans) {
                final Effect effect = EffectFactory.createEffect(effectBean.getType());
                if (effect != null) {
                    effectBeanMap.put(effect, effectBean);
                    effect.setEffect(effectBean);
                    effectId += effect.getEffectId();
                    effects.add(effect);
                }
            }
            effectSemaphore = (effectId == 0) ? null : new Semaphore(effectId);
        }
    }

    /**
     * Each effect first receives its bean's values for atTime, then renders, and its output
     * texture feeds the next one; an empty list or an input of -1 returns the input unchanged.
     */
    protected int applyEffects(int inputTextureId, long atTime) {
        int textureId = inputTextureId;
        if (!this.effects.isEmpty() && textureId != -1) {
            for (Effect effect : this.effects) {
                EffectBean bean = this.effectBeanMap.get(effect);
                if (bean != null) {
                    effect.applyEffect(bean, atTime);
                }
                textureId = effect.renderFrame(textureId, atTime);
            }
        }
        return textureId;
    }

    /**
     * Each filter is created together with its framebuffer, so a non-null framebuffer field
     * implies a non-null filter, which applyChroma, applyTileMode and release rely on.
     */
    private void initFilters() {
        boolean hasChroma = false;
        // chroma
        final ChromaInfo chromaInfo = layerRes.getChromaInfo();
        if (chromaInfo != null) {
            hasChroma = true;
            chromaFilter = new ChromaFilter();
            chromaFilter.setColor(chromaInfo.getColorArray());
            chromaFilter.setInfo(chromaInfo.intensity, chromaInfo.shadow);
        }
        // repeat tile
        if (layerRes.getTileMode() != 0) {
            tileFilter = new RepeatTileFilter();
            tileFilter.setMode(layerRes.getTileMode());
            tileFrameBuffer = new FrameBuffer();
        }
        // framebuffers
        if (hasChroma) {
            chromaFrameBuffer = new FrameBuffer();
        }
    }

    /**
     * Finds which part of the source the layer's quad covers: the unit quad's corners (-0.5 to
     * 0.5) go through the inverse layer transform, are shifted by 0.5 into 0 to 1, and are passed
     * as left, right, bottom, top. An inverse that halves both axes gives the area {0.25, 0.75,
     * 0.25, 0.75}.
     */
    private int applyTileMode(int textureId) {
        if (tileFrameBuffer != null && textureId != -1) {
            // Elements 0, 4, 12 and 1, 5, 13 are the x and y rows of the 2D affine part when the
            // 4x4 array is column-major; the last row completes a 3x3 for android.graphics.Matrix.
            float[] inverseMatrix = {
                    transformer.getInverseMatrix()[0], transformer.getInverseMatrix()[4], transformer.getInverseMatrix()[12],
                    transformer.getInverseMatrix()[1], transformer.getInverseMatrix()[5], transformer.getInverseMatrix()[13],
                    0, 0, 1};
            Matrix matrix = new Matrix();
            matrix.setValues(inverseMatrix);
            float[] leftBottom = {-0.5F, -0.5F};
            float[] rightTop = {0.5F, 0.5F};
            matrix.mapPoints(leftBottom);
            matrix.mapPoints(rightTop);
            tileFilter.setArea(new float[]{
                    leftBottom[0] + 0.5F,
                    rightTop[0] + 0.5F,
                    leftBottom[1] + 0.5F,
                    rightTop[1] + 0.5F
            });
            tileFilter.draw(textureId, tileFrameBuffer);
            textureId = tileFrameBuffer.getTextureId();
        }
        return textureId;
    }

    /**
     * Returns -1 when no holder is bound; otherwise refreshes the holder's texture with the
     * caller's semaphore and runs effects, chroma, then tile, so the tile area applies to the
     * keyed result.
     */
    public int drawAndGetTexture(long atTime, Semaphore semaphore) {

        if (texHolder == null) {
            Log.e("BaseTextureModel", "drawAndGetTexture " + this.layerRes.getLayerId() + ": mHolder is null");
            return -1;
        }

        texHolder.updateTexture(semaphore);

        int textureId = texHolder.getTextureId();

        textureId = applyEffects(textureId, atTime);

        int alterId = applyChroma(textureId);

        return applyTileMode(alterId);
    }

    protected int applyChroma(int textureId) {
        if (chromaFrameBuffer == null) {
            return textureId;
        }
        int inputTextureId = textureId;
        if (textureId != -1) {
            chromaFilter.draw(textureId, chromaFrameBuffer);
            inputTextureId = chromaFrameBuffer.getTextureId();
        }
        return inputTextureId;
    }

    protected void drawQuad(DrawContext drawContext, int textureId) {
        drawContext.setPositions(vertexBuffer, 3);
        drawContext.setTexCoords(texCoordBuffer, 2);
        drawContext.bindTexture(textureId);
        drawContext.setTextureParams(WrapMode.getGLValue(0));
        drawContext.drawElementsShort(GlUtils.indexBuffer, 6);
        drawContext.unbindTexture();
    }

    /**
     * Unlike releaseRes, this drops the effects and both filters for good, since initEffects and
     * initFilters run only from the constructor, and clears the buffers and holder, so a new
     * bindTextureHolder is needed before drawing.
     */
    @Override
    public void release() {
        super.release();
        this.effects.forEach(Effect::release);
        this.effects.clear();
        if (this.chromaFrameBuffer != null) {
            this.chromaFrameBuffer.destroy();
            this.chromaFrameBuffer = null;
            this.chromaFilter.release();
            this.chromaFilter = null;
        }
        if (this.tileFrameBuffer != null) {
            this.tileFrameBuffer.destroy();
            this.tileFrameBuffer = null;
            this.tileFilter.release();
            this.tileFilter = null;
        }
        this.vertexBuffer = null;
        this.texCoordBuffer = null;
        this.texHolder = null;
    }

    @Override
    public void initializeRes(long atTime, Semaphore semaphore) {
        // Seeks the holder to atTime first, waiting on the caller's semaphore when given one, so
        // the render size below is read after the seek.
        updateContent(atTime, semaphore);

        // The effect semaphore is used only when the caller supplied a semaphore; otherwise
        // effects prepare with null and nothing waits. Permits are sampled before any prepare
        // call.
        Semaphore sema = semaphore == null ? null : effectSemaphore;
        final int permits = sema == null ? 0 : sema.availablePermits();

        final int width = this.texHolder == null ? 1080 : this.texHolder.getRenderW();
        final int height = this.texHolder == null ? 1080 : this.texHolder.getRenderH();

        this.effects.forEach(it -> {
            it.setViewport(width, height);
            it.prepare(sema);
        });
        if (sema != null && permits > 0) {
            // blocks until all permits are available again
            try {
                // Acquiring and immediately releasing all permits works as a barrier. On interrupt
                // nothing is released and initialisation carries on.
                sema.acquire(permits);
                sema.release(permits);
            } catch (InterruptedException e) {
                Log.e("BaseTextureModel", "initializeRes: ", e);
                Thread.currentThread().interrupt();
            }
        }

        if (chromaFrameBuffer != null) {
            chromaFilter.setSize(width, height);
        }
        if (tileFrameBuffer != null) {
            tileFilter.setSize(width, height);
        }
    }

    /**
     * Sets the clip's crop region from GlUtils.calcCropRatio for the source aspect and the
     * holder's display aspect, scaling entries 0 and 2 by source width and 1 and 3 by source
     * height. Needs texHolder set; other holder types are left uncropped.
     */
    protected void cropClip(ResHolder holder) {
        if (!(holder instanceof BaseResHolder)) {
            return;
        }
        final ClipResBean bean = ((BaseResHolder) holder).getResBean();
        final float dAspect = texHolder.getDisplayW() * 1f / texHolder.getDisplayH();
        final float[] ratio = GlUtils.calcCropRatio(bean.getResInfo().getSrcAspect(), dAspect);
        bean.getResInfo().setCropRegion(new float[]{
                ratio[0] * bean.getResInfo().srcWHSize[0], ratio[1] * bean.getResInfo().srcWHSize[1],
                ratio[2] * bean.getResInfo().srcWHSize[0], ratio[3] * bean.getResInfo().srcWHSize[1]
        });
    }

    /**
     * Seeks without a semaphore, then frees effect and filter resources while keeping the effects
     * and filter fields set, unlike release.
     */
    @Override
    public void releaseRes(long atTime) {
        updateContent(atTime, null);
        this.effects.forEach(Effect::releaseRes);

        this.resourcePool.destroy();

        if (this.glBuffer != null) {
            FrameBufferImpl.destroyWithAttachments(this.glBuffer);
            this.glBuffer = null;
        }

        if (this.chromaFrameBuffer != null) {
            chromaFrameBuffer.destroy();
            chromaFilter.release();
        }

        if (this.tileFrameBuffer != null) {
            tileFrameBuffer.destroy();
            tileFilter.release();
        }
    }

    @Override
    public int getTextureId() {
        return 0;
    }

    /**
     * The first vertex is (-wHalfWidth, -wHalfHeight), so this returns half the scaled display
     * width, e.g. 500 for width 1000 at scale 1; 0 before binding.
     */
    public float getOffsetX() {
        return vertexBuffer == null ? 0f : -vertexBuffer.get(0);
    }

    public float getOffsetY() {
        return vertexBuffer == null ? 0f : -vertexBuffer.get(1);
    }

    public TextureHolder getTexHolder() {
        return texHolder;
    }

    @Override
    public void bindTextureHolder(ResHolder resHolder) {
        if (!(resHolder instanceof TextureHolder)) {
            Log.e("BaseTextureModel", "bindTextureHolder: this resHolder is not a textureHolder!!!");
            return;
        }
        final TextureHolder textureHolder = (TextureHolder) resHolder;
        // getTexScale must hold at least two entries; scale 1 maps the whole texture onto a quad
        // of the holder's display size centred on the origin.
        final float[] scale = layerRes.getTexScale();
        final float halfWidth = 0.5f * scale[0];
        final float halfHeight = 0.5f * scale[1];
        final float wHalfWidth = textureHolder.getDisplayW() * halfWidth;
        final float wHalfHeight = textureHolder.getDisplayH() * halfHeight;
        Log.e("BaseTextureModel", "bindHolder: " + textureHolder.getDisplayW() + "  " + textureHolder.getDisplayH());

        // Corners run bottom-left, bottom-right, top-right, top-left, matching the texture
        // coordinates below. Display 1000x500 at scale {0.5, 0.5} gives vertices at ±250 and ±125
        // and texture coordinates 0.25 to 0.75.
        final float[] vertexes = new float[]{
                -wHalfWidth, -wHalfHeight, 0f,
                wHalfWidth, -wHalfHeight, 0f,
                wHalfWidth, wHalfHeight, 0f,
                -wHalfWidth, wHalfHeight, 0f
        };
        vertexBuffer = GlUtils.createFloatBuffer(vertexes);

        float[] offset = layerRes.getTexOffset();
        float offsetX = 0;
        float offsetY = 0;
        // The offset is in display units and the y offset is negated; offset {100, 50} on a
        // 1000x500 display shifts the coordinates by +0.1 in x and -0.1 in y.
        if (offset != null) {
            offsetX = offset[0] / textureHolder.getDisplayW();
            offsetY = -offset[1] / textureHolder.getDisplayH();
        }
        final float[] textureCoords = new float[]{
                0.5f - halfWidth + offsetX, 0.5f - halfHeight + offsetY,
                0.5f + halfWidth + offsetX, 0.5f - halfHeight + offsetY,
                0.5f + halfWidth + offsetX, 0.5f + halfHeight + offsetY,
                0.5f - halfWidth + offsetX, 0.5f + halfHeight + offsetY
        };
        Log.w("BaseTextureModel", "vertexes##: " + Arrays.toString(vertexes));
        Log.w("BaseTextureModel", "texCoords##: " + Arrays.toString(textureCoords));
        texCoordBuffer = GlUtils.createFloatBuffer(textureCoords);
        texHolder = textureHolder;
        cropClip(textureHolder);
    }

    /**
     * With a blend mode of 0 or more the scene output is rendered before this layer's program is
     * reused and the overlay texture is bound as the base for blending; a negative mode skips
     * both.
     */
    @Override
    protected void renderContent(DrawContext drawContext, long atTime, Semaphore semaphore) {
        TemplateScene tpScene = renderRef.get();

        if (tpScene == null) {
            Log.e("BaseTextureModel", "drawInner: Template Scene is null");
            return;
        }
        tpScene.updateOverlay();
        drawContext.unuseProgram();

        int textureId = drawAndGetTexture(atTime, semaphore);

        final int blendMode = layerRes.getBlendMode();
        if (blendMode >= 0) {
            tpScene.renderOutput();
        }

        drawContext.useProgram();
        tpScene.applyViewport();

        // Program and viewport are restored before this early return, so the scene state is reset
        // even when the layer has no texture.
        if (textureId == -1) return;

        drawContext.setBlendMode(blendMode);

        if (blendMode >= 0) {
            drawContext.bindBaseTexture(tpScene.getOverlayTexture());
        }

        renderMaskModel(drawContext, atTime);

        renderMask(drawContext, tpScene.getCurrentClip());

        applyMaskFlags(drawContext, tpScene.getEffectFlag());

        drawQuad(drawContext, textureId);
        Log.e("BaseTextureModel", "drawInner: ");
    }

    /**
     * Without a semaphore the holder seeks directly; with one it uses the synchronised seek,
     * passing the semaphore on.
     */
    @Override
    protected void updateContent(long atTime, Semaphore semaphore) {
        if (this.texHolder == null) {
            Log.e("BaseTextureModel", "seekResTo " + this.layerRes.getLayerId()
                    + ": mTexHolder is null");
            return;
        }
        if (this instanceof MaskModel) {
            Log.e("BaseTextureModel", "seekToInner aaaa : " + atTime);

        }
        if (semaphore == null) {
            texHolder.seekResTo(atTime);
        } else {
            this.texHolder.seekResToSyn(atTime, semaphore);
        }
    }

}
