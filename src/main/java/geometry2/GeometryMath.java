package geometry2;

import android.graphics.RectF;

/**
 * 几何数学工具。
 */
public class GeometryMath {

    /**
     * 两点的 x 差与 y 差之比（y1 != y2）
     */
    public static float slope(float x1, float y1, float x2, float y2) {
        // Note this is dx/dy, not dy/dx; it gives infinity or NaN when y1 equals y2.
        return (x2 - x1) / (y2 - y1);
    }

    /**
     * 求宽高比例
     */
    public static float aspectRatio(RectF rect) {
        return rect.width() / rect.height();
    }

    /**
     * 按比例和偏移量算坐标值
     */
    public static float scaleAndShift(float coordinate, float shift, float base, float scale) {
        // The coordinate is subtracted from base, so the direction is reversed: base 10,
        // coordinate 4, scale 2, shift 1 gives 4.
        return (base - coordinate) / scale + shift;
    }

    /**
     * 计算简单分数比值
     */
    public static float ratio(float numerator, float denominator) {
        return numerator / denominator;
    }

    /**
     * 计算 start - shift * (last - base)
     */
    public static float solveStart(float base, float start, float last, float shift) {
        return start - shift * (last - base);
    }

    /**
     * 乘法
     */
    public static float multiply(float l, float r) {
        return r * l;
    }

    /**
     * 按比例偏移坐标
     *
     * @param shift 偏移量
     * @param begin 起始值
     * @param last  要缩放的值
     * @param scale 比例
     */
    public static float scaleFrom(float shift, float begin, float last, float scale) {
        return scale * (last - begin) + shift;
    }

    /**
     * 未缩放值
     */
    public static float unscale(float scaledValue, float start, float now, float scale) {
        // This is the inverse of scaleFrom over the same scale, e.g. now 5, start 8, scaledValue
        // 2, scale 3 gives 3.
        return now - (start - scaledValue) / scale;
    }
}
