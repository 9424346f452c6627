/*
 * Turns a template's layer list into drawable layer nodes bound to resource holders, then draws
 * them each frame into an overlay framebuffer at canvas size. buildLayers folds "Effect" layers
 * into the effect lists of the content layers before them and removes them from the template's own
 * list. It then copies transforms onto linked layers and builds one TextureModel per non-mask
 * layer, with its mask attached. prepare sets the shared default projection and adds one clip
 * ending at the duration, and it must run before drawFrame, which returns -1 while no clip exists.
 * drawFrame prepares every node, clears the overlay, draws active light effects and then the
 * layers, and returns the overlay texture; renderOutput copies that texture into the framebuffer
 * read by getOverlayTexture.
 */
package export.player;

import android.opengl.GLES20;
import android.util.Log;

import com.prilaren.libtemplate.bean.effect.EffectBean;
import com.prilaren.libtemplate.bean.effect.TransformBean;
import com.prilaren.templateRender.bean.mv.LayerResBean;
import com.prilaren.templateRender.bean.mv.MvTemplate;
import com.prilaren.templateRender.render.mv.model.BaseTextureHolder;
import com.prilaren.templateRender.render.mv.model.ResHolder;
import com.prilaren.templateRender.render.mv.model.TextureHolder;

import scene.CameraNode;
import scene.Projection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

import app.gl4.FrameBuffer;

import app.effect.EffectFactory;
import app.light.BaseLightEffect;
import app.layer2.MaskModel;
import app.layer2.Renderable;
import app.layer2.TextureModel;

import app.gl5.DrawContext;
import app.gl5.TextureRenderer;

public final class TemplateScene {

    private final MvTemplate template;
    /**
     * Copies the two canvas dimensions, so later changes to the template's array do not resize
     * this scene.
     */
    private final int[] canvasSize;
    private final float[] matrix = new float[16];



    private DrawContext sceneRenderer;
    private FrameBuffer overlayRenderer;
    private TextureRenderer frameRenderer;

    // 最终输出
    private FrameBuffer outputTarget;

    private final ArrayList<Renderable> layerNodes;
    private final Map<String, Renderable> layerNodesByLayerId;

    /**
     * Camera clips in time order; prepare adds the only clip created here, and findClipAt picks
     * the clip for a given time.
     */
    private final List<CameraNode> clips;
    private final List<BaseLightEffect> effectTracks;

    /**
     * Index of the clip used by the last findClipAt call, so the search starts from there on the
     * next frame.
     */
    private int currentIndex;
    private long durationUs;
    /**
     * Set to 1 when at least one light effect was drawn in the last drawFrame call, otherwise 0;
     * exposed through getEffectFlag.
     */
    private int activeTrackFlag;
    /**
     * Holds one permit, passed to the nodes when drawFrame is called with usePermit; release
     * returns it if it is held at that moment.
     */
    private final Semaphore drawPermits;

    public TemplateScene(MvTemplate t) {
        this.template = t;
        final int[] size = t.getCanvasSize();
        this.canvasSize = new int[]{size[0], size[1]};
        this.clips = new ArrayList<>();
        this.effectTracks = new ArrayList<>();
        this.sceneRenderer = new DrawContext();
        this.overlayRenderer = new FrameBuffer();
        this.layerNodes = new ArrayList<>();
        this.layerNodesByLayerId = new HashMap<>();
        this.drawPermits = new Semaphore(1);

    }

    private void addClip(long duration) {
        CameraNode clip = new CameraNode(null, canvasSize);
        clip.setEndTime(duration);
        clips.add(clip);
    }


    /**
     * Turns the layer's own effect sub-layers into EffectBeans and appends them to the layer's
     * effect list, mapping each type name to an id through EffectFactory. The effect list must be
     * non-null whenever effect sub-layers exist.
     */
    private void applyEffects(LayerResBean layer) {
        if (layer.getEffectLayers() == null) {
            return;
        }

        List<EffectBean> list = layer.getEffectBeans();
        for (LayerResBean resBean : layer.getEffectLayers()) {
            EffectBean effectBean = new EffectBean();
            effectBean.setType(EffectFactory.idForName(resBean.getEffectType()));
            effectBean.setEffectParams(resBean.getParams());
            effectBean.setStartFrame(resBean.getStartFrame());
            effectBean.setEndFrame(resBean.getEndFrame());

            list.add(effectBean);
        }
    }

