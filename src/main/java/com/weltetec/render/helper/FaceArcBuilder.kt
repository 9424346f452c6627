package com.weltetec.render.helper

import android.graphics.Matrix
import app.geometry.GeometryUtils2
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * 人脸弧形边缘构建器
 * 基于人脸关键点构建脸型轮廓弧线
 */
object FaceArcBuilder {
    /**
     * 获取人脸弧形点集（默认宽高与角度步长）
     * @param landmark 关键点数据
     * @return 弧形点集
     */
    fun getArc(landmark: FloatArray): FloatArray {
        // Uses width and height of 1, so the landmarks stay in the normalised units they arrive
        // in, with a 5-degree step.
        return computeArc(landmark)
    }

    /**
     * 计算人脸弧形轮廓
     * @param landmark 关键点数据
     * @param width 图像宽度
     * @param height 图像高度
     * @param angleOffset 角度步长
     * @return 弧形点集
     */
    fun computeArc(landmark: FloatArray, width: Int = 1, height: Int = 1, angleOffset: Int = 5): FloatArray {
        val portraitWidth = width.toFloat()
        val portraitHeight = height.toFloat()

        // 选取关键点并按图像宽高缩放
        val leftEdge = org.opencv.core.Point((landmark[0] * portraitWidth).toDouble(), (landmark[1] * portraitHeight).toDouble())
        // Reads index 16 * 4 = 64, so the landmark array must hold at least 86 floats, up to index
        // 85 used below.
        val rightEdge = org.opencv.core.Point((landmark[16 * 4] * portraitWidth).toDouble(), (landmark[16 * 4 + 1] * portraitHeight).toDouble())
        val chin = org.opencv.core.Point((landmark[32] * portraitWidth).toDouble(), (landmark[33] * portraitHeight).toDouble())
        val browLeft = org.opencv.core.Point((landmark[66] * portraitWidth).toDouble(), (landmark[67] * portraitHeight).toDouble())
        val browRight = org.opencv.core.Point((landmark[84] * portraitWidth).toDouble(), (landmark[85] * portraitHeight).toDouble())

        // 计算左上角和右上角点
        val ptJawLeft = org.opencv.core.Point(min(leftEdge.x, browLeft.x) - 5.0, min(leftEdge.y, browLeft.y) - 5.0)
        // Both corners sit 5 units outside and above the outer landmarks; with the default width
        // of 1 this margin is large compared to normalised coordinates.
        val ptJawRight = org.opencv.core.Point(max(rightEdge.x, browRight.x) + 5.0, min(rightEdge.y, browRight.y) - 5.0)
        val ptJawLower = chin

        // The left and right corners set the arc's width and tilt, and chin sets how deep it hangs.
        return buildArcPoints(ptJawLeft, ptJawRight, ptJawLower, angleOffset.toFloat())
    }

    /**
     * 计算两点之间的角度
     * @param ptLeft 左侧点
     * @param ptRight 右侧点
     * @return 角度（度）
     */
    private fun computeAngle(ptLeft: org.opencv.core.Point, ptRight: org.opencv.core.Point): Int {
        val vec = GeometryUtils2.subtractPoint(ptRight, ptLeft)
        val y = vec.y
        val x = vec.x
        // Coincident points give 0 degrees, so the arc is left unrotated.
        val angleRad = if (y == 0.0 && x == 0.0) 0.0 else atan2(y, x)
        // Rounds to whole degrees, so the tilt can be off by up to half a degree. For example, a
        // vector of (1, 1) gives 45.
        return Math.round(angleRad * 180 / PI).toInt()
    }

    /**
     * 构建弧形点集
     * @param ptJawLeft 下巴左侧点
     * @param ptJawRight 下巴右侧点
     * @param ptJawLower 下巴下方点
     * @param angleOffset 角度步长
     * @return 弧形点集
     */
    private fun buildArcPoints(
        ptJawLeft: org.opencv.core.Point,
        ptJawRight: org.opencv.core.Point,
        ptJawLower: org.opencv.core.Point,
        angleOffset: Float
    ): FloatArray {
        // 构建人脸弧形边缘
        val ptHalfJaw = GeometryUtils2.midpoint(ptJawLeft, ptJawRight)
        val jawAngle = computeAngle(ptJawLeft, ptJawRight)

        // Half the corner-to-corner distance is the horizontal radius, so the arc ends exactly on
        // both corners.
        val rx = GeometryUtils2.length(GeometryUtils2.subtractPoint(ptJawRight, ptJawLeft)) / 2f
        // 3.5 / 7 halves the midpoint-to-chin distance, so the vertical radius is half that
        // distance.
        val ry = 3.5f * GeometryUtils2.length(GeometryUtils2.subtractPoint(ptHalfJaw, ptJawLower)) / 7f
        val halfCircle = 180
        // With a step of 5 this gives 37 points covering 0 to 180 degrees inclusive. A step of 0
        // divides by zero, and a fractional step is truncated.
        val basicPointCnt = (halfCircle / angleOffset).toInt() + 1
        val circleArea = FloatArray(2 * basicPointCnt)
        run {
            var currentAngle = 0
            for (loop in 0 until basicPointCnt) {
                // Adding 180 starts at the left end (-rx, 0) and sweeps through negative y, which
                // is upward in image coordinates (over the brows), to the right end.
                val x = rx * cos((currentAngle + 180) * PI / 180)
                val y = ry * sin((currentAngle + 180) * PI / 180)
                circleArea[2 * loop] = x.toFloat()
                circleArea[2 * loop + 1] = y.toFloat()
                currentAngle = (currentAngle + angleOffset).toInt()
            }
        }
        val matrix = Matrix()
        // The order matters: the ellipse is built at the origin, moved to the midpoint, and then
        // rotated about that same midpoint.
        matrix.postTranslate(ptHalfJaw.x.toFloat(), ptHalfJaw.y.toFloat())
        matrix.postRotate(jawAngle.toFloat(), ptHalfJaw.x.toFloat(), ptHalfJaw.y.toFloat())
        // Maps the points in place, so the returned array holds image-space coordinates as x, y
        // pairs.
        matrix.mapPoints(circleArea)
        return circleArea
    }
}
