/*
 * Draws a layer backed by a TextureHolder as a textured quad. drawAndGetTexture builds the final
 * texture in stages. It updates the holder, optionally runs a matting pass with a render-source
 * mask slot, chains the effects in order, and then applies chroma keying. bindTextureHolder must
 * run first, because it builds the vertex and texcoord buffers and the crop region; without a
 * holder, drawing logs and yields -1. initRes seeks and prepares effects, and blocks on a permit
 * semaphore only during synchronous loads. releaseRes frees GPU objects but keeps the effect list,
 * so a later initRes can prepare it again.
 */
package app.render.layer;

import android.util.Log;

import com.prilaren.libtemplate.bean.effect.ChromaBean;
import com.prilaren.libtemplate.bean.effect.EffectBean;
import com.prilaren.libtemplate.bean.layer.ClipLayerBean;
import com.prilaren.libtemplate.bean.res.ClipResBean;

import app.effect.Effect;
import app.effect.EffectFactory;
import app.gl.FrameBufferImpl;
import app.gl.TextureUtils;
import app.gl.filter.ChromaFilter;
import app.model.WrapMode;
import app.render2.BaseResHolder;
import app.render2.RenderSource;
import app.render2.ResHolder;
import app.render2.TextureHolder;
import scene.TemplateScene;
import app.gl4.FrameBuffer;
import gles.GLStateUtils;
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

public class TextureLayerModel extends BaseLayerModel {
    /**
     * Kept in bean order; each effect's output feeds the next.
     */
    public final List<Effect> effects = new ArrayList<>();
    /**
     * Links each effect to its bean so that per-frame parameters can be applied before rendering.
     */
    private final Map<Effect, EffectBean> effectBeans = new HashMap<>();
    protected final MattingFilter mattingPass = new MattingFilter();
    /**
     * Holds the matting output at the holder's render size.
     */
    private FrameBufferImpl frameBuffer;

    private ChromaFilter chromaFilter;
    /**
     * A null chroma buffer means chroma keying is off.
     */
    private FrameBuffer chromaBuffer;
    /**
     * Sized by the sum of the effects' getEffectId values; it is null when that sum is 0 or when
     * there are no effects.
     */
    private Semaphore effectPermits;

    protected FloatBuffer vertexBuffer;
    protected FloatBuffer texCoordBuffer;
    protected TextureHolder texHolder;

    public TextureLayerModel(ClipLayerBean clipLayerBean, TemplateScene scene) {
        super(clipLayerBean, scene);
        initEffects();
        initChroma();
    }

    /**
     * The buffer is recreated when the size changes; going from 1080x1920 to 720x1280, for
     * example, destroys the old one first.
     */
    private void ensureFrameBuffer(int width, int height) {
        if (frameBuffer == null) {
            frameBuffer = FrameBufferImpl.createWithTexture(width, height);
        } else if (frameBuffer.getWidth() != width || frameBuffer.getHeight() != height) {
            FrameBufferImpl.destroyWithAttachments(frameBuffer);
            frameBuffer = FrameBufferImpl.createWithTexture(width, height);
        }
    }

    private void initEffects() {
        effects.clear();
        effectBeans.clear();
        List<EffectBean> effectBeans = layer.getEffects();
        if (effectBeans != null && !effectBeans.isEmpty()) {
            int effectCount = 0;
            Effect effect;
            for (EffectBean bean : effectBeans) {
                effect = EffectFactory.createEffect(bean.getType());
                // Effect types the factory cannot build are skipped.
                if (effect == null) {
                    continue;
                }
                this.effectBeans.put(effect, bean);
                effect.setEffect(bean);
                effectCount += effect.getEffectId();
                this.effects.add(effect);
            }
            effectPermits = effectCount == 0 ? null : new Semaphore(effectCount);
        }
    }

