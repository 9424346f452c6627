/*
 * Renders a template frame by frame into an offscreen framebuffer. prepare creates the cameras,
 * falling back to a default one, and the lights; buildLayers turns layer beans into layer models
 * bound to resources. draw then updates the layers, picks the camera whose time window holds the
 * render time, applies active lights, draws every layer and returns the output texture.
 * captureFrame copies that output into a second target, which is read through getOutputTextureId.
 * The cameraIndex cursor and the single-permit semaphore persist across draw calls; release frees
 * GL resources, after which draw returns -1.
 */
package scene;

import android.opengl.GLES20;

import com.prilaren.libtemplate.bean.TemplateBean;
import com.prilaren.libtemplate.bean.effect.EffectBean;
import com.prilaren.libtemplate.bean.effect.TransformBean;
import com.prilaren.libtemplate.bean.layer.ClipLayerBean;
import com.prilaren.libtemplate.bean.layer.ModelClipLayerBean;
import com.prilaren.libtemplate.bean.scene.CameraBean;
import com.prilaren.libtemplate.bean.scene.LightBean;
import com.prilaren.libtemplate.bean.scene.SceneBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

import app.gl4.FrameBuffer;
import app.render.layer.BaseLayerModel;
import app.render.layer.LayerModel;
import app.render.layer.MaskLayerModel;
import app.render.layer.ModelLayerModel;
import app.render.layer.TextureLayerModel;
import app.light.BaseLightEffect;
import app.light.LightKeyFrameEffect;
import app.model.LayerType;
import app.gl5.DrawContext;
import app.gl5.TextureRenderer;
import app.render2.BaseTextureHolder;
import app.render2.ResHolder;
import app.render2.TextureHolder;

// 模板场景渲染的 核心类
public final class TemplateScene {

    private final TemplateBean template;
    private final List<CameraNode> cameras;
    private final List<BaseLightEffect> lights;
    /**
     * Set to 1 during draw when at least one light is active at the render time and to 0
     * otherwise; read through getActiveLightFlag.
     */
    private int hasActiveLight;
    private DrawContext canvas;
    private final int[] canvasSize;

    // 输出 所需 帧缓冲
    private TextureRenderer frameBuffer;
    private FrameBuffer outputTarget, frameTarget;

    /**
     * Index of the last chosen camera, kept between draws so that findCameraAt only walks from
     * there.
     */
    private int cameraIndex;

    private final ArrayList<LayerModel> layers;
    private final Map<String, LayerModel> layerMap;
    /**
     * One permit; draw hands it to layers only in non-interactive mode, and release returns it if
     * it is taken.
     */
    private final Semaphore semaphore;
    private long duration;

    private final float[] identityMatrix = new float[16];

    public TemplateScene(TemplateBean template) {
        this.template = template;
        canvasSize = new int[]{template.getCanvasSize()[0], template.getCanvasSize()[1]};
        cameras = new ArrayList<>();
        lights = new ArrayList<>();
        canvas = new DrawContext();
        outputTarget = new FrameBuffer();
        layers = new ArrayList<>();
        layerMap = new HashMap<>();
        semaphore = new Semaphore(1);
    }

    private void addDefaultCamera(long totalDuration) {
        CameraNode defaultCameraNode = new CameraNode(null, canvasSize);
        // startTime stays 0, and the null bean makes setTime return early, so this camera keeps
        // its initial view and covers the whole duration.
        defaultCameraNode.setEndTime(totalDuration);
        cameras.add(defaultCameraNode);
    }

