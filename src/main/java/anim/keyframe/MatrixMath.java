package anim.keyframe;

import android.opengl.Matrix;

/**
 * 4x4 column-major matrix helpers for the template scene's cameras and layers (angles in degrees).
 */
public class MatrixMath {

    public static void lookAt(float[] m, int offset, float eyeX, float eyeY, float eyeZ,
                              float centerX, float centerY, float centerZ, float upX, float upY, float upZ) {
        Matrix.setLookAtM(m, offset, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
    }

    /**
     * Perspective projection from the tangent of half the vertical field of view, the aspect
     * (width / height) and the near and far planes.
     */
    public static void perspective(float[] m, int offset, float tanHalfFovY, float aspect, float near, float far) {
        float f = 1f / tanHalfFovY;
        float rangeReciprocal = 1f / (near - far);
        for (int i = 0; i < 16; i++) {
            m[offset + i] = 0f;
        }
        m[offset] = f / aspect;
        m[offset + 5] = f;
        m[offset + 10] = (far + near) * rangeReciprocal;
        m[offset + 11] = -1f;
        m[offset + 14] = 2f * far * near * rangeReciprocal;
    }

    /** Sets m to the rotation about x, then y, then z by the given degrees. */
    public static void rotate(float[] m, int offset, float x, float y, float z) {
        Matrix.setIdentityM(m, offset);
        Matrix.rotateM(m, offset, z, 0f, 0f, 1f);
        Matrix.rotateM(m, offset, y, 0f, 1f, 0f);
        Matrix.rotateM(m, offset, x, 1f, 0f, 0f);
    }

    /** Puts the translation in front of m: the result moves a point after m has been applied. */
    public static void translate(float[] m, int offset, float x, float y, float z) {
        m[offset + 12] += x;
        m[offset + 13] += y;
        m[offset + 14] += z;
    }

    /** Translates m in its own frame: the translation is applied to a point before m. */
    public static void translateBy(float[] m, int offset, float x, float y, float z) {
        Matrix.translateM(m, offset, x, y, z);
    }
}