    /**
     * Sizes the holder to the layer's local size and gives it the node's transform matrix and
     * offsets, so the holder draws where the node is placed. A holder missing from the map is
     * looked up as null and still passed to bindTextureHolder. If the layer names a mask layer
     * that exists in the template, a MaskModel is set up the same way and attached to the node.
     */
    private TextureModel createLayerNode(LayerResBean layer, Map<String, ResHolder> holders) {
        TextureModel node = new TextureModel(layer, this);
        ResHolder holder = holders.get(layer.getLayerId());
        if (holder instanceof BaseTextureHolder) {
            BaseTextureHolder bHolder = (BaseTextureHolder) holder;
            bHolder.setDisplayW(layer.getTransform().getLocalSize()[0]);
            bHolder.setDisplayH(layer.getTransform().getLocalSize()[1]);
            bHolder.setModelMatrix(node.getTransform());
            bHolder.setVertexX(node.getOffsetX());
            bHolder.setVertexY(node.getOffsetY());
        }
        node.bindTextureHolder(holder);


        String maskLayerId = layer.getMaskLayerId();
        if (maskLayerId != null) {
            LayerResBean maskLayer = findLayer(maskLayerId);
            if (maskLayer != null) {
                MaskModel maskNode = new MaskModel(maskLayer, this);
                ResHolder maskHolder = holders.get(maskLayer.getLayerId());
                if (maskHolder instanceof BaseTextureHolder) {
                    BaseTextureHolder bMaskHolder = (BaseTextureHolder) maskHolder;
                    bMaskHolder.setDisplayW(maskLayer.getTransform().getLocalSize()[0]);
                    bMaskHolder.setDisplayH(maskLayer.getTransform().getLocalSize()[1]);
                    bMaskHolder.setModelMatrix(maskNode.getTransform());
                    bMaskHolder.setVertexX(maskNode.getOffsetX());
                    bMaskHolder.setVertexY(maskNode.getOffsetY());
                }
                maskNode.bindTextureHolder(maskHolder);
                node.bindMaskModel(maskNode);
            }
        }

        return node;
    }

    /**
     * Linear search that returns the first layer with this id, or null. layerId must be non-null
     * because equals is called on it.
     */
    private LayerResBean findLayer(String layerId) {
        for (LayerResBean layerResBean : template.getLayers()) {
            if (layerId.equals(layerResBean.getLayerId())) {
                return layerResBean;
            }
        }
        return null;
    }

    /**
     * frameRenderer and outputTarget are always created together in renderOutput, so checking one
     * guards both.
     */
    private void releaseOutput() {
        if (frameRenderer != null) {
            frameRenderer.release();
            frameRenderer = null;

            outputTarget.release();
            outputTarget = null;
        }
    }


    /**
     * defaultProjection is a static field shared by every CameraNode, so resizing it here changes
     * the projection for all of them.
     */
    public void prepare(long duration) {
        durationUs = duration;

        Projection p = CameraNode.defaultProjection;
        p.setSize(canvasSize[0], canvasSize[1]);
        p.updateMatrix();

        addClip(duration);
    }

