package app.curve

import android.graphics.PointF

/**
 * Curves through face landmarks. With four points and a tension it is the cardinal spline segment
 * from p1 to p2 (tension 0.5 is Catmull-Rom), whose end tangents are tension x (p2 - p0) and
 * tension x (p3 - p1). With any list of points it is the Bezier curve they control.
 */
class BezierCurve private constructor(
    private val points: Array<PointF>,
    private val tension: Float?
) {
    constructor(p0: PointF, p1: PointF, p2: PointF, p3: PointF, tension: Float) :
            this(arrayOf(p0, p1, p2, p3), tension)

    constructor(points: Array<PointF>) : this(points, null)

    /** The point at t, 0 at the start of the curve and 1 at its end. */
    fun pointAt(t: Float): PointF {
        val s = tension
        return if (s != null) blend(points[0], points[1], points[2], points[3], s, t) else casteljau(t)
    }

    private fun casteljau(t: Float): PointF {
        if (points.isEmpty()) return PointF()
        val xs = FloatArray(points.size) { points[it].x }
        val ys = FloatArray(points.size) { points[it].y }
        for (level in points.size - 1 downTo 1) {
            for (i in 0 until level) {
                xs[i] += (xs[i + 1] - xs[i]) * t
                ys[i] += (ys[i + 1] - ys[i]) * t
            }
        }
        return PointF(xs[0], ys[0])
    }

    companion object {
        fun blend(p0: PointF, p1: PointF, p2: PointF, p3: PointF, tension: Float, t: Float): PointF {
            val t2 = t * t
            val t3 = t2 * t
            val h00 = 2 * t3 - 3 * t2 + 1
            val h10 = t3 - 2 * t2 + t
            val h01 = -2 * t3 + 3 * t2
            val h11 = t3 - t2
            val m1x = tension * (p2.x - p0.x)
            val m1y = tension * (p2.y - p0.y)
            val m2x = tension * (p3.x - p1.x)
            val m2y = tension * (p3.y - p1.y)
            return PointF(
                h00 * p1.x + h10 * m1x + h01 * p2.x + h11 * m2x,
                h00 * p1.y + h10 * m1y + h01 * p2.y + h11 * m2y
            )
        }

        fun sample(p0: PointF, p1: PointF, p2: PointF, p3: PointF, tension: Float, t: Float): PointF =
            blend(p0, p1, p2, p3, tension, t)
    }
}
