/*
 * Holds an image path, crop rectangle, rotation angle and pixel size.
 */
package com.weltetec.render.bean

import android.graphics.RectF

data class NasInfoBean(
    var angle: Float = 0f,
    var cropPos: RectF? = null,
    var imagePath: String? = null,
    var width: Int = 0,
    var height: Int = 0
) {
    /**
     * A null source yields all defaults, and a copy shares the source's cropPos RectF.
     */
    constructor(bean: NasInfoBean?) : this(
        bean?.angle ?: 0F,
        bean?.cropPos,
        bean?.imagePath,
        bean?.width ?: 0,
        bean?.height ?: 0,
    )
}
