/*
 * Static 2D and 3D geometry helpers over Android PointF, float arrays and OpenCV Point and Size:
 * vector arithmetic, angles, rotations, point-to-line distances, interpolation and small
 * column-major matrix products. The methods keep no state. Each returns a new object except
 * normalizeF3, which writes into its argument. Angles are in radians except for tanX, sinX and
 * cosX, which take whole degrees.
 */
package com.dranonix.art.generator.detect.landmark106;

import android.graphics.PointF;
import android.graphics.RectF;

import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Size;

public class MathUtil {

    /**
     * Unit direction from A to B; coincident points make the distance 0 and the components NaN.
     * E.g. A(0,0), B(3,4) gives (0.6, 0.8).
     */
    public static float[] direct(PointF A, PointF B) {
        float distance = getTwoPointsDistance(A, B);
        return new float[]{(B.x - A.x) / distance, (B.y - A.y) / distance};
    }

    /**
     * Maps a counter-clockwise angle past π to its negative equivalent so vecA turns the shorter
     * way by half of it. E.g. 3π/2 becomes -π/2, so vecA turns by -π/4.
     */
    public static PointF get_bisector_vec(PointF vecA, PointF vecB) {
        float radian = radian_between_vec_positive(vecA, vecB);
        if (radian > Math.PI) {
            radian = (float) (radian - 2 * Math.PI);
        }
        return normalize(rotate_vec(vecA, radian / 2.0f));
    }

    /**
     * Always halves the counter-clockwise angle, so the result can point into the reflex side; a
     * zero vector on either side returns (0,0) instead of NaN.
     */
    public static PointF get_bisector_vec_positive(PointF vecA, PointF vecB) {
        if ((vecA.x == 0.0f && vecA.y == 0.0f) || (vecB.x == 0.0f && vecB.y == 0.0f)) {
            return new PointF(0.0f, 0.0f);
        }
        return normalize(rotate_vec(vecA, radian_between_vec_positive(vecA, vecB) / 2.0f));
    }

    /**
     * Turns a vector by -90°: (1,0) becomes (0,-1).
     */
    public static PointF get_orthogonal_vec(PointF vec) {
        return new PointF(vec.y, -vec.x);
    }

    /**
     * Unsigned angle in [0, π]; which way the turn goes is lost, unlike
     * radian_between_vec_positive.
     */
    public static float radian_between_vec(PointF vecA, PointF vecB) {
        return (float) Math.acos(dot(normalize(vecA), normalize(vecB)));
    }

    /**
     * The atan2 difference lies in (-2π, 2π), and negatives are shifted up by 2π to give the
     * counter-clockwise angle in [0, 2π). E.g. A at 170° and B at -170° gives -340°, which becomes
     * 20°.
     */
    public static float radian_between_vec_positive(PointF vecA, PointF vecB) {
        float radianA = (float) Math.atan2(vecA.y, vecA.x);
        float radianB = (float) Math.atan2(vecB.y, vecB.x);
        float radian = radianB - radianA;
        return radian < 0.0f ? (float) (radian + 2 * Math.PI) : radian;
    }

    public static PointF rotate_vec(PointF vec, float radian) {
        float x = vec.x * (float) Math.cos(radian) - vec.y * (float) Math.sin(radian);
        float y = vec.x * (float) Math.sin(radian) + vec.y * (float) Math.cos(radian);
        return new PointF(x, y);
    }

    /**
     * The right and bottom edges (x + width, y + height) count as inside.
     */
    public static PointF point_clamp(PointF point, Rect rect) {
        float x = Math.min(Math.max(point.x, rect.x), rect.x + rect.width);
        float y = Math.min(Math.max(point.y, rect.y), rect.y + rect.height);
        return new PointF(x, y);
    }

    /**
     * Sign of the cross product of X-B and A-B. 1 or -1 tells which side of line AB X lies on, and
     * 0 means collinear. E.g. A(0,1), B(0,0), X(1,0) gives 1·1 - 0·0 = 1, so the result is 1.
     */
    public static int point_on_side(PointF A, PointF B, PointF X) {
        float temp = (X.x - B.x) * (A.y - B.y) - (X.y - B.y) * (A.x - B.x);
        return temp > 0 ? 1 : temp < 0 ? -1 : 0;
    }