    /**
     * Must run before draw: draw rejects times beyond duration, and findCameraAt reads the cameras
     * list, which every path here leaves non-empty.
     */
    public void prepare(long totalDuration) {
        // 准备 摄像机
        duration = totalDuration;
        // defaultProjection is static, so resizing it here affects every CameraNode that uses the
        // default camera.
        CameraNode.defaultProjection.setSize(canvasSize[0], canvasSize[1]);
        // 更新 透视投影矩阵
        CameraNode.defaultProjection.updateMatrix();
        SceneBean sceneBean = template.getScene();
        if (sceneBean == null) {
            addDefaultCamera(totalDuration);
            return;
        }
        List<CameraBean> cameraBeans = sceneBean.getCameras();
        if (cameraBeans != null && !cameraBeans.isEmpty()) {
            for (CameraBean b : cameraBeans) {
                int[] sceneSize = b.getCameraSceneSize();
                // A camera may define its own scene size; otherwise it uses the template canvas
                // size for its coordinate conversion.
                int[] size = sceneSize != null ? sceneSize : canvasSize;
                cameras.add(new CameraNode(b, size));
            }
        } else {
            addDefaultCamera(totalDuration);
        }
        List<LightBean> lightBeans = sceneBean.getLights();
        if (lightBeans != null) {
            for (LightBean b : lightBeans) {
                int[] size = b.getGlobalSize();
                if (size == null) {
                    size = canvasSize;
                }
                lights.add(new LightKeyFrameEffect(b, size));
            }
        }
    }

    // 准备 图层资源  逻辑
    public void buildLayers(Map<String, ResHolder> resMap) {
        List<ClipLayerBean> layers = template.getLayers();
        List<ClipLayerBean> effectTimeList = new ArrayList<>(layers.size());

        // 第一遍遍历，是为了 将 MNTPEffectLayer 对应的 全局 effect 做叠加
        for (int i = 0; i < layers.size(); i++) {
            ClipLayerBean bean = layers.get(i);
            // Non-effect layers accumulate in effectTimeList, which is never reset in this pass,
            // so an effect layer's effects go to every earlier non-effect layer. For example, with
            // [A, E1, B, E2], A receives the effects of E1 and E2 and B only those of E2. An
            // effect layer with no earlier layer is skipped.
            if (bean.getClassName() != LayerType.MNTPEffectLayer) {
                effectTimeList.add(bean);
            } else if (!effectTimeList.isEmpty()) {
                // 遇到 MNTPEffectLayer 时， 将之前堆叠的图层数据 用该图层中存在的 effect 数据填充
                List<EffectBean> effectBeans = bean.getEffects();
                if (effectBeans == null || effectBeans.isEmpty())
                    continue;
                for (ClipLayerBean inheritBean : effectTimeList) {
                    List<EffectBean> list = inheritBean.getEffects();
                    if (list == null) {
                        list = new ArrayList<>();
                        inheritBean.setEffects(list);
                    }
                    list.addAll(effectBeans);
                }
            }
        }
        // 倒序遍历，删除 MNTPEffectLayer 图层
        for (int i = layers.size() - 1; i >= 0; i--) {
            // Removing from the back keeps the indices still to be visited valid while deleting.
            if (layers.get(i).getClassName() == LayerType.MNTPEffectLayer) {
                layers.remove(i);
            }
        }

        // 清空 effectTimeList
        effectTimeList.clear();
        // 生成了一个 和 轨道集合尺寸一致的 map
        Map<String, TransformBean> transformBeanMap = new HashMap<>(layers.size());

        // 第二次遍历，过滤掉 MNTPEffectLayer 图层后执行
        for (ClipLayerBean bean : layers) {
            if (bean.getTransform() != null) {
                // Transforms are keyed by label, and the map fills as the loop goes, so a
                // linkLayerId resolves only to a layer earlier in the list; later labels are not
                // yet present.
                transformBeanMap.put(bean.getLabel(), bean.getTransform());
            }
            if (bean.getLinkLayerId() != null) {
                TransformBean transformBean = transformBeanMap.get(bean.getLinkLayerId());
                if (transformBean != null) {
                    bean.setTransform(transformBean.deepCopy());
                }
            }

            BaseLayerModel model;
            if (bean.getClassName() == LayerType.MNTP3DAssetDisplayLayer) {
                // 对于 3D 模型资产，创建 Model 渲染图层模型
                ModelClipLayerBean modelBean = (ModelClipLayerBean) bean;
                model = createModelLayer(modelBean, resMap);
            } else {
                // 对于其它资源则通过通用的 ClipLayer 直接创建 图层模型，通过 clipBean的 资源ID 与 resMap 已存在的 资源进行绑定
                model = createClipLayer(bean, resMap);
            }
            // 轨道 ID 和 LayerModel 进行绑定
            if (bean.getLayerId() != null) {
                // A repeated layer ID replaces the earlier entry, so getLayer returns the last
                // model with that ID.
                layerMap.put(bean.getLayerId(), model);
            }

            this.layers.add(model);
        }

        // 遍历 模型 LayerModel，绑定Model 数据
        for (LayerModel model : this.layers) {
            // This runs only after all models exist, so bindTexModels can look up any layer ID,
            // including those of later layers.
            if (model instanceof ModelLayerModel) {
                ((ModelLayerModel) model).bindTexModels(layerMap);
            }
        }
    }