    private void initChroma() {
        ChromaBean chromaBean = layer.getChroma();
        if (chromaBean != null) {
            chromaFilter = new ChromaFilter();
            chromaFilter.setColor(chromaBean.getColor());
            chromaFilter.setInfo(chromaBean.getIntensity(), chromaBean.getShadow());
        }
        if (chromaBean != null) {
            chromaBuffer = new FrameBuffer();
        }
    }

    public void bindTextureHolder(ResHolder resHolder) {
        if (!(resHolder instanceof TextureHolder)) {
            Log.e("BaseTextureModel", "bindTextureHolder: this resHolder is not a textureHolder!!!");
            return;
        }
        // The quad is centred on the origin with half-extents of texScale × 0.5 × display size.
        // With texScale {1,1} and a 1080x1920 display, x=540, y=960, and the texture coordinates
        // span 0..1.
        TextureHolder texHolder = (TextureHolder) resHolder;
        float[] texScale = layer.getTexScale();
        float u = texScale[0] * 0.5f;
        float v = texScale[1] * 0.5f;
        float x = u * texHolder.getDisplayW();
        float y = v * texHolder.getDisplayH();
        float[] vertexes = {
                -x, -y, 0.0f,
                x, -y, 0.0f,
                x, y, 0.0f,
                -x, y, 0.0f,
        };
        vertexBuffer = GlUtils.createFloatBuffer(vertexes);

        float[] texOffset = layer.getTexOffset();
        // Pixel offsets become texture units; Y is negated. An X offset of 108 on a 1080 width
        // gives 0.1, so u spans 0.1..1.1, and the wrap mode decides what shows past 1.
        float offsetX = texOffset[0] * 1.0f / texHolder.getDisplayW();
        float offsetY = -texOffset[1] * 1.0f / texHolder.getDisplayH();

        // Each corner pairs with the vertex at the same index: bottom-left, bottom-right,
        // top-right, top-left.
        float[] texCoords = {
                0.5f - u + offsetX, 0.5f - v + offsetY,
                0.5f + u + offsetX, 0.5f - v + offsetY,
                0.5f + u + offsetX, 0.5f + v + offsetY,
                0.5f - u + offsetX, 0.5f + v + offsetY,
        };
        Log.w("BaseTextureModel", "vertexes##: " + Arrays.toString(vertexes));
        Log.w("BaseTextureModel", "texCoords##: " + Arrays.toString(texCoords));
        texCoordBuffer = GlUtils.createFloatBuffer(texCoords);
        // Must be assigned before applyCropRegion, which reads this.texHolder for the destination
        // aspect.
        this.texHolder = texHolder;
        applyCropRegion(texHolder);
    }

    /**
     * 给资源设置裁切区域
     */
    protected void applyCropRegion(ResHolder resHolder) {
        // Location mode 1 fits width and 2 fits height; any other value fits centre. The crop
        // fractions are then scaled to the source's pixel size and stored on the resource info.
        if (!(resHolder instanceof BaseResHolder)) {
            return;
        }
        if (layer.getEditInfo() == null) {
            return;
        }
        int locationMode = layer.getEditInfo().getLocationMode();

        ClipResBean clipBean = ((BaseResHolder) resHolder).getClipBean();
        float dstAspectRatio =
                1.0f * texHolder.getDisplayW() / texHolder.getDisplayH();
        float srcAspectRatio = clipBean.resInfo.getSrcAspect();

        float[] crop = locationMode == 1 ?
                GlUtils.computeFitWidth(srcAspectRatio, dstAspectRatio) :
                locationMode == 2 ?
                        GlUtils.computeFitHeight(srcAspectRatio, dstAspectRatio) :
                        GlUtils.computeFitCenter(srcAspectRatio, dstAspectRatio);

        ClipResBean.ResInfo resInfo = clipBean.resInfo;
        float[] cropRegion = new float[4];
        cropRegion[0] = crop[0] * resInfo.srcWHSize[0];
        cropRegion[1] = crop[1] * resInfo.srcWHSize[1];
        cropRegion[2] = crop[2] * resInfo.srcWHSize[0];
        cropRegion[3] = crop[3] * resInfo.srcWHSize[1];
        resInfo.setCropRegion(cropRegion);
    }

