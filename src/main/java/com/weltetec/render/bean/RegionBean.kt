/*
 * Groups an optional Region and RectF with a scale that defaults to 0.
 */
package com.weltetec.render.bean

import android.graphics.RectF
import android.graphics.Region

data class RegionBean(
    var region: Region? = null,
    val rectF: RectF? = null,
    val scale: Float = 0f
)