    /**
     * Distance from A to the line through B and C: twice the triangle area |(B-A)×(C-A)| divided
     * by the base |BC|. E.g. A(0,1), B(0,0), C(2,0) gives |0·(-1) - 2·(-1)| / 2 = 1.
     */
    public static float distance_point2line(PointF A, PointF B, PointF C) {
        return (float) (Math.abs((B.x - A.x) * (C.y - A.y) - (C.x - A.x) * (B.y - A.y)) / Math.sqrt(Math.pow(B.x - C.x, 2) + Math.pow(B.y - C.y, 2)));
    }

    public static float distance_point2line_left_ios(PointF A, PointF B, PointF C) {
        // The sign is the negated point_on_side(A, B, C), so the result is 0 whenever that test
        // reports collinear.
        return -point_on_side(A, B, C) * distance_point2line(A, B, C);
    }

    public static float radian2(PointF p1, PointF p2) {
        return (float) Math.atan2(p2.y - p1.y, p2.x - p1.x);
    }

    public static PointF move_with_radian(PointF C, float radian, float R) {
        PointF M = new PointF();
        M.x = (float) (C.x + R * Math.cos(radian));
        M.y = (float) (C.y + R * Math.sin(radian));
        return M;
    }

    /**
     * Moves by an absolute distance by interpolating with alpha = distance / |AB|. It goes past B
     * when the distance is larger than |AB| and behind A when it is negative. Coincident points
     * return a copy of A. E.g. A(0,0), B(10,0), distance 3 gives alpha 0.3 and the point (3,0).
     */
    public static PointF move_to_point(PointF A, PointF B, float distance) {
        float dist = getTwoPointsDistance(A, B);
        if (dist == 0) {
            return new PointF(A.x, A.y);
        }
        return mix2(A, B, distance / dist);
    }

    public static PointF move_to_line(PointF C, PointF A, PointF B, float distance) {
        PointF point = new PointF();
        // With θ as the angle of AB, C is offset by distance·(sin θ, -cos θ), the AB direction
        // turned by -90°. E.g. AB along +x moves C by (0, -distance).
        float angleRad = (float) Math.atan2((B.y - A.y), (B.x - A.x));
        point.x = C.x + distance * (float) Math.sin(angleRad);
        point.y = C.y - distance * (float) Math.cos(angleRad);
        return point;
    }

    public static PointF move_to_line_ios(PointF C, PointF A, PointF B, float distance) {
        PointF point = new PointF();
        // Offsets C to the other side of AB from move_to_line, by distance·(-sin θ, cos θ). E.g.
        // AB along +x moves C by (0, +distance).
        float angleRad = (float) Math.atan2((B.y - A.y), (B.x - A.x));
        point.x = C.x - distance * (float) Math.sin(angleRad);
        point.y = C.y + distance * (float) Math.cos(angleRad);
        return point;
    }

    public static PointF projection(PointF Point, PointF end) {
        // Scales end by (Point·end)/(end·end). E.g. (3,4) onto (2,0) gives 6/4 = 1.5 and the point
        // (3,0).
        float sca = dot(Point, end) / dot(end, end);
        return mul2x1(end, sca);
    }

    public static PointF add2(PointF A, PointF B) {
        PointF sum = new PointF();
        sum.x = A.x + B.x;
        sum.y = A.y + B.y;
        return sum;
    }

    public static PointF sub2(PointF A, PointF B) {
        PointF sub = new PointF();
        sub.x = A.x - B.x;
        sub.y = A.y - B.y;
        return sub;
    }

    public static PointF mul2x1(PointF A, float x) {
        PointF mul = new PointF();
        mul.x = A.x * x;
        mul.y = A.y * x;
        return mul;
    }

