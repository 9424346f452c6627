/*
 * Carries a single float blur parameter that stays zero unless given.
 */
package com.prilaren.templateRender.bean

data class ParamKeyValue(
    val blurRadiusAsFractionOfImageWidth: Float = 0f
)
