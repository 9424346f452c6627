/*
 * PointF vector helpers: component-wise and scalar arithmetic, dot and cross products, length, and
 * signed angles between vectors. Zero tests use an absolute tolerance of 1e-6. sep_vec_normalize
 * relies on it to return (0,0) for near-zero input instead of dividing by the length.
 */
package com.dranonix.art.generator.detect.landmark106;

import android.graphics.PointF;

public class VectorUtil {
    /**
     * 判断浮点数是否接近0
     */
    private static boolean EqualZero(float A){
        float tolence = 0.000001f;
        // Subtracting 0 leaves |A|, so any value under 1e-6 counts as zero.
        return Math.abs(A) - 0 < tolence;
    }

    /**
     * 计算两个向量相加
     */
    public static PointF sep_vec_add(PointF a,PointF b){
        return new PointF(a.x + b.x, a.y + b.y);
    }
    /**
     * 计算一个向量减法
     */
    public static PointF sep_vec_sub(PointF a,PointF b){
        return new PointF(a.x - b.x, a.y - b.y);
    }

    /**
     * 计算两个向量乘法
     */
    public static PointF sep_vec_mul(PointF a,PointF b){
        return new PointF(a.x * b.x, a.y * b.y);
    }
    /**
     * 计算两个向量除法
     */
    public static PointF sep_vec_div(PointF a,PointF b){
        if(EqualZero(b.x) && EqualZero(b.y)){
            // 这里仿c++返回inf
        }
        return new PointF(a.x / b.x, a.y / b.y);
    }

    /**
     * 向量归一化
     */
    public static PointF sep_vec_normalize(PointF a){
        if(sep_vec_is_zero(a)){
            return new PointF();
        }
        float distance = sep_vec_distance(a);
        return new PointF(a.x / distance, a.y / distance);
    }

    // 给向量的所有项加上一个浮点数
    public static PointF sep_vec_add_f(PointF a,float b){
        return new PointF(a.x + b, a.y + b);
    }

    public static PointF sep_vec_mul_f(PointF a,float b){
        return new PointF(a.x * b, a.y * b);
    }

    public  static PointF sep_vec_sub_f(PointF a,float b){
        return new PointF(a.x - b, a.y - b);
    }

    public static PointF sep_vec_div_f(PointF a,float b){
        return new PointF(a.x / b, a.y / b);
    }

    // 向量点乘
    public static float sep_vec_dot(PointF a,PointF b){
        return a.x * b.x + a.y * b.y;
    }

    /**
     * 求向量的模
     */
    public static float sep_vec_distance(PointF a){
        return (float) Math.sqrt(sep_vec_distance_square(a));
    }

    /**
     * 求向量模的平方
     */
    public static float sep_vec_distance_square(PointF vec){
        return (float) (Math.pow(vec.x, 2) +Math.pow(vec.y, 2));
    }
    /**
     * 判断向量是否为0
     */
    public static boolean sep_vec_is_zero(PointF a){
        return EqualZero(a.x) &&
                EqualZero(a.y);
    }
    /**
     * 2D向量叉乘
     */
    public static float sep_vec_cross(PointF a,PointF b){
        return a.x*b.y - a.y*b.x;
    }

    public static float sep_radians_pi_between_vec(PointF a,PointF b){
        float modelLengthA = sep_vec_distance(a);
        float modelLengthB = sep_vec_distance(b);

        // A zero vector makes the cosine NaN, and the clamp passes NaN through unchanged.
        float cosOfAB = sep_vec_dot(b,a)/(modelLengthA*modelLengthB);
        float radAngle = (float) Math.acos(Math.max(-1,Math.min(1,cosOfAB)));

        // acos gives [0, π]. A negative cross product means b lies clockwise of a, so the sign
        // flips and the result lies in (-π, π].
        if(sep_vec_cross(a,b) < 0){
            radAngle *= -1;
        }
        return radAngle;
    }

    // 将(-pi, pi]范围的夹角转换到[0, 2pi)
    public static float sep_radians_2_pi_between_vec(PointF a,PointF b){
        float radAngle = sep_radians_pi_between_vec(a, b);
        // E.g. -π/2 becomes 3π/2; 0 and positive angles pass through unchanged.
        if(radAngle < 0){
            radAngle = (float) (radAngle + 2 * Math.PI);
        }
        return radAngle;
    }
}