    private void logMessage(String type, String msg) {

    }

    public void captureFrame() {
        if (outputTarget == null)
            return;
        // The copy target and its renderer are created on the first capture and released together
        // in releaseFrameBuffer.
        if (frameBuffer == null) {
            frameBuffer = new TextureRenderer();
            frameTarget = new FrameBuffer();
        }
        // Copies the texture of outputTarget into frameTarget at canvas size; getOutputTextureId
        // returns -1 until this has run once.
        frameBuffer.drawToTarget(frameTarget, outputTarget.getTextureId(), canvasSize[0], canvasSize[1]);
    }

    public void updateViewport() {
        if (outputTarget != null) {
            outputTarget.bind(canvasSize[0], canvasSize[1], true);
            GLES20.glViewport(0, 0, canvasSize[0], canvasSize[1]);
        }
    }

    public void clearTarget(FrameBuffer target) {
        target.bind(canvasSize[0], canvasSize[1], true);
        GLES20.glViewport(0, 0, canvasSize[0], canvasSize[1]);
        // Clears to transparent black and clears depth as well.
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    private void releaseFrameBuffer() {
        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
            frameTarget.release();
            frameTarget = null;
        }
    }

    // 创建 ModelLayerModel 图层模型，并绑定资源
    private ModelLayerModel createModelLayer(ModelClipLayerBean bean, Map<String, ResHolder> resMap) {
        // bean.resID 与 资源集合 map 中的 ResHolder 进行绑定
        ModelLayerModel model = new ModelLayerModel(bean, this);
        ResHolder res = resMap.get(bean.getResID());
        model.bindModelHolder(res);
        return model;
    }

    private TextureLayerModel createClipLayer(ClipLayerBean bean, Map<String, ResHolder> resMap) {
        TextureLayerModel model = new TextureLayerModel(bean, this);

        // bean.resID 与 资源集合 map 中的 ResHolder 进行绑定
        ResHolder res = resMap.get(bean.getResID());
        model.bindTextureHolder(res);

        // 资源为 BaseTextureHolder 时
        if (res instanceof BaseTextureHolder) {
            // 将 TextureLayerModel 中的 矩阵信息 和 偏移 设置到 holder 中
            BaseTextureHolder holder = (BaseTextureHolder) res;
            holder.setTransformMatrix(model.getMatrix());
            holder.setPosX(model.getOffsetX());
            holder.setPosY(model.getOffsetY());
        }

        // 如果 图层类包含 遮罩层，则生成 遮罩图层实例
        ClipLayerBean maskBean = bean.getMaskLayer();
        // Note: 如果 遮罩层已标记为从上一层继承属性，则需要将主层的图层数据 复制到 maskBean
        if (maskBean != null) {
            // A mask that references its parent takes the parent's transform through deepCopy and
            // the parent's start and end frames.
            if (maskBean.isRefParent()) {
                if (bean.getTransform() != null) {
                    maskBean.setTransform(bean.getTransform().deepCopy());
                }
                maskBean.setStartFrame(bean.getStartFrame());
                maskBean.setEndFrame(bean.getEndFrame());
            }
            MaskLayerModel maskModel = new MaskLayerModel(maskBean, this);
            ResHolder maskRes = resMap.get(maskBean.getResID());
            maskModel.bindTextureHolder(maskRes);
            if (maskRes instanceof BaseTextureHolder) {
                BaseTextureHolder maskHolder = (BaseTextureHolder) maskRes;
                maskHolder.setTransformMatrix(maskModel.getMatrix());
                maskHolder.setPosX(maskModel.getOffsetX());
                maskHolder.setPosY(maskModel.getOffsetY());
            }
            model.setMask(maskModel);
        }

        return model;
    }

