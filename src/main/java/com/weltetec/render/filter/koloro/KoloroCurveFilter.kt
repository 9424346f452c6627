/*
 * Builds a 256-level colour lookup from spline curves and draws an image through it with a
 * contrast uniform. buildCurveLookup sorts each channel's control points and scales them to
 * 0..255. It then fits a natural cubic spline through interpolateSpline and
 * computeSecondDerivatives, and stores each level's offset from identity. uploadCurveTexture adds
 * each channel curve to the composite curve and writes the result into a 256x1 RGBA texture.
 * setIntensity reshapes the composite curve and contrast; process gets the texture lazily,
 * refreshes the curves, and draws.
 */
package com.weltetec.render.filter.koloro

import android.graphics.Point
import android.graphics.PointF
import android.opengl.GLES20
import com.weltetec.render.filter.ShaderFilter
import gl.FboAdapter
import gl.GLTexture
import gl.GlUtil
import java.nio.ByteBuffer
import kotlin.math.max
import kotlin.math.min

open class KoloroCurveFilter : ShaderFilter(GlUtil.helper.loadRenderShader("shader/effect/shader/6b5b63bfe39a1dbf43ce41d3cd8927c0"),
    GlUtil.helper.loadRenderShader("shader/effect/shader/958f79fd051b3a433b56ec333aa89391"), false) {

    /**
     * Each list holds, per level from 0 upward, the curve output minus that level;
     * uploadCurveTexture needs at least 256 entries in all four or it skips the upload.
     */
    private var rgbCompositeCurve: ArrayList<Float>? = null
    private var redCurve: ArrayList<Float>? = null
    private var greenCurve: ArrayList<Float>? = null
    private var blueCurve: ArrayList<Float>? = null
    private var curveTexture: GLTexture? = null

    /**
     * Bounds for setIntensity, which interpolates each value linearly from intensity 0 to 100;
     * highlight runs downward from maxHighlight to minHighlight.
     */
    private var initialShadow = 0f
    private var minShadow = 0f
    private val identityValue = 1f
    private val maxContrast = 1.376344f
    private val minContrast = 1f
    private val maxShadow = 0.311828f
    private val defaultMidpoint = 0.5f
    private val maxMidtone = 0.530466f
    private val minMidtone = 0.5f
    private val defaultHighlight = 1f
    private val maxHighlight = 1f
    private val minHighlight = 0.887087f
    /**
     * contrast goes straight to the shader; the three levels only become the y values of the
     * composite control points at x 0, 0.5 and 1.
     */
    private var contrast = 1f // 对比度
    private var shadowLevel = initialShadow //阴影
    private var midtoneLevel = 0.5f // 中间调
    private var highlightLevel = 1f // 高光

    /**
     * Control points use 0..1 on both axes; these defaults lie on y = x, so their lookups are all
     * zero offsets.
     */
    private var rgbControlPoints = arrayOf(PointF(0f, 0f), PointF(0.5f, 0.5f), PointF(1.0f, 1.0f))//默认密度曲线
    private var redControlPoints = arrayOf(PointF(0f, 0f), PointF(0.5f, 0.5f), PointF(1.0f, 1.0f))//默认红色曲线
    private var greenControlPoints = arrayOf(PointF(0f, 0f), PointF(0.5f, 0.5f), PointF(1.0f, 1.0f))//默认绿色曲线
    private var blueControlPoints = arrayOf(PointF(0f, 0f), PointF(0.5f, 0.5f), PointF(1.0f, 1.0f))//默认蓝色曲线
    /**
     * Every curve setter sets this flag, and updateCurves rebuilds and uploads whenever it is set.
     */
    private var curveDirty = true

    /**
     * Solves a tridiagonal system for the spline's second derivative at each point, one row per
     * point, with sub, main and super diagonals in columns 0..2. Returns null for fewer than two
     * points. Points need distinct, increasing x, because the code divides by the x gaps.
     */
    private fun computeSecondDerivatives(points: Array<Point>): ArrayList<Double>? {
        val N = points.size
        if (N <= 1) {
            return null
        }

        val matrix = Array(N) { DoubleArray(3) }
        val result = DoubleArray(N)

        // The first and last rows are identity with a right side of 0, which pins both end second
        // derivatives at 0.
        matrix[0][1] = 1.0
        // start values
        matrix[0][0] = 0.0
        matrix[0][2] = 0.0
        for (i in 1 until N - 1) {
            val P1 = points[i - 1]
            val P2 = points[i]
            val P3 = points[i + 1]
            matrix[i][0] = (P2.x - P1.x) / 6.0
            matrix[i][1] = (P3.x - P1.x) / 3.0
            matrix[i][2] = (P3.x - P2.x) / 6.0
            // The right side is the change in slope at point i. For (0,0),(127,127),(255,255) it
            // is 1 - 1 = 0, so every derivative is 0 and the curve is a straight line.
            result[i] = (P3.y - P2.y).toDouble() / (P3.x - P2.x) - (P2.y - P1.y).toDouble() / (P2.x - P1.x)
        }
        result[0] = 0.0
        result[N - 1] = 0.0
        matrix[N - 1][1] = 1.0
        // end values
        matrix[N - 1][0] = 0.0
        matrix[N - 1][2] = 0.0

        // The forward pass clears the sub diagonal and the backward pass clears the super
        // diagonal. That leaves a diagonal system, solved by dividing each right side by its main
        // entry.
        for (i in 1 until N) {
            val k = matrix[i][0] / matrix[i - 1][1]
            matrix[i][1] -= k * matrix[i - 1][2]
            matrix[i][0] = 0.0
            result[i] = result[i] - k * result[i - 1]
        }
        var i = N - 2
        while (i >= 0) {
            val k = matrix[i][2] / matrix[i + 1][1]
            matrix[i][1] -= k * matrix[i + 1][0]
            matrix[i][2] = 0.0
            result[i] = result[i] - k * result[i + 1]
            i--
        }

        val r = ArrayList<Double>(N)
        for (i in 0 until N) {
            val resultValue = result[i] / matrix[i][1]
            r.add(resultValue)
        }
        return r
    }

    /**
     * Returns null for null or empty input. Otherwise returns, for each spline x from low to high,
     * the y minus x offset that uploadCurveTexture adds to that level.
     */
    private fun buildCurveLookup(points: Array<PointF>?): ArrayList<Float>? {
        if (points.isNullOrEmpty()) {
            return null
        }

        // Sorting a copy leaves the caller's array, which the setters keep as control points, in
        // its given order.
        val sortedPoints = points.copyOf()
        sortedPoints.sortWith(kotlin.Comparator { o1, o2 ->
            when {
                o1.x < o2.x -> -1
                o1.x > o2.x -> 1
                else -> 0
            }
        })

        val convertedPoints = Array(points.size) { index ->
            val tmpMat = sortedPoints[index]
            // Scaling truncates, so 0.5 becomes 127 and 1.0 becomes 255.
            Point((tmpMat.x * 255).toInt(), (tmpMat.y * 255).toInt())
        }

        val splinePoints = interpolateSpline(convertedPoints)

        // If we have a first point like (0.3, 0) we'll be missing some points at the beginning
        // that should be 0.
        val firstSplinePoint = splinePoints!![0]
        // Prepends points with y 0 for x from the first spline x down to 0, so the lowest levels
        // map to black.
        if (firstSplinePoint.x > 0) {
            for (i in firstSplinePoint.x downTo 0) {
                splinePoints.add(0, Point(i, 0))
            }
        }
        // Insert points similarly at the end, if necessary.
        val lastSplinePoint = splinePoints[splinePoints.size - 1]
        // Likewise appends points with y 255 after the last spline x.
        if (lastSplinePoint.x < 255) {
            for (i in lastSplinePoint.x + 1 until 255) {
                splinePoints.add(Point(i, 255))
            }
        }
        // Prepare the spline points.
        val r = ArrayList<Float>(splinePoints.size)
        // The reference point is (x, x), so distance is |y - x| and the sign flip makes the stored
        // value y - x; for (100, 120) it is 20.
        for (newPoint in splinePoints) {
            val originalPoint = Point(newPoint.x, newPoint.x)
            val distance = Math.sqrt(Math.pow((originalPoint.x - newPoint.x).toDouble(), 2.0) + Math.pow((originalPoint.y - newPoint.y).toDouble(), 2.0))
            var value = 1f * distance.toFloat()
            if (originalPoint.y > newPoint.y) {
                value = -value
            }
            r.add(value)
        }
        return r
    }

    /**
     * Evaluates the spline at every integer x from the first point up to, but not including, the
     * last, and clamps y to 0..255. Throws when computeSecondDerivatives returns null.
     */
    private fun interpolateSpline(points: Array<Point>): ArrayList<Point>? {
        val SD = computeSecondDerivatives(points)!!
        val SDCount = SD.size
        if (SDCount < 1) {
            return null
        }

        val secondDerivatives = DoubleArray(SDCount)
        run {
            val tmpM = SD
            for (i in 0 until SDCount) {
                secondDerivatives[i] = tmpM[i]
            }
        }

        val output = ArrayList<Point>(SDCount + 1)

        for (i in 0 until SDCount - 1) {
            val curPoint = points[i]
            val nextPoint = points[i + 1]

            for (x in curPoint.x until nextPoint.x) {
                // t runs from 0 at curPoint toward 1 at nextPoint.
                val t = (x - curPoint.x).toDouble() / (nextPoint.x - curPoint.x)

                val a = 1 - t
                val b = t
                val h = (nextPoint.x - curPoint.x).toDouble()

                // Cubic spline form: a linear blend of the two end y values plus a bend from both
                // second derivatives, scaled by h squared over 6.
                var y = a * curPoint.y + b * nextPoint.y + h.toDouble() * h / 6.0 * ((a * a * a - a) * secondDerivatives[i] + (b * b * b - b) * secondDerivatives[i + 1])

                if (y > 255.0) {
                    y = 255.0
                } else if (y < 0.0) {
                    y = 0.0
                }
                output.add(Point(x, Math.round(y).toInt()))
            }
        }
        // The above always leaves off the last point. Add that here.
        if (output.size == 255) {
            output.add(points[points.size - 1])
        }

        return output
    }

    private fun defaultCurvePoints(): Array<PointF> {
        return arrayOf(PointF(0f, shadowLevel), PointF(0.5f, midtoneLevel), PointF(1f, highlightLevel))
    }

    private fun markDirty() {
        curveDirty = true
    }

    private fun setBlueCurve(rgbPoints: Array<PointF>) {
        blueControlPoints = rgbPoints
        blueCurve = buildCurveLookup(rgbPoints)
        markDirty()
    }

    private fun setGreenCurve(rgbPoints: Array<PointF>) {
        greenControlPoints = rgbPoints
        greenCurve = buildCurveLookup(rgbPoints)
        markDirty()
    }

    private fun setRedCurve(rgbPoints: Array<PointF>) {
        redControlPoints = rgbPoints
        redCurve = buildCurveLookup(rgbPoints)
        markDirty()
    }

    private fun setRgbCurve(rgbPoints: Array<PointF>) {
        rgbControlPoints = rgbPoints
        rgbCompositeCurve = buildCurveLookup(rgbPoints)
        markDirty()
    }

    /**
     * Does nothing until process has obtained curveTexture. Binds the texture on unit 3 and
     * redefines it as a 256x1 RGBA image, replacing the size it had from fboAdapter.
     */
    private fun uploadCurveTexture() {
        if (null == curveTexture) {
            return
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, curveTexture!!.texture)
        if (redCurve!!.size < 256 ||
                greenCurve!!.size < 256 ||
                blueCurve!!.size < 256 ||
                rgbCompositeCurve!!.size < 256) {
            return
        }

        // Four bytes per level, in R, G, B, A order; alpha is always 255.
        val apix = ByteArray(256 * 4)

        for (i in 0 until 256) {
            var b = i + blueCurve!![i]
            var g = i + greenCurve!![i]
            var r = i + redCurve!![i]

            // Each channel output is the level plus the channel offset plus the composite offset,
            // clamped to 0..255; level 100 with offsets 5 and -20 gives 85.
            b = min(max(b + rgbCompositeCurve!![i], 0f), 255f)
            g = min(max(g + rgbCompositeCurve!![i], 0f), 255f)
            r = min(max(r + rgbCompositeCurve!![i], 0f), 255f)

            apix[i * 4 + 2] = (b.toInt() and 0xFF).toByte()
            apix[i * 4 + 1] = (g.toInt() and 0xFF).toByte()
            apix[i * 4] = (r.toInt() and 0xFF).toByte()
            apix[i * 4 + 3] = (255 and 0xFF).toByte()
        }

        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 256, 1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(apix))
    }

    /**
     * Builds all four lookups from the current control points, so the !! reads in
     * uploadCurveTexture find lists.
     */
    override fun onInit() {
        super.onInit()
        setRgbCurve(rgbControlPoints)
        setRedCurve(redControlPoints)
        setGreenCurve(greenControlPoints)
        setBlueCurve(blueControlPoints)
    }

    /**
     * Nulling the texture makes the next process call obtain a new one from its FboAdapter.
     */
    override fun destroy() {
        super.destroy()
        curveTexture?.run {
            release()
            curveTexture = null
        }
    }

    /**
     * Rebuilds only the per-channel lookups; the composite one is already current, because
     * setRgbCurve builds it immediately.
     */
    protected open fun updateCurves() {
        if (curveDirty) {
            setRedCurve(redControlPoints)
            setGreenCurve(greenControlPoints)
            setBlueCurve(blueControlPoints)
            uploadCurveTexture()
        }
    }

    /**
     * The curve texture is obtained once at the input size and then reshaped by the upload. The
     * image goes on unit 0 and the lookup on unit 1.
     */
    fun process(inputTexture1: GLTexture, fboAdapter: FboAdapter) {
        if (curveTexture == null) {
            curveTexture = fboAdapter.obtainTexture(inputTexture1.width, inputTexture1.height)
        }
        GLES20.glUseProgram(programId)
        updateCurves()
        setTexture("inputImageTexture", inputTexture1.texture, 0)
        setTexture("inputImageTexture2", curveTexture!!.texture, 1)
        setUniform("contrast", "1f", contrast)
        super.draw()
    }

    /**
     * intensity is on a 0..100 scale. At 50 this gives contrast 1.188172, shadow 0.155914, midtone
     * 0.515233 and highlight 0.9435435. These become the composite control points and mark the
     * curves dirty.
     */
    fun setIntensity(intensity: Float) {
        contrast = minContrast + (maxContrast - minContrast) * intensity / 100f
        shadowLevel = minShadow + (maxShadow - minShadow) * intensity / 100f
        midtoneLevel = minMidtone + (maxMidtone - minMidtone) * intensity / 100f
        highlightLevel = maxHighlight + (minHighlight - maxHighlight) * intensity / 100f
        setRgbCurve(defaultCurvePoints())
    }
}
