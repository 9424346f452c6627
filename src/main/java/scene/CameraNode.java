package scene;

import android.opengl.Matrix;

import com.prilaren.libtemplate.bean.effect.CameraTransformBean;
import com.prilaren.libtemplate.bean.effect.TransformBean;
import com.prilaren.libtemplate.bean.keyframe.KeyFrameArrayBean;
import com.prilaren.libtemplate.bean.keyframe.KeyFrameValueBean;
import com.prilaren.libtemplate.bean.scene.CameraBean;

import anim.keyframe.KeyFrameInterpolator;
import anim.keyframe.MatrixMath;

import java.util.List;

import app.gl5.DrawContext;

// TemplateScene 中的   -> private final List<CameraNode> cameras;
// 模拟 摄像机对象
public final class CameraNode extends TimedNode {

    /**
     * Shared by every CameraNode. TemplateScene sizes defaultProjection in prepare.
     */
    public final static CameraView defaultView = new CameraView();
    public final static Projection defaultProjection = new Projection();
    /**
     * The model-space eye is at z = 1600, the same as CameraView's starting eye, with w = 1 so
     * translation applies.
     */
    private final static float[] eyeVec4 = new float[]{0, 0, 1600f, 1f};
    private final static float[] originVec4 = new float[]{0, 0, 0, 1f};
    /**
     * w = 0 makes this a direction, so translation in the matrix does not move it.
     */
    private final static float[] upVec4 = new float[]{0f, 1f, 0f, 0f};

    // 配置参数
    private final CameraBean cameraBean;

    // 配置 camera 参数 眼睛、世界空间中的上向量、 和 初始向量的方向、具体对应的代码逻辑在 CameraView 中
    private final CameraView view;

    // 设置参数
    private final Projection projection;

    // 相机 锚点 伴随关联的 Transform 的变化而发生变化
    private AnchorTransform anchor;

    // 临时向量
    private float[] tmpVec;

    // 计算结果向量
    private float[] resultVec;

    // 旋转矩阵
    private float[] rotationMatrix;

    // 初始 forward 向量
    private float[] baseForward;


    public CameraNode(CameraBean bean, int[] canvasSize) {
        super(canvasSize);
        cameraBean = bean;
        // 新建 CameraView ，根据 view 中的 eye forward up 等向量生成 viewMatrix
        view = new CameraView();
        // 新建 Projection , 通过 width height near far 焦距 生成 ProjectionMatrix
        projection = new Projection(canvasSize[0], canvasSize[1]);
        // With a null bean, the scratch arrays are never created and startTime/endTime stay 0;
        // setTime returns early for this node.
        if (bean != null) {
            // A zNear or zFar of zero or below keeps the defaults of 1 and 5000.
            if(bean.getzNear()>0f) {
                projection.setNear(bean.getzNear());
            }
            if(bean.getzFar()>0f) {
                projection.setFar(bean.getzFar());
            }
            startTime = bean.getStartTime();
            endTime = bean.getEndTime();
            if (bean.getLinkedTransform() != null) {
                // 存在关联变换时创建锚点变换
                anchor = new AnchorTransform();
            }
            tmpVec = new float[4];
            resultVec = new float[4];
            rotationMatrix = new float[16];
            baseForward = view.getForward().clone();
        }
    }

    /**
     * Writes into the array returned by getForward; it changes the view only if that array is the
     * live backing store.
     */
    private void computeForward(float[] targetVec3) {
        // 计算两个坐标向量的差值， 得出 forward 向量
        float[] eye = view.getEye();
        float[] forward = view.getForward();
        for (int i = 0; i < 3; i++) {
            forward[i] = targetVec3[i] - eye[i];
        }
    }

