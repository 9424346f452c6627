/*
 * Holds two integer API flags, each defaulting to zero when the value is absent.
 */
package com.dranonix.art.generator.bean.noticeboard

data class APIFlags(
    val picEnhanceApi: Int = 0,
    val profileFusionApi: Int = 0
)
