package com.weltetec.render.helper

import android.graphics.PointF
import org.opencv.core.Mat
import org.opencv.core.MatOfPoint2f
import org.opencv.core.Point
import org.opencv.imgproc.Imgproc

/**
 * 点集仿射变换工具
 * 根据三个点的映射关系计算仿射变换矩阵并应用于点集
 */
object AffineWarper {
    /**
     * 将 PointF 转换为 OpenCV 点
     * @param point PointF 坐标
     * @return OpenCV 点
     */
    private fun toCvPoint(point: PointF): Point {
        return Point(point.x.toDouble(), point.y.toDouble())
    }

    /**
     * 根据三个点的映射关系计算仿射变换矩阵并应用于点集
     *
     * @param points         待变换的点集
     * @param srcTriangle    源三角形三个点
     * @param dstTriangle    目标三角形三个点
     * @return 变换后的新点集列表
     */
    fun warpPoints(
        points: List<PointF>,
        srcTriangle: Array<PointF>,
        dstTriangle: Array<PointF>
    ): List<PointF> {
        // 计算仿射变换 2x3 矩阵
        val affineTransform2x3: Mat = Imgproc.getAffineTransform(
            MatOfPoint2f(toCvPoint(srcTriangle[0]), toCvPoint(srcTriangle[1]), toCvPoint(srcTriangle[2])),
            MatOfPoint2f(toCvPoint(dstTriangle[0]), toCvPoint(dstTriangle[1]), toCvPoint(dstTriangle[2]))
        )

        // 提取仿射变换矩阵元素
        // | a0  a1  a2 |
        // | a3  a4  a5 |
        val a0 = affineTransform2x3[0, 0][0].toFloat()
        // Mat.get returns a double array per element; only channel 0 exists in the single-channel
        // 2x3 result.
        val a1 = affineTransform2x3[0, 1][0].toFloat()
        val a2 = affineTransform2x3[0, 2][0].toFloat()
        val a3 = affineTransform2x3[1, 0][0].toFloat()
        val a4 = affineTransform2x3[1, 1][0].toFloat()
        val a5 = affineTransform2x3[1, 2][0].toFloat()

        // 对每个点应用仿射变换
        val result: MutableList<PointF> = ArrayList()
        // Applies the matrix by hand with Float arithmetic instead of calling OpenCV once per
        // point. An empty input gives an empty list.
        for (point in points) {
            val x = point.x
            val y = point.y
            // Row 0 gives x' = a0*x + a1*y + a2. For example, an identity matrix with a2 = 3 moves
            // (1, 2) to (4, 2).
            val newX = a0 * x + a1 * y + a2
            val newY = a3 * x + a4 * y + a5
            result.add(PointF(newX, newY))
        }
        return result
    }
}
