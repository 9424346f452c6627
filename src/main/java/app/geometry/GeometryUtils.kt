/*
 * Stateless 2D vector, line and angle helpers on PointF, plus 3-vector, row-major matrix and
 * rectangle helpers on flat float arrays. The line helpers build on each other: signed distance
 * takes its sign from crossSign and its size from distanceToLine, and offsetPointRight moves
 * points so that this signed distance is undone. The alias block only forwards to the longer-named
 * methods. Array methods check their sizes first and report a mismatch through LogUtil. Two nested
 * objects add a float comparison and an in-place aspect-ratio fit of a RectF.
 */
package app.geometry

import android.graphics.PointF
import android.graphics.RectF
import app.logging.LogUtil
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class GeometryUtils {
    companion object {
        fun lerp(v1: Float, v2: Float, lerpFactor: Float): Float {
            // The factor is not clamped, so lerp(0, 10, 1.5) gives 15.
            return v1 + (v2 - v1) * lerpFactor
        }

        fun lerpPoints(v1: PointF, v2: PointF, lerpFactor: Float): PointF {
            return PointF(
                lerp(v1.x, v2.x, lerpFactor),
                lerp(v1.y, v2.y, lerpFactor)
            )
        }

        fun clamp(value: Float, min: Float, max: Float): Float {
            // If min is greater than max, the result is always max.
            return value.coerceAtLeast(min).coerceAtMost(max)
        }

        fun scalePoint(v1: PointF, factor: Float): PointF {
            return PointF(v1.x * factor, v1.y * factor)
        }

        fun normalizePoint(p: PointF): PointF {
            // Divides by the Euclidean length, so (3, 4) becomes (0.6, 0.8).
            val m = sqrt(p.x.toDouble().pow(2.0) + p.y.toDouble().pow(2.0))
            return PointF((p.x / m).toFloat(), (p.y / m).toFloat())
        }

        fun crossSign(v: PointF, v1: PointF, v2: PointF): Int {
            // Sign of the 2D cross product of (v2 - v1) and (v - v1): 1 when v lies
            // counterclockwise of the direction v1→v2 in y-up axes, -1 when it lies clockwise, 0
            // when collinear.
            val signf = (v2.x - v1.x) * (v.y - v1.y) - (v2.y - v1.y) * (v.x - v1.x)
            return if (signf > 0) 1 else if (signf < 0) -1 else 0
        }

        fun getAngle(p1: PointF, p2: PointF): Float {
            return atan2((p2.y - p1.y).toDouble(), (p2.x - p1.x).toDouble()).toFloat()
        }

        /**
         * 计算点p相对直线p1p2的有向距离
         *
         * 符号取决于点p在p1p2的哪一侧
         */
        fun getSignedDistanceToLine(p: PointF, p1: PointF, p2: PointF): Float {
            // Example: with p1 (0,0), p2 (1,0) and p (0,1), crossSign is 1 and the distance is 1,
            // so the result is -1.
            return (-crossSign(p, p1, p2)) * distanceToLine(p, p1, p2)
        }

        fun isNearlyEqual(a: Float, b: Float): Boolean {
            // Uses a strict comparison, unlike FloatEquality.isNearlyEqual, which also accepts a
            // difference of exactly 1e-6.
            return abs(a - b) < 1e-6
        }

        /**
         * 获取两个面向方向的中间的方向
         */
        fun getMidDirection(vec1: PointF, vec2: PointF): PointF {
            // Rotates vec1 by half of the counterclockwise angle to vec2, so the result can be the
            // wider bisector. For vec1 (1,0) and vec2 (0,-1) it gives about (-0.707, 0.707), while
            // getBisector gives (0.707, -0.707).
            val angleV1V2 = getAngleBetween(vec1, vec2)
            val rotatedVec1 = rotateVector(vec1, angleV1V2 / 2.0f)
            return normalizePoint(rotatedVec1)
        }

        /**
         * 与v1, v2 这两向量等距离的方向
         *
         * @return  返回到v1的距离等于返回到v2的距离
         */
        fun getBisector(vec1: PointF, vec2: PointF): PointF {
            var fraccw = getAngleBetween(vec1, vec2)
            // 我们想要较小的角度。如果它看起来很大，则选择另一个角度
            if (fraccw > Math.PI) {
                // Example: vec1 (1,0) and vec2 (0,-1) give 3π/2, which becomes -π/2; half of that
                // is -π/4, so vec1 is turned clockwise.
                fraccw -= 2 * Math.PI.toFloat()
            }

            val nudgeAngle = fraccw / 2.0f
            val nudgeV = rotateVector(vec1, nudgeAngle)
            return normalizePoint(nudgeV)
        }

        /**
         * 旋转90度后的垂直向量 (y, -x)
         */
        fun perpendicular(vec: PointF): PointF {
            // Equal to rotateVector by -π/2: (1,0) becomes (0,-1).
            return PointF(vec.y, -vec.x)
        }

        /** Rotate vector counterclockwise by angle (radians) */
        fun rotateVector(vec: PointF, radian: Float): PointF {
            // Standard 2D rotation matrix applied to (x, y).
            val rx = vec.x * cos(radian.toDouble()) - vec.y * sin(radian.toDouble())
            val ry = vec.x * sin(radian.toDouble()) + vec.y * cos(radian.toDouble())
            return PointF(rx.toFloat(), ry.toFloat())
        }

        fun getAngleBetween(vec_1: PointF, vec_2: PointF): Float {
            // Returns the counterclockwise angle from vec_1 to vec_2 in [0, 2π). For (1,0) to
            // (0,-1), atan2 gives -π/2, which becomes 3π/2.
            var wrappedAngle = atan2(vec_1.y.toDouble(), vec_1.x.toDouble()).toFloat()
            var interiorAngle = (atan2(vec_2.y.toDouble(), vec_2.x.toDouble()).toFloat() - wrappedAngle)
            if (interiorAngle < 0.0) {
                interiorAngle += (2.0 * Math.PI).toFloat()
            }
            return interiorAngle
        }

        fun distance(p1: PointF, p2: PointF): Float {
            return sqrt((p2.x - p1.x).toDouble().pow(2.0) + (p2.y - p1.y).toDouble().pow(2.0)).toFloat()
        }

        /**
         * 点到直线的距离
         */
        fun distanceToLine(p: PointF, p1: PointF, p2: PointF): Float {
            // The numerator is the parallelogram area spanned by p1 - p and p2 - p; dividing by
            // the base length |p1p2| gives the height. For p (0,1) and the line (0,0)–(1,0) this
            // is 1.
            return (abs((p1.x - p.x) * (p2.y - p.y) - (p2.x - p.x) * (p1.y - p.y)) / sqrt(
                (p1.x - p2.x).toDouble().pow(2.0) + (p1.y - p2.y).toDouble().pow(2.0)
            )).toFloat()
        }

        /** 从p1向p2移动delta距离后的点，p1与p2重合时返回p1 */
        fun scalePointToTarget(p1: PointF, p2: PointF, delta: Float): PointF {
            val m = distance(p1, p2)

            // delta/m can exceed 1, which moves the point past p2, since lerp does not clamp.
            return if (m == 0f) p1 else lerpPoints(p1, p2, delta / m)
        }

        /** 从点p沿radian方向移动delta距离后的点 */
        fun movePoint(p: PointF, radian: Float, delta: Float): PointF {
            // Moves along the unit direction (cos, sin). Radian 0 moves +x; π/2 moves +y.
            return PointF(
                (p.x + cos(radian.toDouble()) * delta).toFloat(),
                (p.y + delta * sin(radian.toDouble())).toFloat()
            )
        }

        fun isNearZero(value: Float): Boolean {
            return abs(value) < 1e-6
        }

        fun subtractPoints(v1: PointF, v2: PointF): PointF {
            return PointF(v1.x - v2.x, v1.y - v2.y)
        }

        fun addPoints(v1: PointF, v2: PointF): PointF {
            return PointF(v1.x + v2.x, v1.y + v2.y)
        }

        // The same operations under the names the face warpers call them by.
        fun lerpPoint(v1: PointF, v2: PointF, lerpFactor: Float): PointF = lerpPoints(v1, v2, lerpFactor)
        fun add(v1: PointF, v2: PointF): PointF = addPoints(v1, v2)
        fun subtract(v1: PointF, v2: PointF): PointF = subtractPoints(v1, v2)
        fun scale(v: PointF, factor: Float): PointF = scalePoint(v, factor)
        fun moveTowards(p1: PointF, p2: PointF, delta: Float): PointF = scalePointToTarget(p1, p2, delta)
        fun moveByAngle(p: PointF, radian: Float, delta: Float): PointF = movePoint(p, radian, delta)
        fun signedDistanceToLine(p: PointF, p1: PointF, p2: PointF): Float = getSignedDistanceToLine(p, p1, p2)
        /**
         * Unlike the other aliases, this one reorders nothing but changes the name's meaning: it
         * returns the clamped position of x between t1 and t2.
         */
        fun normalizeClamped(t1: Float, t2: Float, x: Float): Float = getLerpFactor(t1, t2, x)

        /** p turned by radian (counterclockwise) around center. */
        fun rotateAround(p: PointF, center: PointF, radian: Float): PointF =
            addPoints(center, rotateVector(subtractPoints(p, center), radian))

        /** The part of v along onto; a zero onto gives a zero vector. */
        fun project(v: PointF, onto: PointF): PointF {
            // Scales onto by (v·onto)/|onto|². For v (2,3) onto (1,0) this gives (2,0).
            val len2 = onto.x * onto.x + onto.y * onto.y
            if (len2 == 0f) return PointF(0f, 0f)
            return scalePoint(onto, (v.x * onto.x + v.y * onto.y) / len2)
        }

        /**
         * p moved by distance across the line p1 to p2, the way signedDistanceToLine measures:
         * moving a point by minus its signed distance puts it on the line.
         */
        fun offsetPointRight(p: PointF, p1: PointF, p2: PointF, distance: Float): PointF {
            // Moves p along the unit perpendicular (dir.y, -dir.x). With p1 (0,0) and p2 (1,0),
            // that unit vector is (0,-1). The point (0,1) has a signed distance of -1, so
            // offsetting it by 1 lands on (0,0).
            val dir = subtractPoints(p2, p1)
            if (dir.x == 0f && dir.y == 0f) return p
            return addPoints(p, scalePoint(normalizePoint(perpendicular(dir)), distance))
        }

        fun getLerpFactor(t1: Float, t2: Float, x: Float): Float {
            // Example: t1 10, t2 20 and x 15 give 0.5; x 25 clamps to 1, and x 5 clamps to 0.
            return clamp((x - t1) / (t2 - t1), 0f, 1f)
        }

        fun minOf(vararg eles: Float): Float {
            // require throws IllegalArgumentException when called with no arguments.
            require(eles.isNotEmpty()) { "eles empty" }
            var min = eles[0]
            for (index in 1 until eles.size) {
                val ele = eles[index]
                if (ele < min) {
                    min = ele
                }
            }
            return min
        }

        fun subtractVector3(v3x: FloatArray, v3y: FloatArray): FloatArray {
            requireExactLength(v3x, 3)
            requireExactLength(v3y, 3)

            return floatArrayOf(v3x[0] - v3y[0], v3x[1] - v3y[1], v3x[2] - v3y[2])
        }

        fun insetRect(rect: FloatArray, dx: Float, dy: Float): FloatArray {
            requireExactLength(rect, 4)

            // Indices 2 and 3 are treated as width and height: the origin moves in by dx and dy,
            // and each size shrinks by twice that. So [0, 0, 100, 50] with dx 10 and dy 5 gives
            // [10, 5, 80, 40].
            return floatArrayOf(
                rect[0] + dx,
                rect[1] + dy,
                rect[2] - 2 * dx,
                rect[3] - 2 * dy,
            )
        }

        fun addVector3(v3x: FloatArray, v3y: FloatArray): FloatArray {
            requireExactLength(v3x, 3)
            requireExactLength(v3y, 3)

            return floatArrayOf(v3x[0] + v3y[0], v3x[1] + v3y[1], v3x[2] + v3y[2])
        }

        private val IDENTITY_MATRIX_4 = floatArrayOf(
            1f, 0f, 0f, 0f,
            0f, 1f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 0f, 0f, 1f
        )

        private val IDENTITY_MATRIX_3 = floatArrayOf(
            1f, 0f, 0f,
            0f, 1f, 0f,
            0f, 0f, 1f
        )

        private fun requireExactLength(array: FloatArray?, length: Int) {
            // Passes a RuntimeException to LogUtil.errorThrowable when the array is null or not
            // exactly the expected length.
            if (array == null || array.size != length) {
                LogUtil.errorThrowable(RuntimeException(""))
            }
        }

        private fun requireMinLength(array: FloatArray?, length: Int) {
            // Same reporting as requireExactLength, but an array longer than the given length
            // passes.
            if (array == null || array.size < length) {
                LogUtil.errorThrowable(RuntimeException(""))
            }
        }

        fun dotProduct3(v3a: FloatArray, v3b: FloatArray): Float {
            requireExactLength(v3a, 3)
            requireExactLength(v3b, 3)

            return v3a[0] * v3b[0] + v3a[1] * v3b[1] + v3a[2] * v3b[2]
        }

        fun normalizeVector3(v3: FloatArray): FloatArray {
            requireExactLength(v3, 3)

            // Divides each component by the length, sqrt(v·v), so (0, 3, 4) becomes (0, 0.6, 0.8).
            val n = sqrt(dotProduct3(v3, v3).toDouble()).toFloat()
            val result = floatArrayOf(v3[0] / n, v3[1] / n, v3[2] / n)
            return result
        }

        /**
         * r = mCK * mKR
         * Dimension ^ (m2B2 x nA1A2) x (nA1A2 x m1B1) => m2B2 x m1B1
         */
        fun multiplyMatrices(
            mKR: FloatArray,
            mCK: FloatArray,
            nA1A2: Int,
            m1B1: Int,
            m2B2: Int,
        ): FloatArray {
            requireExactLength(mKR, nA1A2 * m1B1)
            requireExactLength(mCK, m2B2 * nA1A2)

            // Both inputs are row-major; mCK is m2B2×nA1A2 and mKR is nA1A2×m1B1. result starts at
            // zero and accumulates the row-times-column sums.
            val result = FloatArray(m2B2 * m1B1)
            for (i in 0 until m2B2) {
                for (j in 0 until m1B1) {
                    for (k in 0 until nA1A2) {
                        // result[i][j] += mCK[i][k] * mKR[k][j], written with flat row-major
                        // indices.
                        result[i * m1B1 + j] += mKR[k * m1B1 + j] * mCK[i * nA1A2 + k]
                    }
                }
            }
            return result
        }

        fun roundAll(arr: FloatArray) {
            arr.forEachIndexed { index, value ->
                arr[index] = Math.round(value).toFloat()
            }
        }

        fun multiplyVectorByMatrix(v3: FloatArray, m33: FloatArray): FloatArray {
            // Treats v3 as a 3×1 column and m33 as a row-major 3×3, so the result is m33·v3. Row
            // [0,1,0] and v3 (5,6,7) give 6 as the first component.
            return multiplyMatrices(v3, m33, 3, 1, 3)
        }

        fun makeVector3(x: Float, y: Float, z: Float): FloatArray {
            return floatArrayOf(x, y, z)
        }

        fun distance2D(p1: FloatArray, p2: FloatArray): Float {
            requireExactLength(p1, 2)
            requireExactLength(p2, 2)

            val xDiff = p1[0] - p2[0]
            val yDiff = p1[1] - p2[1]
            // Straight-line distance between two [x, y] arrays.
            return kotlin.math.sqrt(xDiff * xDiff + yDiff * yDiff)
        }

        fun fitInside(width: Float, height: Float, inRect: FloatArray, outRect: FloatArray) {
            requireMinLength(inRect, 4)
            requireMinLength(outRect, 4)

            val left = inRect[0]
            val top = inRect[1]
            val innerWidth = inRect[2]
            val innerHeight = inRect[3]
            // Non-positive source sizes leave outRect untouched. inRect and outRect are both
            // [left, top, width, height].
            if (width > 0F && height > 0F) {
                val wRatio = innerWidth / width
                val hRatio = innerHeight / height
                // Takes the larger ratio, so the scaled size covers the whole inner rect and may
                // overflow it. Example: a 100×50 source in a 200×200 rect has ratio 4, giving
                // 400×200 with left offset -100.
                val ratio = max(wRatio, hRatio)
                val scaleWidth = width * ratio
                val scaleHeight = height * ratio
                outRect[0] = left + (innerWidth - scaleWidth) / 2F
                outRect[1] = top + (innerHeight - scaleHeight) / 2F
                outRect[2] = scaleWidth
                outRect[3] = scaleHeight
            }
        }
    }

    /**
     * Inclusive tolerance: a difference of exactly 1e-6f still counts as equal.
     */
    object FloatEquality {
        fun isNearlyEqual(a: Float, b: Float): Boolean {
            return abs(a - b) <= 1e-6f
        }
    }

    object RectFitter {
        fun fitRect(
            theStart: RectF?,
            destWidth: Float,
            destHeight: Float,
            newAspectRatio: Double,
        ) {
            // Rejects a null rect, non-positive destination sizes and a NaN or non-positive aspect
            // ratio.
            if (theStart == null ||
                destWidth <= 0 || destHeight <= 0 ||
                newAspectRatio.isNaN() || newAspectRatio <= 0
            ) {
                LogUtil.errorThrowable(IllegalArgumentException("args invalid." + destWidth + " " + destHeight + " " + newAspectRatio))
                // On invalid input, a non-null rect is reset to the destination bounds, with
                // negative sizes raised to 0.
                theStart?.set(0f, 0f, max(destWidth, 0f), max(destHeight, 0f))
                return
            }

            // new aspect ratio is wider than destination bounds
            if (newAspectRatio > destWidth * 1.0 / destHeight) {
                // make the bounds vertical
                theStart.top = 0f
                // A ratio wider than the destination fills its height and centres horizontally.
                // With a 100×100 destination and ratio 2, the width is 200 and the rect spans -50
                // to 150.
                theStart.bottom = destHeight

                val newWidth = (theStart.height() * newAspectRatio).toFloat()
                theStart.left = (destWidth - newWidth) / 2
                theStart.right = theStart.left + newWidth
            } else {
                // make the bounds horizontal
                theStart.left = 0f
                theStart.right = destWidth

                // A ratio no wider than the destination fills its width and centres vertically.
                // With a 100×100 destination and ratio 0.5, the height is 200 and the rect spans
                // -50 to 150.
                val newHeight = (theStart.width() / newAspectRatio).toFloat()
                theStart.top = (destHeight - newHeight) / 2
                theStart.bottom = theStart.top + newHeight
            }
        }

    }
}
