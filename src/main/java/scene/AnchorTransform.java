/*
 * Builds a camera anchor's model matrix from a canvas-space position, an anchor point, rotation
 * angles, an optional angle offset and a scale. The setters convert their inputs from a top-left
 * origin with y down into a centred frame with y up and z negated, and they only store values.
 * computeMatrix must run afterwards to refresh modelMatrix and scaleMatrix, which the getters
 * return by reference.
 */
package scene;

import android.opengl.Matrix;

import anim.keyframe.MatrixMath;

// 扩展的一个关于 Node 操作的 工具类 （只针对相机）
public final class AnchorTransform {
    // 旋转角度
    private float rotateX, rotateY, rotateZ;
    // 缩放比例
    private float scaleX = 1f, scaleY = 1f, scaleZ = 1f;
    // 位移参数
    private float posX, posY, posZ;
    // 锚点
    private float anchorX, anchorY, anchorZ;

    // 可选参数，设置的额外旋转角度偏移量
    private float[] offset;
    // 是否存在锚点
    private boolean hasAnchor;

    // 模型的转换矩阵
    private final float[] modelMatrix = new float[16];

    // 缩放矩阵
    private final float[] scaleMatrix = new float[16];

    private final float[] inverseMatrix = new float[16];

    public float[] getModelMatrix() {
        return modelMatrix;
    }

    public float[] getScaleMatrix() {
        return scaleMatrix;
    }

    /** The inverse of the model matrix (identity when it cannot be inverted). */
    public float[] getInverseMatrix() {
        // The inverse is recomputed from the current modelMatrix on every call, so call this after
        // computeMatrix; the same array is overwritten each time.
        if (!Matrix.invertM(inverseMatrix, 0, modelMatrix, 0)) {
            Matrix.setIdentityM(inverseMatrix, 0);
        }
        return inverseMatrix;
    }

    public void setAnchor(float[] localPos, int viewWidth, int viewHeight) {
        if(localPos.length<3)
            return;
        // 坐标转换
        anchorX = localPos[0] - viewWidth / 2f;
        // Example: with a 1080x1920 view, localPos (540, 960, 0) maps to (0, 0, 0), so hasAnchor
        // becomes false and computeMatrix skips the anchor step.
        anchorY = -localPos[1] + viewHeight / 2f;
        anchorZ = -localPos[2];
        // 本地坐标的位置 x y z 不全为 0 则为存在锚点
        hasAnchor = anchorX != 0f || anchorY != 0f || anchorZ != 0f;
    }

    public void setPosition(float[] localPos, int viewWidth, int viewHeight) {
        // Arrays shorter than three leave the previous position unchanged.
        if(localPos.length<3)
            return;
        // 坐标系设置： 从 左上角为坐标原点 变成了 中心为原点，即 GL 坐标系
        posX = localPos[0] - viewWidth / 2f;
        // 坐标系的y轴向上是正向量，则将其取反
        posY = -localPos[1] + viewHeight / 2f;
        // 坐标系的z轴指向屏幕外是正向量，则将其取反
        posZ = -localPos[2];
    }

    public void setOffset(float[] offset) {
        // The offset array is allocated once and kept, so after the first valid call it is added
        // to the angles on every computeMatrix.
        if(offset==null||offset.length<3)
            return;
        if (this.offset == null) {
            this.offset = new float[3];
        }
        this.offset[0] = offset[0];
        // 坐标系的y轴向上是正向量，则将其取反
        this.offset[1] = -offset[1];
        // 坐标系的z轴指向屏幕外是正向量，则将其取反
        this.offset[2] = -offset[2];
    }

    // 设置绕 x 旋转多少度
    public void setRotateX(float rotateX) {
        this.rotateX = rotateX;
    }

    // 设置绕 y 旋转多少度
    public void setRotateY(float rotateY) {
        // 摄像头这里需要取反
        this.rotateY = -rotateY;
    }

    // 设置绕 z 旋转多少度
    public void setRotateZ(float rotateZ) {
        // 摄像头这里需要取反
        this.rotateZ = -rotateZ;
    }


    // 设置Model对象的scale 的值
    public void setScale(float[] scale) {
        if(scale.length<3)
            return;
        this.scaleX = scale[0];
        this.scaleY = scale[1];
        this.scaleZ = scale[2];
    }

    public void computeMatrix() {
        // 生成 一个单位矩阵
        Matrix.setIdentityM(scaleMatrix, 0);
        // scaleMatrix holds the scaling and, when there is an anchor, the negated anchor applied
        // through translateBy. modelMatrix gets the rotation and the position. The final multiply
        // puts scaleMatrix on the right, so it acts on a vector before the rotation and
        // translation.
        Matrix.scaleM(scaleMatrix, 0, scaleX, scaleY, scaleZ);
        // 存在锚点时，按锚点偏移
        if (hasAnchor) {
            MatrixMath.translateBy(scaleMatrix, 0, -anchorX, -anchorY, -anchorZ);
        }

        // 旋转值计算,赋值到模型矩阵中去
        if (offset == null) {
            MatrixMath.rotate(modelMatrix, 0, rotateX, rotateY, rotateZ);
        } else {
            // The offset angles add to the stored ones, whose y and z were already negated by the
            // setters; e.g. rotateY set to 30 and an offset y of 10 give ry = -30 + -10 = -40.
            float rx = rotateX + offset[0];
            float ry = rotateY + offset[1];
            float rz = rotateZ + offset[2];
            MatrixMath.rotate(modelMatrix, 0, rx, ry, rz);
        }
        MatrixMath.translate(modelMatrix, 0, posX, posY, posZ);
        Matrix.multiplyMM(modelMatrix, 0, modelMatrix, 0, scaleMatrix, 0);
    }

    @Override
    public String toString() {
        return "anchor: " + anchorX + " " + anchorY + " " + anchorZ +
                "  pos: " + posX + " " + posY + " " + posZ +
                "  scale: " + scaleX + " " + scaleY + " " + scaleZ +
                "  rotate: " + rotateX + " " + rotateY + " " + rotateZ;
    }

}
