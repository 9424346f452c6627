/*
 * Extensions that reshape rectangles in place. fitInRatio centers a RatioHelper viewport of the
 * target ratio within the Rect's size. The RectF scalers move each edge relative to a reference
 * point.
 */
package com.dranonix.art.generator.utils

import android.graphics.Rect
import android.graphics.RectF
import com.dranonix.art.generator.renderModel.RatioHelper

fun Rect.fitInRatio(ratioW: Int, ratioH: Int): Rect {
    val containerW = width()
    val containerH = height()
    val wScale = containerW.toFloat()
    val hScale = containerH.toFloat()
    // Both terms are clamped to at least 1, so 0:5 gives 1/5 = 0.2 and avoids dividing by zero.
    val targetRatio = ratioW.coerceAtLeast(1).toFloat() / ratioH.coerceAtLeast(1)
    val floatArray = scratch
    RatioHelper.getViewportSize(wScale, hScale, targetRatio, floatArray)
    val w: Float = floatArray[0]
    val h: Float = floatArray[1]

    // 计算新的矩形，并居中
    left = ((containerW - w) / 2).toInt()
    // Bounds come from the size alone, so the result sits relative to (0, 0), e.g. width 100 and w
    // 60 give left 20 and right 80.
    top = ((containerH - h) / 2).toInt()
    right = ((containerW + w) / 2).toInt()
    bottom = ((containerH + h) / 2).toInt()
    return this
}

/**
 * 通过比例调整矩形的大小, 基于中心点的等比例缩放
 *
 * @receiver 原始矩形，会被修改
 * @param scale 缩放比例 (如：1.5表示放大50%，0.5表示缩小到50%)
 * @param centerX 缩放中心的X坐标
 * @param centerY 缩放中心的Y坐标
 */
fun RectF.scaleRectUniform(scale: Float, centerX: Float, centerY: Float) {
    // 计算新的边界，基于中心点进行等比例缩放
    left = centerX + (left - centerX) * scale
    top = centerY + (top - centerY) * scale
    right = centerX + (right - centerX) * scale
    bottom = centerY + (bottom - centerY) * scale
}

/**
 * 非等比例缩放，宽高分别缩放不同比例
 * 如果centerX或centerY为0，则按照图像左上角进行缩放
 *
 * @receiver 原始矩形，会被修改
 * @param scaleWidth 宽度缩放比例
 * @param scaleHeight 高度缩放比例
 * @param centerX 参考点X坐标
 * @param centerY 参考点Y坐标
 */
fun RectF.scaleRectNonUniform(
    scaleWidth: Float,
    scaleHeight: Float,
    centerX: Float,
    centerY: Float,
) {
    // Example: left 10, right 30, centerX 20 and scaleWidth 0.5 give left 15 and right 25.
    left = centerX + (left - centerX) * scaleWidth
    top = centerY + (top - centerY) * scaleHeight
    right = centerX + (right - centerX) * scaleWidth
    bottom = centerY + (bottom - centerY) * scaleHeight
}

/**
 * Output buffer that fitInRatio reuses on every call.
 */
private val scratch: FloatArray = FloatArray(2)
