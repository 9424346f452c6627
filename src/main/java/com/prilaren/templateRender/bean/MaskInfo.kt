/*
 * Pairs a decoded media object with an integer mask mode as one value.
 */
package com.prilaren.templateRender.bean

import decode.MediaInfo

data class MaskInfo(
    val mmd : MediaInfo,
    val maskMode : Int ,
)