    private CameraNode findCameraAt(long renderTime) {
        // 根据 总渲染时间 计算当前 渲染时间属于哪个 camera
        CameraNode camera = cameras.get(cameraIndex);
        // Example: with cameras covering [0, 1000) and [1000, 3000), cursor 0 and time 1500, the
        // check 1500 >= 1000 moves to index 1 and 1500 < 3000 stops. The backward loop does
        // nothing, since 1500 >= 1000. Times past the last end stay on the last camera, and times
        // before the first start stay on the first.
        while (renderTime >= camera.getEndTime()) {
            if (++cameraIndex < cameras.size()) {
                camera = cameras.get(cameraIndex);
            } else {
                cameraIndex = cameras.size() - 1;
                break;
            }
        }
        while (renderTime < camera.getStartTime()) {
            if (--cameraIndex >= 0) {
                camera = cameras.get(cameraIndex);
            } else {
                cameraIndex = 0;
                break;
            }
        }
        return camera;
    }

    public CameraNode getCurrentCamera() {
        return cameras.get(cameraIndex);
    }

    public void finishTarget() {
        if (outputTarget != null) {
            outputTarget.unbind();
        }
    }

    public int getActiveLightFlag() {
        return hasActiveLight;
    }

    public LayerModel getLayer(String layerId) {
        return layerMap.get(layerId);
    }

    public int getOutputTextureId() {
        return frameTarget != null ? frameTarget.getTextureId() : -1;
    }

    public void release() {
        // If the single permit is taken, it is returned so that a thread waiting on it can
        // proceed.
        if (semaphore.availablePermits() == 0) {
            semaphore.release();
        }
        if (canvas != null) {
            canvas.release();
            canvas = null;
        }
        if (outputTarget != null) {
            outputTarget.release();
            outputTarget = null;
        }
        for (LayerModel m : layers) {
            m.release();
        }
        layers.clear();
        layerMap.clear();
        releaseFrameBuffer();
    }

    public int draw(long renderTime, boolean nonInteractive) {
        // Also returns -1 after release, since canvas is then null; valid times run from 0 to
        // duration inclusive.
        if (canvas == null || renderTime < 0 || renderTime > duration) {
            logMessage("TemplateScene", "draw: time->" + renderTime + " duration->" + duration);
            return -1;
        }
        // Layers receive the semaphore only for non-interactive rendering; interactive draws pass
        // null.
        Semaphore s = nonInteractive ? semaphore : null;
        for (LayerModel model : layers) {
            model.update(renderTime, s);
        }
        // 更新视图尺寸
        updateViewport();
        float[] canvasColor = template.getCanvasColor();
        // Clearing uses the template's canvas colour, which must have at least four components,
        // and clears depth too.
        GLES20.glClearColor(canvasColor[0], canvasColor[1], canvasColor[2], canvasColor[3]);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        canvas.useProgram();
        canvas.setViewportSize(canvasSize[0], canvasSize[1]);
        // The camera is chosen and advanced to renderTime before its eye is handed to the canvas,
        // so the view position matches this frame.
        CameraNode camera = findCameraAt(renderTime);
        // 根据 渲染时间 计算摄像机的动画参数
        camera.setTime(renderTime);
        // 将摄像机的 eye 位置 赋值到 DrawContext 中
        canvas.setViewPos(camera.getView().getEye());
        // Reset on each frame so the flag reflects only lights that are active now.
        hasActiveLight = 0;
        for (BaseLightEffect light : lights) {
            if (light.isActiveAt(renderTime)) {
                hasActiveLight = 1;
                light.setTime(renderTime);
                light.draw(canvas);
            }
        }
        for (int i = 0; i < layers.size(); i++) {
            LayerModel model = layers.get(i);
            if (model instanceof TextureLayerModel) {
                TextureHolder holder = ((TextureLayerModel) model).getTexHolder();
                // Texture-backed layers get the render time set on their holder before they are
                // drawn.
                if (holder instanceof BaseTextureHolder) {
                    ((BaseTextureHolder) holder).setTextureUpdateTime(renderTime);
                }
            }
            // 绘制图层
            model.draw(canvas, renderTime, s);
        }
        canvas.unuseProgram();
        // Unbinds the output target; the next draw binds it again in updateViewport.
        finishTarget();
        // -1 means there is no output target, which is the case after release.
        return outputTarget != null ? outputTarget.getTextureId() : -1;
    }

}