    /**
     * When there is an anchor, the eye and target come from the anchor's model matrix. An eye or
     * target given by keyframes is moved by that matrix too. Without an anchor, keyframe values
     * are used directly.
     */
    private void applyCameraTransform(CameraTransformBean t, long duration) {
        if (t == null) {
            if (anchor != null) {
                // 关联了 Transform 时，由锚点的模型矩阵计算 eye 向量
                applyAnchorEye();
                // 计算 forward 向量
                applyAnchorTarget();
            }
            return;
        }
        // 读取 position 数据
        List<KeyFrameArrayBean> posX = t.getPosition();
        if (posX != null) {
            // 读取 posX 中的 3个位置数据到 tmpVec 中
            KeyFrameInterpolator.advanceArrayKeyFrameWithValues(tmpVec, t.curFrameIndexes, duration, posX, 1);
            // 做canvas 坐标的 转换操作，转换为 GL 坐标系
            toCanvasCoords(tmpVec);
            if (anchor != null) {
                // 设置了 AnchorTransform，用锚点的模型矩阵变换 eye 位置
                tmpVec[3] = 1f;
                Matrix.multiplyMV(resultVec, 0, anchor.getModelMatrix(), 0, tmpVec, 0);
                view.setEye(resultVec);
            } else {
                view.setEye(tmpVec);
            }
        } else if (anchor != null) {
            applyAnchorEye();
        }

        List<KeyFrameArrayBean> dirX = t.getTarget();
        if (dirX != null) {
            // dirX 中也只取了 3个数
            if (anchor != null) {
                KeyFrameInterpolator.advanceArrayKeyFrameWithValues(tmpVec, t.curFrameIndexes, duration, dirX, 0);
                toCanvasCoords(tmpVec);
                tmpVec[3] = 1f;
                Matrix.multiplyMV(resultVec, 0, anchor.getModelMatrix(), 0, tmpVec, 0);
            } else {
                // Interpolates straight into resultVec, so computeForward below reads the target
                // from the same array in both branches.
                KeyFrameInterpolator.advanceArrayKeyFrameWithValues(resultVec, t.curFrameIndexes, duration, dirX, 0);
                toCanvasCoords(resultVec);
            }
            computeForward(resultVec);
        } else if (anchor != null) {
            applyAnchorTarget();
        }

        // 读取绕 x、y、z 轴的旋转角度
        List<KeyFrameArrayBean> rotX = t.getRotX();
        if (rotX != null) {
            KeyFrameInterpolator.advanceArrayKeyFrame(tmpVec, t.curFrameIndexes, duration, rotX, 2);
            resultVec[0] = tmpVec[0];
        } else {
            resultVec[0] = 0f;
        }
        List<KeyFrameArrayBean> rotY = t.getRotY();
        if (rotY != null) {
            KeyFrameInterpolator.advanceArrayKeyFrame(tmpVec, t.curFrameIndexes, duration, rotY, 3);
            resultVec[1] = tmpVec[0];
        } else {
            resultVec[1] = 0f;
        }
        List<KeyFrameArrayBean> rotZ = t.getRotZ();
        if (rotZ != null) {
            KeyFrameInterpolator.advanceArrayKeyFrame(tmpVec, t.curFrameIndexes, duration, rotZ, 4);
            resultVec[2] = tmpVec[0];
        } else {
            resultVec[2] = 0f;
        }
        // The rotation is applied to the starting worldUp and forward, unless this frame already
        // set them: worldUp from the linked transform's rotation, forward from the anchor or the
        // target.
        if (rotX != null || rotY != null || rotZ != null) {
            TransformBean linked = cameraBean.getLinkedTransform();
            boolean upSet = linked != null && (linked.getRotX() != null || linked.getRotY() != null || linked.getRotZ() != null);
            // 返回旋转矩阵
            MatrixMath.rotate(rotationMatrix, 0, resultVec[0], resultVec[1], resultVec[2]);
            // 通过旋转矩阵计算出新的 up 和 forward 向量
            System.arraycopy(upSet ? view.getWorldUp() : upVec4, 0, tmpVec, 0, 3);
            // 计算出新的 worldUp 向量
            Matrix.multiplyMV(resultVec, 0, rotationMatrix, 0, tmpVec, 0);
            view.setWorldUp(resultVec);

            // 计算出新的 forward 向量
            System.arraycopy(dirX == null && anchor == null ? baseForward : view.getForward(), 0, tmpVec, 0, 3);
            Matrix.multiplyMV(resultVec, 0, rotationMatrix, 0, tmpVec, 0);
            view.setForward(resultVec);
        }

        List<KeyFrameValueBean> zoom = t.getZoom();
        if (zoom != null) {
            // 存在 zoom 关键帧时 设置 focalLength
            KeyFrameInterpolator.advanceScalarKeyFrame(tmpVec, t.curFrameIndexes, duration, zoom, 5);
            // The zoom keyframe value is used directly as the focal length.
            float ratio = tmpVec[0];
            // 设置 focalLength
            projection.setFocalLength(ratio);
        }
    }

    private void applyAnchorTarget() {
        // 模型矩阵 和 原点向量相乘，以模型变换后的原点作为目标点
        Matrix.multiplyMV(resultVec, 0, anchor.getModelMatrix(), 0, originVec4, 0);
        // 计算 forward 向量
        computeForward(resultVec);
    }

