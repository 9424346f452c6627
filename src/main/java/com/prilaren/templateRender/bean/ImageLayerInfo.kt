/*
 * Pairs a mutable mmd (MediaInfo) with an optional crop box.
 */
package com.prilaren.templateRender.bean

import decode.MediaInfo
import app.geometry2.FloatBox

data class ImageLayerInfo(
    var mmd: MediaInfo,
    val cropPos: FloatBox? = null
) : BaseLayerInfo()
