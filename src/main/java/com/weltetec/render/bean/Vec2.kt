/*
 * Supplies 2D geometry for touch handling: companion helpers work on raw coordinates or PointF,
 * while Vec2 instances hold mutable x and y. plus, sub and rotate return new Vec2 objects and
 * leave the receiver unchanged, and getInAngle uses mod for both vector lengths.
 */
package com.weltetec.render.bean

import android.graphics.PointF
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * The vector methods read x and y but never write them, though callers may still change them in
 * place.
 */
class Vec2 constructor(
    var x: Float = 0f,
    var y: Float = 0f
) {

    companion object {
        fun getCenterPoint(x1: Float, y1: Float, x2: Float, y2: Float): PointF {
            return PointF((x1 + x2) / 2f, (y1 + y2) / 2f)
        }

        fun getDistance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
            return sqrt(((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)).toDouble()).toFloat()
        }

        // 获取两点组成的线与水平线的夹角， 可直接传入Touch的x ,y
        fun getRotationBetweenLines(
            centerX: Float,
            centerY: Float,
            xInView: Float,
            yInView: Float
        ): Int {
            // k1 is always 0, the slope of a horizontal reference line.
            val k1 = 0.0
            // If xInView equals centerX this divides by zero, but each such case falls to a
            // fixed-value branch below that ignores tanDegree.
            val k2 = (yInView - centerY).toDouble() / (xInView - centerX)
            // With k1 at 0 this is atan(|k2|), the acute angle to the horizontal; a touch 10 right
            // of and 10 above centre gives k2 = -1 and 45 degrees, so the first branch returns 45.
            var tanDegree = atan(abs(k1 - k2) / (1 + k1 * k2))
            tanDegree = tanDegree / PI * 180
            var rotation = 0.0
            // Result is a clockwise angle from straight up, in screen coordinates where y grows
            // downward. Example: a touch directly right of centre gives k2 = 0, tanDegree 0, and
            // lands on 90; directly left lands on 270.
            rotation =
                if (xInView > centerX && yInView < centerY) {  //第一象限
                    90 - tanDegree
                } else if (xInView > centerX && yInView > centerY) { //二象限
                    90 + tanDegree
                } else if (xInView < centerX && yInView > centerY) { //三象限
                    270 - tanDegree
                } else if (xInView < centerX && yInView < centerY) { //四象限
                    270 + tanDegree
                } else if (xInView == centerX && yInView < centerY) {
                    0.0
                } else if (xInView == centerX && yInView > centerY) {
                    180.0
                } else if (xInView > centerX && yInView == centerY) {
                    90.0
                } else if (xInView < centerX && yInView == centerY) {
                    270.0
                } else {
                    0.0
                }
            // toInt truncates, so 44.9 becomes 44.
            return rotation.toInt()
        }

        fun getDistance(pointF1: PointF, pointF2: PointF): Float {
            return sqrt((pointF1.x - pointF2.x) * (pointF1.x - pointF2.x) + (pointF1.y - pointF2.y) * (pointF1.y - pointF2.y))
        }
    }

    constructor(f: Float) : this(f, 0f)

    fun distance(x2: Float, y2: Float): Float {
        return sqrt(((this.x - x2) * (this.x - x2) + (this.y - y2) * (this.y - y2)).toDouble()).toFloat()
    }

    fun distance(p2: Vec2): Float {
        return sqrt(((this.x - p2.x) * (this.x - p2.x) + (this.y - p2.y) * (this.y - p2.y)).toDouble()).toFloat()
    }

    /**
     * Skips the square root, which is enough for comparing distances because their order stays the
     * same.
     */
    fun distanceSQ(x2: Float, y2: Float): Float {
        return (this.x - x2) * (this.x - x2) + (this.y - y2) * (this.y - y2)
    }

    fun distanceSQ(p2: Vec2): Float {
        return (this.x - p2.x) * (this.x - p2.x) + (this.y - p2.y) * (this.y - p2.y)
    }

    /**
     * 获取两向量间的夹角（math库的acos没有方向性），范围[0～2π]弧度
     */
    fun getInAngle(v: Vec2): Double {
        // The dot product over both lengths gives the cosine; a zero-length vector makes this 0/0,
        // which is NaN and ends as 0 below.
        var angle = acos(((this.x * v.x + this.y * v.y) / this.mod() / v.mod()).toDouble())
        // The sign of the cross product picks the side: for this = (1,0), v = (0,1) gives area 1
        // and a result of 3π/2, while v = (0,-1) keeps π/2.
        val area = this.x * v.y - v.x * this.y
        if (area > 0) {
            angle = 2 * Math.PI - angle
        }
        return if (angle.isNaN()) {
            0.0
        } else {
            angle
        }
    }

    fun plus(vx: Float, vy: Float): Vec2 {
        return Vec2(this.x + vx, this.y + vy)
    }

    fun plus(v: Vec2): Vec2 {
        return Vec2(this.x + v.x, this.y + v.y)
    }

    /**
     * Rotation matrix with the angle in radians: (1,0) rotated by π/2 gives about (0,1), which
     * points downward on a y-down screen.
     */
    fun rotate(angle: Double): Vec2 {
        return Vec2(
            (this.x * cos(angle) - this.y * sin(angle)).toFloat(),
            (this.x * sin(angle) + this.y * cos(angle)).toFloat()
        )
    }

    fun sub(v: Vec2): Vec2 {
        return Vec2(this.x - v.x, this.y - v.y)
    }

    /**
     * @return 到原点的长度 ，与distance(0,0)结果一样
     */
    fun mod(): Float {
        return this.distance(Vec2(0f, 0f))
    }
}
