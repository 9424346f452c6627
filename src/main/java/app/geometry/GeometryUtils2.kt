/*
 * Stateless 2D geometry helpers: vector arithmetic, interpolation and easing on Android PointF
 * values, plus a few helpers for OpenCV Point and Rect. Every function that returns a point builds
 * a new one and leaves its arguments unchanged. Several build on each other: moveTowards divides
 * by distance and then calls lerpPoint, signedDistanceToLine gives distanceToLine a sign from
 * orientation, and project combines dot with scale. Nothing is shared between calls, so they can
 * be used in any order.
 */
package app.geometry

import android.graphics.PointF

import org.opencv.core.Point
import org.opencv.core.Rect

import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object GeometryUtils2 {
    /** The object itself, for Java callers. */
    @JvmField
    val instance = this


    fun add(v1: PointF, v2: PointF) = PointF().apply {
        x = v1.x + v2.x
        y = v1.y + v2.y
    }

    fun subtract(v1: PointF, v2: PointF) = PointF().apply {
        x = v1.x - v2.x
        y = v1.y - v2.y
    }

    fun scale(v1: PointF, a: Float) = PointF().apply {
        x = v1.x * a
        y = v1.y * a
    }

    /**
     * A fraction outside 0..1 extrapolates beyond v1 or v2 rather than stopping at them.
     */
    fun lerp(v1: Float, v2: Float, a: Float) = v1 + (v2 - v1) * a

    fun dot(p1: PointF, p2: PointF) = p1.x * p2.x + p1.y * p2.y

    fun clamp(a: Float, min: Float, max: Float) = kotlin.math.min(kotlin.math.max(a, min), max)

    /**
     * Maps x to its fraction of the way from t1 to t2, clamped to 0..1; for example, t1 10 and t2
     * 20 give 0.5 for x 15 and 1 for x 25.
     */
    fun normalizeClamped(t1: Float, t2: Float, x: Float) =
        clamp((x - t1) / (t2 - t1), 0f, 1f)

    /**
     * Hermite easing of the clamped fraction: t 0.5 gives 0.5 and t 0.25 gives 0.0625 * 2.5 =
     * 0.15625, so values ease in and out near the ends.
     */
    fun smoothStep(t1: Float, t2: Float, x: Float): Float {
        val t = clamp((x - t1) / (t2 - t1), 0f, 1f)
        return t * t * (3f - 2f * t)
    }

    /**
     * The length is computed in double; for example, (3, 4) has length 5 and becomes (0.6, 0.8).
     */
    fun normalize(pointF: PointF): PointF {
        val length = sqrt(pointF.x.toDouble().pow(2.0) + pointF.y.toDouble().pow(2.0))
        return PointF((pointF.x / length).toFloat(), (pointF.y / length).toFloat())
    }

    fun lerpPoint(v1: PointF, v2: PointF, a: Float) = PointF().apply {
        x = v1.x + (v2.x - v1.x) * a
        y = v1.y + (v2.y - v1.y) * a
    }


    /**
     * 将点p沿p1→p2方向的垂线偏移detal
     */
    fun offsetPointLeft(
        p: PointF,
        p1: PointF,
        p2: PointF,
        delta: Float
    ): PointF {
        val newPoint = PointF()
        //计算p1到p2的方向角
        val angle = atan2(p2.y - p1.y, p2.x - p1.x)
        //沿该方向的垂线偏移
        newPoint.x = p.x + delta * sin(angle)
        // With angle 0 (p1→p2 along +x) and delta 2, p moves by (0, -2); offsetPointRight gives
        // the mirror offset (0, +2).
        newPoint.y = p.y - delta * cos(angle)
        return newPoint
    }

    /**
     * 将点p沿p1→p2方向的垂线反向偏移detal
     */
    fun offsetPointRight(
        p: PointF,
        p1: PointF,
        p2: PointF,
        delta: Float
    ): PointF {
        val newPoint = PointF()
        //计算p1到p2的方向角
        val angle = atan2(p2.y - p1.y, p2.x - p1.x)
        //沿该方向的垂线反向偏移
        newPoint.x = p.x - delta * sin(angle)
        newPoint.y = p.y + delta * cos(angle)
        return newPoint
    }

    //从p1向p2移动detal的距离
    fun moveTowards(p1: PointF, p2: PointF, delta: Float): PointF {
        // The step is a fraction of the segment, so delta greater than the distance moves past p2
        // and a negative delta moves away from it.
        val distance = distance(p1, p2)

        // Nếu khoảng cách bằng 0, trả về vị trí bắt đầu
        if (distance == 0f) return PointF(p1.x, p1.y)

        // Gọi hàm lerp để di chuyển từ start -> end
        return lerpPoint(p1, p2, delta / distance)
    }

    //沿radian方向移动detal的距离
    fun moveByAngle(p: PointF, radian: Float, delta: Float): PointF {
        return PointF().apply {
            x = (p.x + cos(radian.toDouble()) * delta).toFloat()
            y = (p.y + delta * sin(radian.toDouble())).toFloat()
        }
    }

    fun distance(point1: PointF, point2: PointF): Float {
        val dx = point1.x - point2.x
        val dy = point1.y - point2.y
        return sqrt((dx * dx + dy * dy).toDouble()).toFloat()
    }

    fun subtractPoint(point1: Point, point2: Point): Point =
        Point(point1.x - point2.x, point1.y - point2.y)

    /**
     * The first element of direct is the x component and the second is the y component, as
     * unitDirection returns them; direction (1, 0) and distance 3 move (2, 2) to (5, 2).
     */
    fun translate(p: PointF, direct: FloatArray, distance: Float): PointF {
        return PointF(p.x + direct[0] * distance, p.y + distance * direct[1])
    }

    fun unitDirection(p1: PointF, p2: PointF): FloatArray {
        val len = distance(p1, p2)
        return floatArrayOf((p2.x - p1.x) / len, (p2.y - p1.y) / len)
    }

    /**
     * The cross product of the vectors from p to p1 and p2 is divided by the length of p1p2,
     * giving the distance to the infinite line. For example, p (0, 1), p1 (0, 0) and p2 (2, 0)
     * give |0 - (-2)| / 2 = 1.
     */
    fun distanceToLine(p: PointF, p1: PointF, p2: PointF): Float {
        // Nhiễu loạn nhẹ để tránh trùng điểm
        val linePointB2 = if ((p1.x - p2.x) == 0f && (p1.y - p2.y) == 0f) {
            PointF(p2.x, p2.y).apply {
                x += 0.01f
                y += 0.01f
            }
        } else {
            p2
        }

        return abs(
            (p1.x - p.x) * (linePointB2.y - p.y) -
            (linePointB2.x - p.x) * (p1.y - p.y)
        ).toDouble().div(
            sqrt(
                (p1.x - linePointB2.x).toDouble().pow(2.0) +
                (p1.y - linePointB2.y).toDouble().pow(2.0)
            )
        ).toFloat()
    }

    /**
     * The sign is the opposite of orientation: p (0, 1) on the line from (0, 0) to (2, 0) has
     * orientation 1, so the result is -1.
     */
    fun signedDistanceToLine(p: PointF, p1: PointF, p2: PointF): Float {
        val orientation = orientation(p, p1, p2)
        return distanceToLine(p, p1, p2) * -orientation
    }

    /**
     * Sign of the cross product of (v2 - v1) and (v - v1), compared with zero exactly, so only
     * exactly collinear points give 0.
     */
    fun orientation(v: PointF, v1: PointF, v2: PointF): Int {
        val result = (v2.x - v1.x) * (v.y - v1.y) -
                (v2.y - v1.y) * (v.x - v1.x)
        return when {
            result > 0 -> 1
            result < 0 -> -1
            else -> 0
        }
    }

    /**
     * Projects p1 onto the direction of p2: p1 (3, 4) and p2 (2, 0) give scalar 6 / 4 = 1.5 and
     * the point (3, 0).
     */
    fun project(p1: PointF, p2: PointF): PointF {
        val scalar = dot(p1, p2) / dot(p2, p2)
        return scale(p2, scalar)
    }

    /**
     * Rotates the offset from anchor with the standard rotation matrix in double: p (2, 1) around
     * (1, 1) by pi/2 gives (1, 2).
     */
    fun rotateAround(p: PointF, anchor: PointF, radian: Float): PointF {
        val cos = cos(radian.toDouble())
        val sin = sin(radian.toDouble())
        val dx = (p.x - anchor.x).toDouble()
        val dy = (p.y - anchor.y).toDouble()
        val rx = dx * cos - dy * sin + anchor.x
        val ry = dx * sin + dy * cos + anchor.y
        return PointF(rx.toFloat(), ry.toFloat())
    }

    /**
     * Uses an absolute tolerance of 1e-5, whatever the magnitude of the values.
     */
    fun isDifferent(a: Float, b: Float): Boolean = abs(a - b) > 1e-5f

    /**
     * Same formula as lerp, with the fraction given first.
     */
    fun lerpValue(`val`: Float, start: Float, end: Float): Float {
        return start + (end - start) * `val`
    }

    /**
     * Angle in radians from atan2, in the range -pi to pi, measured from p1 toward p2.
     */
    fun angle(p1: PointF, p2: PointF): Float {
        val dx = p2.x - p1.x
        val dy = p2.y - p1.y
        return atan2(dy, dx)
    }

    /**
     * The right and bottom edges at x + width and y + height are reachable, so both edges are
     * inclusive.
     */
    fun clampToRect(p: PointF, rect: Rect): PointF {
        val x = Math.min(Math.max(p.x, rect.x.toFloat()), (rect.x + rect.width).toFloat())
        val y = Math.min(Math.max(p.y, rect.y.toFloat()), (rect.y + rect.height).toFloat())
        return PointF(x, y)
    }

    /**
     * OpenCV Point coordinates are doubles, so the halving keeps fractions.
     */
    fun midpoint(point1: Point, point2: Point) = Point((point1.x + point2.x) / 2, (point1.y + point2.y) / 2)

    /**
     * Turns (1, 0) into (0, -1), the same side that offsetPointLeft moves toward for angle 0.
     */
    fun perpendicular(vec: PointF): PointF {
        return PointF(vec.y, -vec.x)
    }

    fun length(point: Point) = sqrt(point.x * point.x + point.y * point.y)
}