    public void buildLayers(Map<String, ResHolder> holders) {
        //过滤effect layer
        List<LayerResBean> copyLayer = template.getLayers();
        List<LayerResBean> origin = new ArrayList<>(copyLayer.size());
        for (int idx = 0; idx < copyLayer.size(); idx++) {
            final LayerResBean layerResBean = copyLayer.get(idx);
            // An effect layer applies to every content layer that comes before it. For example [A,
            // E1, B, E2] gives A both E1 and E2 and gives B only E2. Effect layers that come
            // before any content layer are dropped.
            if ("Effect".equals(layerResBean.getLayerType())) {
                if (origin.isEmpty()) {
                    continue;
                }

                // Each target layer gets its own EffectBean instance, so later changes to one
                // layer's effect do not touch another's.
                for (LayerResBean r : origin) {
                    List<EffectBean> list = r.getEffectBeans();
                    EffectBean effectBean = new EffectBean();
                    effectBean.setType(EffectFactory.idForName(layerResBean.getEffectType()));
                    effectBean.setEffectParams(layerResBean.getParams());
                    effectBean.setStartFrame(layerResBean.getStartFrame());
                    effectBean.setEndFrame(layerResBean.getEndFrame());

                    list.add(effectBean);
                }

            } else {
                applyEffects(layerResBean);

                origin.add(layerResBean);
            }
        }
        // Removes items from the end backwards so that each removal does not shift the indices of
        // items not yet checked.
        for (int idx = copyLayer.size() - 1; idx >= 0; idx--) {
            LayerResBean layerResBean = copyLayer.get(idx);
            if ("Effect".equals(layerResBean.getLayerType())) {
                copyLayer.remove(idx);
            }
        }
        origin.clear();

        List<LayerResBean> layers = copyLayer;
        //resolve layer link
        Map<String, TransformBean> needLinkLayer = new HashMap<>(layers.size());
        for (LayerResBean layer : layers) {
            if (layer.getTransform() != null) {
                needLinkLayer.put(layer.getLayerId(), layer.getTransform());
            }
        }
        // A linked layer gets a deep copy of its target's transform, so changes to one do not move
        // the other. The map keeps the original transforms, so in a chain A→B→C, A copies B's own
        // transform, not the copy B receives.
        for (LayerResBean layer : layers) {
            if (layer.getLinkLayerId() != null) {
                TransformBean originTransform = needLinkLayer.get(layer.getLinkLayerId());
                if (originTransform != null) {
                    layer.setTransform(originTransform.deepCopy());
                }
            }
        }


        for (int index = 0; index < layers.size(); index++) {
            final LayerResBean layer = layers.get(index);
            // Mask layers never become standalone nodes; they are drawn only through the layer
            // that names them, in createLayerNode.
            if (layer.isMaskLayer()) {
                continue;
            }

            TextureModel node = createLayerNode(layer, holders);
            // Layers without an id are still drawn but cannot be found later by bindLayer.
            if (layer.getLayerId() != null) {
                layerNodesByLayerId.put(layer.getLayerId(), node);
            }

            layerNodes.add(node);
        }
    }