    protected int applyEffects(int srcTexture, long vTime) {
        // A -1 input passes through untouched, so a texture that is not ready stays -1.
        if (effects.isEmpty() || srcTexture == -1) {
            return srcTexture;
        }
        int textureId = srcTexture;
        for (Effect effect : effects) {
            EffectBean effectBean = effectBeans.get(effect);
            if (effectBean != null) {
                effect.applyEffect(effectBean, vTime);
            }
            textureId = effect.renderFrame(textureId, vTime);
        }
        return textureId;
    }

    protected void drawTexture(DrawContext drawContext, int texture) {
        if (layer.isEnable3D()) {
            GLStateUtils.setup3DState();
        }
        drawContext.setPositions(vertexBuffer, 3);
        drawContext.setTexCoords(texCoordBuffer, 2);
        drawContext.bindTexture(texture);
        drawContext.setTextureParams(WrapMode.getGLValue(layer.getTexWrapMode()));
        // Six indices draw two triangles over the four quad vertices.
        drawContext.drawElementsShort(GlUtils.indexBuffer, 6);
        drawContext.unbindTexture();
        GLStateUtils.resetGlState();
    }

    protected int applyChroma(int inputTexture) {
        // Skipped when chroma is off or the input is -1.
        if (chromaBuffer == null || inputTexture == -1) {
            return inputTexture;
        }
        chromaFilter.draw(inputTexture, chromaBuffer);
        return chromaBuffer.getTextureId();
    }

    @Override
    public void release() {
        super.release();
        for (Effect effect : effects) {
            effect.release();
        }
        effects.clear();

        if (chromaBuffer != null) {
            chromaBuffer.release();
            chromaBuffer = null;

            // Filter and buffer are created together, so the buffer check covers both.
            chromaFilter.release();
            chromaFilter = null;
        }

        vertexBuffer = null;
        texCoordBuffer = null;
        texHolder = null;
    }

    public float getOffsetX() {
        if (vertexBuffer == null) {
            return 0.0f;
        }
        // The first vertex is −x, so this returns the quad's half-width, e.g. 540.
        return -vertexBuffer.get(0);
    }

    public float getOffsetY() {
        if (vertexBuffer == null) {
            return 0.0f;
        }
        return -vertexBuffer.get(1);
    }

    public TextureHolder getTexHolder() {
        return texHolder;
    }

    public int drawAndGetTexture(long vTime, Semaphore semaphore) {
        TextureHolder texHolder = this.texHolder;
        if (texHolder == null) {
            Log.e("BaseTextureModel", "drawAndGetTexture " + layer.getResID() + ": mHolder is null");
            return -1;
        }
        texHolder.updateTexture(semaphore);
        int textureId = texHolder.getTextureId();
        // Matting runs only for a non-zero type, and a type of 2 reverses the mask.
        if (layer.getMattingType() != 0) {
            TextureHolder texHolder1 = this.texHolder;
            if (texHolder1 instanceof RenderSource) {
                RenderSource renderSource = (RenderSource) texHolder1;
                int slot = renderSource.getSlot();
                // When the source is not ready or has no slot, the unmatted texture passes on.
                if (renderSource.isReady() && slot != -1) {
                    ensureFrameBuffer(this.texHolder.getRenderW(), this.texHolder.getRenderH());
                    mattingPass.reset();
                    mattingPass.use();
                    mattingPass.setViewport(0, 0, this.texHolder.getRenderW(),
                            this.texHolder.getRenderH());
                    mattingPass.bindTexture(mattingPass.getImageTextureName(),
                            TextureUtils.create(textureId, this.texHolder.getRenderW(),
                                    this.texHolder.getRenderH()));
                    mattingPass.bindTexture(mattingPass.getMaskTextureName(),
                            TextureUtils.create(slot, this.texHolder.getRenderW(),
                                    this.texHolder.getRenderH()));
                    mattingPass.setReverse(layer.getMattingType() == 2);
                    mattingPass.configure(frameBuffer);
                    mattingPass.reset();
                    // Later stages read the matting output instead of the holder's texture.
                    textureId = frameBuffer.getColorAttachment().id();
                }
            }
        }
        // Effects run before chroma keying.
        return applyChroma(applyEffects(textureId, vTime));
    }

