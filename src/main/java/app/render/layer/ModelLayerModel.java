/*
 * Draws a 3D model whose textures come from other texture layers. bindModelHolder supplies the
 * model, and bindTexModels links each texture key of the layer's map to the TextureLayerModel that
 * the map names. On each draw, every linked layer renders its texture offscreen, and model3D.draw
 * is then called with that texture and its key. Kind 1 lets the scene's lighting flag reach the
 * shader.
 */
package app.render.layer;

import android.util.Log;

import com.prilaren.libtemplate.bean.layer.ModelClipLayerBean;

import app.render2.Model3DProvider;
import app.render2.ResHolder;
import scene.TemplateScene;
import model3d.Model3D;
import gles.GLStateUtils;
import app.gl5.DrawContext;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

public class ModelLayerModel extends BaseLayerModel {
    private final Map<String, TextureLayerModel> texModels;
    private Model3DProvider modelHolder;

    public ModelLayerModel(ModelClipLayerBean clipLayerBean, TemplateScene scene) {
        super(clipLayerBean, scene);
        texModels = new HashMap<>();
    }

    /**
     * A holder of the wrong type is logged and ignored, and any previously bound holder stays in
     * place.
     */
    public void bindModelHolder(ResHolder resHolder) {
        if (!(resHolder instanceof Model3DProvider)) {
            Log.e("BaseResModel", "bindHolder: this resHolder is not a Model3DHolder!!!");
            return;
        }
        modelHolder = (Model3DProvider) resHolder;
    }

    /**
     * Entries are skipped when the named layer is missing or is not a TextureLayerModel; the keys
     * are later passed to model3D.draw.
     */
    public void bindTexModels(Map<String, LayerModel> layerMap) {
        Map<String, String> layerTexMap = ((ModelClipLayerBean) layer).getLayerTexMap();
        if (layerTexMap == null) {
            return;
        }
        for (Map.Entry<String, String> texLayer : layerTexMap.entrySet()) {
            LayerModel layerModel = layerMap.get(texLayer.getValue());
            if (layerModel instanceof TextureLayerModel) {
                texModels.put(texLayer.getKey(), (TextureLayerModel) layerModel);
            }
        }
    }

    @Override
    public void release() {
        super.release();
        texModels.clear();
        modelHolder = null;
    }

    @Override
    public void initRes(long vTime, Semaphore semaphore) {
    }

    @Override
    public void releaseRes(long vTime) {
    }

    @Override
    public int getKind() {
        return 1;
    }

    @Override
    protected void drawInner(DrawContext drawContext, long vTime, Semaphore semaphore) {
        // With no texture layers bound, nothing is drawn.
        if (texModels.isEmpty() || modelHolder == null) {
            Log.e("BaseResModel", "drawInner " + layer.getResID() + ": holders are not ready");
            return;
        }
        TemplateScene scene = sceneRef.get();
        if (scene == null) {
            Log.e("BaseResModel", "drawInner " + layer.getResID() + ": TemplateScene is null");
            return;
        }
        Model3D model3D = modelHolder.getModel();
        if (model3D == null) {
            Log.e("BaseResModel", "drawInner " + layer.getResID() + ": model3D is null");
            return;
        }
        drawBy3DMode(drawContext, scene.getCurrentCamera());
        applyFlags(drawContext, scene.getActiveLightFlag());
        int blendMode = layer.getBlendMode();
        drawContext.setBlendMode(blendMode);
        for (Map.Entry<String, TextureLayerModel> tex : texModels.entrySet()) {
            // Each source layer renders offscreen, so the scene target and program are suspended
            // around it and restored before the model draws.
            scene.finishTarget();
            drawContext.unuseProgram();
            int texture = tex.getValue().drawAndGetTexture(vTime, semaphore);
            if (blendMode >= 0) {
                // Captures the scene output so that the blend below can read it as the base
                // texture.
                scene.captureFrame();
            }
            drawContext.useProgram();
            scene.updateViewport();

            // A texture that is not ready skips only this key; the remaining keys still draw.
            if (texture == -1) {
                Log.e("BaseResModel", "drawInner: texture is not ready");
                continue;
            }

            if (layer.isEnable3D()) {
                GLStateUtils.setup3DState();
            }
            if (blendMode >= 0) {
                drawContext.bindBaseTexture(scene.getOutputTextureId());
            }
            drawContext.bindTexture(texture);
            model3D.draw(drawContext, tex.getKey());
            drawContext.unbindTexture();
            // The GL state is reset on each pass so that 3D state does not leak into the next key
            // or layer.
            GLStateUtils.resetGlState();
        }

    }

    @Override
    protected void seekRes(long vTime, Semaphore semaphore) {
    }
}