    /**
     * A zero component in B gives infinity or NaN on that axis.
     */
    public static PointF div2(PointF A, PointF B) {
        PointF div = new PointF();
        div.x = A.x / B.x;
        div.y = A.y / B.y;
        return div;
    }

    public static PointF mul2(PointF A, PointF B) {
        PointF mul = new PointF();
        mul.x = A.x * B.x;
        mul.y = A.y * B.y;
        return mul;
    }

    public static float dot(PointF A, PointF B) {
        return A.x * B.x + A.y * B.y;
    }

    public static float dot(float[] A, float[] B) {
        return A[0] * B[0] + A[1] * B[1];
    }

    public static float getTwoPointsDistance(PointF a, PointF b) {
        float distance = (float) Math.sqrt((a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y));
        return distance;
    }

    public static float getTwoPointsDistance(float[] A, float[] B) {
        float distance = (float) Math.sqrt((A[0] - B[0]) * (A[0] - B[0]) + (A[1] - B[1]) * (A[1] - B[1]));
        return distance;

    }

    public static float getTwoPointsDistance(float x1, float y1, float x2, float y2) {
        float distance = (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
        return distance;
    }

    /**
     * Alpha 0 gives A and 1 gives B; values outside [0,1] extrapolate.
     */
    public static PointF mix2(PointF A, PointF B, float alpha) {
        PointF mix = new PointF();
        mix.x = A.x + (B.x - A.x) * alpha;
        mix.y = A.y + (B.y - A.y) * alpha;
        return mix;
    }

    public static PointF mix2(float x1, float y1, float x2, float y2, float alpha) {
        PointF mix = new PointF();
        mix.x = x1 + (x2 - x1) * alpha;
        mix.y = y1 + (y2 - y1) * alpha;
        return mix;
    }

    /**
     * Float-coordinate form of move_to_point, returning the start point when the two points
     * coincide.
     */
    public static PointF move_to_point(float x1, float y1, float x2, float y2, float distance) {
        float dist = getTwoPointsDistance(x1, y1, x2, y2);
        if (dist == 0) {
            return new PointF(x1, y1);
        }
        return mix2(x1, y1, x2, y2, distance / dist);
    }

    public static PointF normalize(PointF A) {
        // A zero vector gives NaN components, unlike VectorUtil.sep_vec_normalize.
        double length = Math.sqrt(Math.pow(A.x, 2) + Math.pow(A.y, 2));
        return new PointF((float) (A.x / length), (float) (A.y / length));
    }

    public static PointF rotate_point(PointF point, PointF center, float radian) {
        // Translates to the origin, applies the rotation matrix and translates back. E.g. (1,0)
        // about (0,0) by π/2 gives (0,1).
        float x = (float) ((point.x - center.x) * Math.cos(radian) - (point.y - center.y) * Math.sin(radian) + center.x);
        float y = (float) ((point.x - center.x) * Math.sin(radian) + (point.y - center.y) * Math.cos(radian) + center.y);
        return new PointF(x, y);
    }

    public static double tanX(int x) {
        return Math.tan(x * Math.PI / 180.0);
    }

    public static double sinX(int x) {
        return Math.sin(x * Math.PI / 180.0);
    }

    public static double cosX(int x) {
        return Math.cos(x * Math.PI / 180.0);
    }

    public static float linearstep(float edge0, float edge1, float x) {
        // Fraction of the way x lies from edge0 to edge1, clamped to [0,1]. E.g. edges 2 and 6
        // with x 5 give 0.75, and any x below 2 gives 0.
        float t = clamp((x - edge0) / (edge1 - edge0), 0.0f, 1.0f);
        return t;
    }

    public static float range(float t, float mi, float mx) {
        // Maps t in [0,1] back onto [mi, mx]; the arithmetic is the same as mix.
        return mi + (mx - mi) * t;
    }

    public static float clamp(float v, float mi, float mx) {
        return Math.min(Math.max(v, mi), mx);
    }

    public static float mix(float s, float e, float t) {
        return s + (e - s) * t;
    }

    /**
     * 张量乘法 simd_mul
     */
    public static float[] simd_mul(float[] m, float v[]) {
        // m is read column-major as an n×n matrix with n = v.length, so the result is m·v. E.g. m
        // = {1,2,3,4} is [[1,3],[2,4]], and v = (1,1) gives (4,6).
        float[] mul = new float[v.length];
        for (int i = 0; i < v.length; i++) {
            for (int j = 0; j < v.length; j++) {
                mul[i] += v[j] * m[i + j * v.length];
            }
        }
        return mul;
    }

    /**
     * 张量矩阵乘法  simd_mul_matrix
     */
    public static float[] simd_mul_matrix(float[] m, float m1[], int n) {
        // Both matrices are n×n column-major, and each result entry (j,i) sums m(j,k)·m1(k,i),
        // giving m·m1. Because the result's length follows m.length, entries past n² stay zero.
        float[] mul = new float[m.length];
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                float result = 0;
                for (int k = 0; k < n; k++) {
                    result += m[j + k * n] * m1[i * n + k];
                }
                mul[i * n + j] = result;
            }
        }
        return mul;
    }

    public static float dot3(float[] A, float[] B) {
        return A[0] * B[0] + A[1] * B[1] + A[2] * B[2];
    }

    /**
     * 向量叉积  cross = Vector3.Cross(A, B);
     */
    public static float[] cross(float[] v1, float[] v2) {
        // Right-handed: x (1,0,0) crossed with y (0,1,0) gives z (0,0,1).
        return new float[]{v1[1] * v2[2] - v1[2] * v2[1],
                v1[2] * v2[0] - v1[0] * v2[2], v1[0] * v2[1] - v1[1] * v2[0]};
    }


    /**
     * 矩阵/向量归一化  Vector3.normalize(out)
     */
    public static float[] normalizeF3(float[] position) {
        // Divides in place and returns the same array, so the caller's data changes; a zero vector
        // becomes NaN.
        float leng = (float) Math.sqrt(Math.pow(position[0], 2) + Math.pow(position[1], 2) + Math.pow(position[2], 2));
        position[0] /= leng;
        position[1] /= leng;
        position[2] /= leng;
        return position;
    }

    /**
     * 模长
     */
    public static float length(float[] cross) {
        // Works for an array of any length; an empty array gives 0.
        double sum = 0.0;
        for (float f : cross) {
            sum += f * f;
        }
        return (float) Math.sqrt(sum);
    }

    /**
     * 点沿方向平移后的点
     */
    public static PointF parallelPoint(PointF point, float[] direct, float parallelDist) {
        // parallelPoint shifts by an exact distance only when direct is a unit vector, as from
        // direct(); otherwise the shift is scaled by direct's length.
        float x = point.x + direct[0] * parallelDist;
        float y = point.y + direct[1] * parallelDist;
        return new PointF(x, y);
    }

    /**
     * 判断float是否相等
     */
    public static boolean floatNotEquals(float a, float b) {
        // The tolerance is absolute and does not scale with the size of the values.
        return Math.abs(a - b) > 0.00001f;
    }


    public static Size makeRectWithAspectRatioInsideSize(final Size size, final RectF rect) {
        // Wider ratios are limited by the rect's width and the rest by its height. E.g. size
        // 200×100 (ratio 2) in a 100×100 rect gives 100×50.
        final float resultAspectRatio = (float) (size.width / size.height);
        final float maxAspectRatio = rect.width() / rect.height();
        if (resultAspectRatio > maxAspectRatio)
            return new Size(rect.width(), rect.width() / resultAspectRatio);
        else
            return new Size(rect.height() * resultAspectRatio, rect.height());

    }

    public static double sqrt(Point point){
        return Math.sqrt(point.x*point.x + point.y*point.y);
    }

    public static Point getCenterPoint(Point a,Point b){
        return new Point((a.x+b.x)*0.5,(a.y+b.y)*0.5);
    }
    public static Point subtract(Point a,Point b){
        return new Point(a.x-b.x,a.y-b.y);
    }
}
