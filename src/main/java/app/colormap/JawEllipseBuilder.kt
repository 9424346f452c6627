/*
 * Fits a half ellipse to a 106-point landmark. Five landmark points are scaled to pixels, and the
 * two ends are widened by a fixed margin. fitJawEllipse then samples the ellipse at a fixed
 * angular step and rotates and moves the samples into place with an Android Matrix. The result is
 * a flat array of x,y pairs.
 */
package app.colormap

import android.graphics.Matrix
import app.geometry.GeometryUtils2
import org.opencv.core.Point
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

// 下巴圆弧默认使用 5° 步长。
private const val JAW_ELLIPSE_ANGLE_DEGREES = 5

object JawEllipseBuilder {

    /**
     * 拟合下巴圆弧点位（默认步长）。
     * @param landmark106 归一化关键点数组。
     * @param imageWidth 图像宽度。
     * @param imageHeight 图像高度。
     */
    fun buildJawArc(landmark106: FloatArray, imageWidth: Int, imageHeight: Int): FloatArray {
        return buildJawArcWithStep(landmark106, imageWidth, imageHeight)
    }

    /**
     * The default size of 1 keeps landmark coordinates as given; passing the image size scales
     * normalized 0–1 values to pixels.
     */
    fun buildJawArcWithStep(
        landmark106: FloatArray,
        imageWidth: Int = 1,
        imageHeight: Int = 1,
        angleOffset: Int = JAW_ELLIPSE_ANGLE_DEGREES
    ): FloatArray {
        val widthF = imageWidth.toFloat()
        val heightF = imageHeight.toFloat()

        val leftVertical = Point(
            (landmark106[0] * widthF).toDouble(),
            (landmark106[1] * heightF).toDouble()
        )
        val rightVertical = Point(
            (landmark106[2 * 32] * widthF).toDouble(),
            (landmark106[2 * 32 + 1] * heightF).toDouble()
        )
        val jawMid = Point(
            (landmark106[2 * 16] * widthF).toDouble(),
            (landmark106[2 * 16 + 1] * heightF).toDouble()
        )
        val leftCheek = Point(
            (landmark106[2 * 33] * widthF).toDouble(),
            (landmark106[2 * 33 + 1] * heightF).toDouble()
        )
        val rightCheek = Point(
            (landmark106[2 * 42] * widthF).toDouble(),
            (landmark106[2 * 42 + 1] * heightF).toDouble()
        )

        // The left end takes the smaller x and smaller y of its two points, and the right end the
        // larger x and smaller y. Each is then pushed 5 pixels outward in x and 5 toward smaller
        // y.
        val expandPixels = 5.0
        val adjustedLeft = Point(
            min(leftVertical.x, leftCheek.x) - expandPixels,
            min(leftVertical.y, leftCheek.y) - expandPixels
        )
        val adjustedRight = Point(
            max(rightVertical.x, rightCheek.x) + expandPixels,
            min(rightVertical.y, rightCheek.y) - expandPixels
        )

        return fitJawEllipse(adjustedLeft, adjustedRight, jawMid, angleOffset.toFloat())
    }

    // 两点连线的角度（度），两点重合时为 0
    private fun lineAngleDegrees(ptLeft: Point, ptRight: Point): Int {
        // The angle is atan2 of the difference's y over x in degrees, rounded: a difference of
        // (100, 10) gives about 5.7, returned as 6.
        val delta = GeometryUtils2.instance.subtractPoint(ptRight, ptLeft)
        return if (delta.y == 0.0 && delta.x == 0.0) {
            0
        } else {
            Math.round(Math.atan2(delta.y, delta.x) * 180.0 / kotlin.math.PI).toInt()
        }
    }

    private fun fitJawEllipse(
        ptJawLeft: Point,
        ptJawRight: Point,
        ptJawLower: Point,
        angleOffset: Float
    ): FloatArray {
        val midTop = GeometryUtils2.instance.midpoint(ptJawLeft, ptJawRight)
        val angle = lineAngleDegrees(ptJawLeft, ptJawRight)
        // semiMinor works out to half the distance from the top midpoint to jawMid: with a
        // 100-pixel gap, baseHeight is 350 and semiMinor 50.
        val semiMajor = GeometryUtils2.instance.length(GeometryUtils2.instance.subtractPoint(ptJawRight, ptJawLeft)) / 2f
        val baseHeight = GeometryUtils2.instance.length(GeometryUtils2.instance.subtractPoint(midTop, ptJawLower)) * 3.5f
        val semiMinor = baseHeight / 7f

        // The translation comes first, then the rotation about midTop, so a sample at (x, y) ends
        // up at midTop plus (x, y) turned by angle.
        val transformMatrix = Matrix().apply {
            postTranslate(midTop.x.toFloat(), midTop.y.toFloat())
            postRotate(angle.toFloat(), midTop.x.toFloat(), midTop.y.toFloat())
        }

        // With the default step of 5 this is 36 segments, giving 37 points and 74 floats; a step
        // that does not divide 180, such as 7, stops short of 360 degrees (last angle 355).
        val segmentCount = (180 / angleOffset).toInt()
        val output = FloatArray((segmentCount + 1) * 2)
        var currentAngle = 0

        for (idx in 0..segmentCount) {
            val index = idx * 2
            // Angles run from 180 to 360 degrees, so before the matrix the samples go from
            // (-semiMajor, 0) through (0, -semiMinor) at 270 to (semiMajor, 0).
            val facingOffset = currentAngle + 180
            val radians = facingOffset * PI / 180.0
            output[index] = (semiMajor * cos(radians)).toFloat()
            output[index + 1] = (semiMinor * sin(radians)).toFloat()
            currentAngle = (currentAngle + angleOffset).toInt()
        }

        transformMatrix.mapPoints(output)
        return output
    }
}
