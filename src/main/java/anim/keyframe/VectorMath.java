/*
 * Provides float vector helpers. The cross product of two three-component vectors returns a new
 * array. Normalization works in place, scaling every component by the reciprocal of the length,
 * which comes from a private dot product.
 */
package anim.keyframe;

public class VectorMath {

    /**
     * 向量叉乘
     */
    public static float[] cross(float[] va, float[] vb) {
        float[] result = new float[3];
        result[0] = va[1] * vb[2] - va[2] * vb[1];
        result[1] = va[2] * vb[0] - va[0] * vb[2];
        result[2] = va[0] * vb[1] - va[1] * vb[0];
        return result;
    }

    /**
     * 向量点乘
     */
    private static float dot(float[] va, float[] vb) {
        float result = 0;
        for (int i = 0; i < va.length; i++) {
            result += va[i] * vb[i];
        }
        return result;
    }

    /**
     * 向量归一化
     */
    public static void normalize(float[] va) {
        double mag = 1.0 / Math.sqrt(dot(va, va));
        for (int i = 0; i < va.length; i++) {
            va[i] *= mag;
        }
    }
}
