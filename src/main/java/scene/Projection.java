/*
 * Holds perspective settings and rebuilds the projection matrix lazily: setters only flag a
 * change, and updateMatrix recomputes once per change, so callers must call it before reading
 * getProjectionMatrix.
 */
package scene;

import anim.keyframe.MatrixMath;

public final class Projection {

    private int width, height;
    private float near, far;
    private float focalLength;
    // 透视投影矩阵
    private final float[] projectionMatrix;
    //标记参数改变
    private boolean dirty;

    public Projection() {
        this(1, 1);
    }

    public Projection(int width, int height) {
        this.width = width;
        this.height = height;
        this.near = 1f;
        this.far = 5000f;
        this.focalLength = 1600f;
        projectionMatrix = new float[16];
        this.dirty = true;
        updateMatrix();
    }

    public void updateMatrix() {
        if (dirty) {
            // 根据 参数（焦距、近面、远面、canvas 的宽和高）计算生成 透视投影矩阵
            MatrixMath.perspective(projectionMatrix, 0, height / (2f * focalLength), (width * 1f) / height, near, far);
            dirty = false;
        }
    }

    public float[] getProjectionMatrix() {
        return projectionMatrix;
    }

    public void setSize(int width, int height) {
        // 设置 canvas 的宽和高
        this.width = width;
        // Unlike the other setters, this marks dirty even when the size is unchanged.
        this.height = height;
        // 标记需要重新计算 透视投影矩阵
        this.dirty = true;
    }

    public void setFar(float far) {
        // 设置 远面
        if (this.far != far) {
            this.far = far;
            // 标记需要重新计算 透视投影矩阵
            this.dirty = true;
        }
    }

    public void setNear(float near) {
        // 设置 近面
        if (this.near != near) {
            this.near = near;
            // 标记需要重新计算 透视投影矩阵
            this.dirty = true;
        }
    }

    public void setFocalLength(float focalLength) {
        // 设置 焦距
        if (this.focalLength != focalLength) {
            this.focalLength = focalLength;
            this.dirty = true;
        }
    }
}