    /**
     * Clears to transparent black, whereas drawFrame clears to opaque black.
     */
    public void clearTarget(FrameBuffer fb) {
        fb.bind(canvasSize[0], canvasSize[1], true);
        GLES20.glViewport(0, 0, canvasSize[0], canvasSize[1]);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);

    }

    public void applyViewport() {
        if (overlayRenderer != null) {
            overlayRenderer.bind(canvasSize[0], canvasSize[1], true);
            GLES20.glViewport(0, 0, canvasSize[0], canvasSize[1]);
        }
    }


    /**
     * Returns -1 when there are no clips, the scene is released, the time is outside [0,
     * durationUs], or the overlay is gone. With a duration of 5_000_000 µs, a time of 5_000_000 is
     * drawn and 5_000_001 is rejected.
     */
    public int drawFrame(long timeUs, boolean usePermit) {
        if (clips == null || clips.isEmpty()) {
            return -1;
        }

        if (sceneRenderer == null || timeUs < 0 || timeUs > durationUs) {
            Log.e("TemplateScene", "draw: time->" + timeUs + " duration->" + durationUs);
            return -1;
        }

        Semaphore permit = null;
        if (usePermit) {
            permit = drawPermits;
        }

        // All nodes are prepared for this time before the overlay is bound and cleared.
        for (Renderable node : layerNodes) {
            node.prepare(timeUs, permit);
        }
        applyViewport();
        GLES20.glClearColor(0.f, 0.f, 0.f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
                | GLES20.GL_DEPTH_BUFFER_BIT);

        sceneRenderer.useProgram();
        sceneRenderer.setViewportSize(canvasSize[0], canvasSize[1]);
        CameraNode clip = findClipAt(timeUs);
        clip.setTime(timeUs);

        // light effects first, then the layers
        sceneRenderer.setViewMatrix(clip.getView().getViewMatrix());
        activeTrackFlag = 0;
        for (BaseLightEffect effect : effectTracks) {
            if (!effect.isActiveAt(timeUs)) {
                continue;
            }

            activeTrackFlag = 1;
            effect.setTime(timeUs);
            effect.draw(sceneRenderer);
        }

        // Layers draw in template order, after any active light effect.
        for (int i = 0; i < layerNodes.size(); i++) {
            final Renderable node = layerNodes.get(i);

            // pass the current time to texture holders
            if (node instanceof TextureModel) {
                TextureModel textureModel = (TextureModel) node;
                TextureHolder holder = textureModel.getTexHolder();
                if (holder instanceof BaseTextureHolder) {
                    ((BaseTextureHolder) holder).setCurrTime(timeUs);
                }
            }

            // Each holder has already been given the current time in the step above, before its
            // node draws.
            node.draw(sceneRenderer, timeUs, permit);
        }
        sceneRenderer.unuseProgram();

        // Unbinds the overlay framebuffer so that its texture id can be returned for use by the
        // caller.
        updateOverlay();


        if (overlayRenderer != null) {
            return overlayRenderer.getTextureId();
        }

        return -1;
    }


    public int getEffectFlag() {
        return activeTrackFlag;
    }


    public CameraNode getCurrentClip() {
        return clips.get(currentIndex);
    }

    /**
     * Returns -1 until renderOutput has run once, and again after release.
     */
    public int getOverlayTexture() {
        if (outputTarget == null) {
            return -1;
        }
        return outputTarget.getTextureId();
    }

    /**
     * The permit is returned only when none is available, so the semaphore never holds more than
     * one. This unblocks a node still waiting on it.
     */
    public void release() {
        if (drawPermits.availablePermits() == 0) {
            drawPermits.release();
        }

        if (sceneRenderer != null) {
            sceneRenderer.release();
            sceneRenderer = null;
        }

        if (overlayRenderer != null) {
            overlayRenderer.release();
            overlayRenderer = null;
        }

        for (Renderable r : layerNodes) {
            r.release();
        }

        layerNodes.clear();
        layerNodesByLayerId.clear();

        releaseOutput();
    }

    public void updateOverlay() {
        if (overlayRenderer != null) {
            overlayRenderer.unbind();
        }
    }

    /**
     * Replaces the holder of a node that is already built. The layer id must belong to a non-mask
     * layer with an id that was registered in buildLayers, otherwise node is null and the call
     * fails. The layer also needs a transform when the holder is a BaseTextureHolder.
     */
    public void bindLayer(LayerResBean layer, ResHolder holder) {
        Renderable node = layerNodesByLayerId.get(layer.getLayerId());
        if (holder instanceof BaseTextureHolder) {
            BaseTextureHolder bHolder = (BaseTextureHolder) holder;
            bHolder.setDisplayW(layer.getTransform().getLocalSize()[0]);
            bHolder.setDisplayH(layer.getTransform().getLocalSize()[1]);
            bHolder.setModelMatrix(node.getTransform());
            if (node instanceof TextureModel) {
                TextureModel textureModel = (TextureModel) node;
                bHolder.setVertexX(textureModel.getOffsetX());
                bHolder.setVertexY(textureModel.getOffsetY());
            }
        }
        node.bindTextureHolder(holder);
    }

    /**
     * Creates the renderer and target on first use, then copies the overlay texture into
     * outputTarget at canvas size.
     */
    public void renderOutput() {
        if (overlayRenderer == null) {
            return;
        }

        if (frameRenderer == null) {
            frameRenderer = new TextureRenderer();
            outputTarget = new FrameBuffer();
        }

        frameRenderer.drawToTarget(outputTarget, overlayRenderer.getTextureId(), canvasSize[0], canvasSize[1]);
    }



    /**
     * Walks forward while the time is at or past the clip's end, then backward while it is before
     * the clip's start, clamping the index to the list bounds. With the single clip from prepare
     * ending at D, a time of D moves the index to 1, which is clamped back to 0, so that same clip
     * is returned.
     */
    private CameraNode findClipAt(long time) {
        CameraNode clip = clips.get(currentIndex);
        while (time >= clip.getEndTime()) {
            currentIndex++;
            if (currentIndex >= clips.size()) {
                currentIndex = clips.size() - 1;
                break;
            }

            clip = clips.get(currentIndex);
        }

        while (time < clip.getStartTime()) {
            currentIndex--;
            if (currentIndex < 0) {
                currentIndex = 0;
                break;
            }

            clip = clips.get(currentIndex);
        }
        return clip;
    }
}
