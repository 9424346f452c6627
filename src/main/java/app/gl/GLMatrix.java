/*
 * Keeps a 4x4 column-major transform in a float array and mirrors it into a direct, native-order
 * FloatBuffer. Each instance mutator changes the array through android.opengl.Matrix, rewrites the
 * buffer and rewinds it to position 0, so getBuffer reflects the latest matrix. The static rotate
 * and skew helpers instead modify an array the caller passes in and touch no instance.
 */
package app.gl;

import android.graphics.SurfaceTexture;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

public final class GLMatrix {
    private final FloatBuffer buffer;
    // 存放最终矩阵
    private final float[] mat = new float[16];
    // 存放运行期临时矩阵
    private final float[] temp = new float[16];

    /**
     * Static scratch matrices shared by every skewAroundPoint call; only slots 0 and 3 are used.
     */
    private static final float[][] tempmat = new float[4][16];

    public GLMatrix() {
        Matrix.setIdentityM(mat, 0);
        // 16 floats × 4 bytes gives a 64-byte direct buffer in native byte order.
        buffer = ByteBuffer.allocateDirect(16 * Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uploadToBuffer(); // 同步到 FloatBuffer
    }

    // ---------------- 基础方法 ----------------
    public GLMatrix resetIdentity() {
        Matrix.setIdentityM(mat, 0);
        buffer.put(mat).position(0);
        return this;
    }

    public GLMatrix translate(float tx, float ty, float tz) {
        // Post-multiplies, mat = mat × T, so the translation acts on vertices before the
        // transforms already in mat.
        Matrix.translateM(mat, 0, tx, ty, tz);
        buffer.put(mat).position(0);
        return this;
    }

    /**
     * 围绕一个点缩放
     *
     * @param sx 缩放大小
     * @param sy 缩放大小
     * @param sz 缩放大小
     * @param ax 中心点
     * @param ay 中心点
     * @param az 中心点
     */
    public GLMatrix scaleAroundPoint(float sx, float sy, float sz, float ax, float ay, float az) {
        // Composes T(a)·S·T(−a). With s=2 and a=(1,0,0), the point (1,0,0) stays in place and
        // (2,0,0) maps to (3,0,0).
        Matrix.translateM(mat, 0, ax, ay, az);
        Matrix.scaleM(mat, 0, sx, sy, sz);
        Matrix.translateM(mat, 0, -ax, -ay, -az);

        buffer.put(mat).position(0);
        return this;
    }

    /**
     * 围绕z轴旋转
     *
     * @param angle 旋转
     * @param ax    中心点
     * @param ay    中心点
     */
    public static void rotateAroundZAxis(float[] mat, float angle, float ax, float ay) {
        // The angle is in degrees, as Matrix.rotateM takes it, and the pivot is (ax, ay) in the xy
        // plane.
        Matrix.translateM(mat, 0, ax, ay, 0);
        Matrix.rotateM(mat, 0, angle, 0f, 0f, 1f);
        Matrix.translateM(mat, 0, -ax, -ay, 0);
    }

    public static void rotateAroundXAxis(float[] mat, float angle, float ay, float az) {
        Matrix.translateM(mat, 0, 0, ay, az);
        Matrix.rotateM(mat, 0, angle, 1f, 0f, 0f);
        Matrix.translateM(mat, 0, 0, -ay, -az);
    }

    public static void rotateAroundYAxis(float[] mat, float angle, float ax, float ay) {
        // The pivot is (ax, 0, ay): the second offset is applied along z.
        Matrix.translateM(mat, 0, ax, 0f, ay);
        Matrix.rotateM(mat, 0, angle, 0f, 1f, 0f);
        Matrix.translateM(mat, 0, -ax, 0f, -ay);
    }

    public GLMatrix multiplyByArray(float[] mat) {
        // Copied into temp because multiplyMM results are undefined when the output overlaps an
        // input.
        System.arraycopy(this.mat, 0, temp, 0, 16); // mat → temp
        // Computes mat = argument × mat, so the argument's transform applies after the existing
        // ones.
        Matrix.multiplyMM(this.mat, 0, mat, 0, temp, 0); // 结果写回 mat
        buffer.put(this.mat).position(0);
        return this;
    }

    public GLMatrix multiplyByGLMatrix(GLMatrix mat) {
        return multiplyByArray(mat.mat);
    }

    /**
     * 从 SurfaceTexture 取出变换矩阵
     */
    public void setFromSurfaceTexture(SurfaceTexture glMatrix) {
        // A null argument is ignored; otherwise the whole matrix is replaced rather than combined.
        if (glMatrix == null) return;
        // 取出矩阵
        glMatrix.getTransformMatrix(mat);
        buffer.put(mat).position(0);
    }


    /**
     * 围绕某点切变
     *
     * @param mat
     * @param tax x 方向切变
     * @param tay y 方向切变
     * @param ox  中心点
     * @param oy  中心点
     */
    public static void skewAroundPoint(float[] mat, float tax, float tay, float ox, float oy) {
        Matrix.setIdentityM(tempmat[0], 0);
        float[] skew = tempmat[0];
        // Index 4 is row 0, column 1, giving x' = x + tax·y, and index 1 gives y' = y + tay·x.
        // With tax 0.5 and origin 0, the point (0,2) maps to (1,2).
        skew[4] = tax;
        skew[1] = tay;
        Matrix.translateM(mat, 0, ox, oy, 0);
        // Copied for the same rule: the output of multiplyMM must not overlap an input.
        System.arraycopy(mat, 0, tempmat[3], 0, 16);
        Matrix.multiplyMM(mat, 0, tempmat[3], 0, skew, 0);
        Matrix.translateM(mat, 0, -ox, -oy, 0);
    }

    /**
     * this 将被累加一个翻转矩阵, 沿y轴对称
     */
    public void flipHorizontal() {
        // Negates x before the existing transforms apply.
        Matrix.scaleM(mat, 0, -1f, 1f, 1f);
        buffer.put(mat).position(0);
    }

    /**
     * this将被累加一个顶点翻转的矩阵, 沿x轴对称
     */
    public void flipVertical() {
        Matrix.scaleM(mat, 0, 1f, -1f, 1f);
        buffer.put(mat).position(0);
    }

    // ---------------- 工具方法 ----------------
    public final FloatBuffer getBuffer() {
        // Returns the live buffer, whose contents later mutations overwrite.
        return buffer;
    }

    public void uploadToBuffer() {
        buffer.put(mat).position(0);
    }

    @Override
    public String toString() {
        return "GLMatrix{" +
                "mat=" + Arrays.toString(mat) +
                '}';
    }
}
