/*
 * Position, size and rotation of a layer; size defaults to 1 by 1.
 */
package com.prilaren.templateRender.bean

import android.graphics.PointF

data class Area(
    var position: PointF = PointF(0f, 0f),
    var size: PointF = PointF(1f, 1f),
    var rotation: Float = 0f
)