    private void applyAnchorEye() {
        // 模型变换后的新 eye 向量
        Matrix.multiplyMV(resultVec, 0, anchor.getModelMatrix(), 0, eyeVec4, 0);
        view.setEye(resultVec);
    }

    /**
     * Must run before applyCameraTransform because it refreshes the anchor matrix that the camera
     * uses. It only runs when the bean has a linked transform, which is also when the anchor was
     * created.
     */
    private void applyLinkedTransform(TransformBean t, long duration) {
        if (t == null)
            return;
        // 使用 关联的 TransformBean 中的 position 属性
        List<KeyFrameArrayBean> posX = t.getPosition();
        if (posX != null) {
            // 读取 关联 Transform 的 位置 数据
            KeyFrameInterpolator.advanceArrayKeyFrameWithValues(tmpVec, t.curFrameIndexes, duration, posX, 1);
            int[] sceneSize = t.getGlobalSize();
            anchor.setPosition(tmpVec, sceneSize[0], sceneSize[1]);
        }
        List<KeyFrameArrayBean> rotX = t.getRotX();
        if (rotX != null) {
            // 读取绕 X 轴旋转的角度到 tmpVec 中
            KeyFrameInterpolator.advanceArrayKeyFrame(tmpVec, t.curFrameIndexes, duration, rotX, 3);
            // 为 AnchorTransform 中的 绕 X 轴旋转的角度变量 赋值
            anchor.setRotateX(tmpVec[0]);
            // 用于旋转 worldUp 的角度取反
            resultVec[0] = -tmpVec[0];
        } else {
            // 未读取到 关联的 TransformBean 中 的 rotationX 参数时，则 绕 x 轴旋转的角度为 0
            resultVec[0] = 0f;
        }

        List<KeyFrameArrayBean> rotY = t.getRotY();
        if (rotY != null) {
            // 同理
            KeyFrameInterpolator.advanceArrayKeyFrame(tmpVec, t.curFrameIndexes, duration, rotY, 4);
            // 摄像机 旋转角度取反
            anchor.setRotateY(tmpVec[0]);
            resultVec[1] = -tmpVec[0];
        } else {
            resultVec[1] = 0f;
        }
        List<KeyFrameArrayBean> rotZ = t.getRotZ();
        if (rotZ != null) {
            KeyFrameInterpolator.advanceArrayKeyFrame(tmpVec, t.curFrameIndexes, duration, rotZ, 5);
            anchor.setRotateZ(tmpVec[0]);
            resultVec[2] = -tmpVec[0];
        } else {
            resultVec[2] = 0f;
        }
        // Runs even when nothing changed, so the matrix always matches the latest rotation and
        // position.
        anchor.computeMatrix();
        // 只要有一个不为 null，即需要重新更新旋转矩阵了
        if (rotX != null || rotY != null || rotZ != null) {
            // 生成旋转矩阵
            MatrixMath.rotate(rotationMatrix, 0, resultVec[0], resultVec[1], resultVec[2]);
            // 旋转初始的上向量 (0, 1, 0)
            Matrix.multiplyMV(resultVec, 0, rotationMatrix, 0, upVec4, 0);
            // resultVec 直接 算出 上向量
            view.setWorldUp(resultVec);
        }
    }

    /**
     * Order matters: linked transform, then camera transform, then vector refresh, then
     * projection.
     */
    @Override
    public void setTime(long time) {
        if (cameraBean == null)
            return;
        // 取出配置 的 关联 TransformBean ,计算锚点变换和 worldUp
        applyLinkedTransform(cameraBean.getLinkedTransform(), time);
        // 取出 动画关键帧 等参数，计算得出的 eye forward worldUp 等向量
        applyCameraTransform(cameraBean.getCameraTransform(), time);
        // 根据新的向量更新视图矩阵和投影矩阵
        view.refreshVectors();
        projection.updateMatrix();
    }

    public CameraView getView() {
        return view;
    }

    // 使用默认的 CameraView 和 Projection
    public void applyDefaultCamera(DrawContext canvas) {
        canvas.setViewMatrix(defaultView.getViewMatrix());
        canvas.setPerspectiveMatrix(defaultProjection.getProjectionMatrix());
    }

    /**
     * Drawing a camera applies its view and projection to the context.
     */
    @Override
    public void draw(DrawContext canvas) {
        applyCamera(canvas);
    }

    public void applyCamera(DrawContext canvas) {
        // 将各个属性的值赋值到 DrawContext 中
        canvas.setViewMatrix(view.getViewMatrix());
        canvas.setPerspectiveMatrix(projection.getProjectionMatrix());
    }

}
