package scene;

import anim.keyframe.MatrixMath;
import anim.keyframe.Vector3;
import anim.keyframe.VectorMath;

/**
 * Camera basis (forward, right, up) and the view matrix built from eye, forward and up; yaw -90
 * with pitch 0 makes the start forward (0, 0, -1).
 */
public final class CameraView {

    /**
     * eye, worldUp, forward, up and right are final and are only written in place through set, so
     * callers never replace them.
     */
    private final Vector3 eye, worldUp, forward, up, right;

    private float yaw, pitch, roll;

    private final float[] viewMatrix;


    public CameraView() {
        eye = new Vector3(0, 0, 1600f);
        worldUp = new Vector3(0, 1f, 0);
        forward = new Vector3();
        up = new Vector3();
        right = new Vector3();
        // With yaw -90 and pitch 0, cos(-90°)·cos(0) = 0 and sin(-90°)·cos(0) = -1, so the first
        // forward points down negative z toward the origin from z = 1600.
        yaw = -90f;
        pitch = 0;
        roll = 0;
        viewMatrix = new float[16];
        updateVectors();
    }

    private void updateMatrix() {
        // The look-at target is eye + forward, so only the direction of forward matters here, not
        // its length.
        MatrixMath.lookAt(viewMatrix, 0,
                eye.getX(), eye.getY(), eye.getZ(),
                eye.getX() + forward.getX(),
                eye.getY() + forward.getY(),
                eye.getZ() + forward.getZ(),
                up.getX(), up.getY(), up.getZ());
    }

    public float[] getForward() {
        return forward.toArray();
    }

    public float[] getEye() {
        return eye.toArray();
    }

    /**
     * Returns the live array, so later updates show through in anything that holds it.
     */
    public float[] getViewMatrix() {
        return viewMatrix;
    }

    public float[] getWorldUp() {
        return worldUp.toArray();
    }

    public void setEye(float[] eye) {
        this.eye.set(eye);
    }

    public void setForward(float[] forward) {
        this.forward.set(forward);
    }

    public void setWorldUp(float[] worldUp) {
        this.worldUp.set(worldUp);
    }

    /**
     * Rebuilds forward from yaw and pitch, then right and up from forward and worldUp, then the
     * view matrix.
     */
    public void updateVectors() {
        // pitch 、yaw 单位为 度
        // 将绕轴旋转 角度 转为 弧度
        double pitchRad = pitch * Math.PI / 180.0;
        double yawRad = yaw * Math.PI / 180.0;
        // 初始的 forward 向量为 z轴的负方向，即 （0，0，-1）
        forward.setX((float) (Math.cos(yawRad) * Math.cos(pitchRad)));
        forward.setY((float) (Math.sin(pitchRad)));
        forward.setZ((float) (Math.sin(yawRad) * Math.cos(pitchRad)));
        // 设置forward向量为 单位向量
        VectorMath.normalize(forward.toArray());
        // 根据 forward 向量计算出 right 向量, 让 forward 向量 叉乘 worldUp 向量，得出的 right 向量垂直于这两个向量
        right.set(VectorMath.cross(forward.toArray(), worldUp.toArray()));
        // 设置为 单位向量
        VectorMath.normalize(right.toArray());
        // 根据 right 向量和 forward 向量, 计算出 up 向量
        // 让 right 向量 叉乘 forward 向量， 得出与 right 向量和 forward 向量垂直的向量
        up.set(VectorMath.cross(right.toArray(), forward.toArray()));
        // 设置为 单位向量
        VectorMath.normalize(up.toArray());
        updateMatrix();
    }

    /**
     * Keeps the forward set from outside instead of rebuilding it from the angles. If forward is
     * parallel to worldUp, their cross product is zero and there is no usable right or up.
     */
    public void refreshVectors() {
        // eye 向量 和 forward 向量 已经在 CameraNode 中计算
        VectorMath.normalize(forward.toArray());
        right.set(VectorMath.cross(forward.toArray(), worldUp.toArray()));
        VectorMath.normalize(right.toArray());
        up.set(VectorMath.cross(right.toArray(), forward.toArray()));
        VectorMath.normalize(up.toArray());
        updateMatrix();
    }

}