    @Override
    public void initRes(long vTime, Semaphore semaphore) {
        seekRes(vTime, semaphore);
        // 仅在同步加载时等待特效准备
        Semaphore permits = semaphore == null ? null : effectPermits;
        // This snapshot is taken before any effect takes permits. Acquiring that many then blocks
        // until they are all back, and the finally block returns them so the next init starts
        // full.
        int size = permits == null ? 0 : permits.availablePermits();
        // Without a holder, effects are sized to 1080x1080.
        int width = texHolder == null ? 1080 : texHolder.getRenderW();
        int height = texHolder == null ? 1080 : texHolder.getRenderH();
        for (Effect effect : effects) {
            effect.setViewport(width, height);
            effect.prepare(permits);
        }
        // 阻塞直到所有特效准备完成
        if (permits != null && size > 0) {
            try {
                permits.acquire(size);
            } catch (InterruptedException e) {
                Log.e("BaseTextureModel", "initializeRes: ", e);
            } finally {
                permits.release(size);
            }
        }

        if (chromaBuffer != null) {
            chromaFilter.setSize(width, height);
        }
    }

    @Override
    public void releaseRes(long vTime) {
        // A null semaphore takes the non-blocking seek path.
        seekRes(vTime, null);
        for (Effect effect : effects) {
            effect.releaseRes();
        }
        mattingPass.destroy();
        if (frameBuffer != null) {
            FrameBufferImpl.destroyWithAttachments(frameBuffer);
            frameBuffer = null;
        }
        if (chromaBuffer != null) {
            chromaBuffer.release();

            chromaFilter.release();
        }
    }

    @Override
    public int getKind() {
        return 0;
    }

    @Override
    protected void drawInner(DrawContext drawContext, long vTime, Semaphore semaphore) {
        TemplateScene scene = sceneRef.get();
        if (scene == null) {
            Log.e("BaseTextureModel", "drawInner: Template Scene is null");
            return;
        }
        // The scene target and program are suspended while the layer's own passes run.
        scene.finishTarget();
        drawContext.unuseProgram();
        int textureId = drawAndGetTexture(vTime, semaphore);

        int blendMode = layer.getBlendMode();
        if (blendMode >= 0) {
            // Captures the scene before this layer is drawn, for use as the blend base.
            scene.captureFrame();
        }
        drawContext.useProgram();
        scene.updateViewport();
        if (textureId == -1) {
            //没准备好
            return;
        }
        drawContext.setBlendMode(blendMode);
        if (blendMode >= 0) {
            drawContext.bindBaseTexture(scene.getOutputTextureId());
        }

        // The mask, camera and light mode are applied before the quad is drawn.
        applyMask(drawContext, vTime);
        drawBy3DMode(drawContext, scene.getCurrentCamera());
        applyFlags(drawContext, scene.getActiveLightFlag());
        drawTexture(drawContext, textureId);
    }

    @Override
    protected void seekRes(long vTime, Semaphore semaphore) {
        if (texHolder == null) {
            Log.e("BaseTextureModel", "seekResTo " + layer.getResID() + ": mTexHolder is null");
            return;
        }
        // A null semaphore seeks without waiting; otherwise the holder seeks synchronously using
        // the semaphore.
        if (semaphore == null) {
            texHolder.seekResTo(vTime);
        } else {
            texHolder.seekResToSyn(vTime, semaphore);
        }
    }


}
