/*
 * Open base of shared layer settings; all fields have defaults, so subclasses may pass none.
 */
package com.prilaren.templateRender.bean

open class BaseLayerProperties(
    val layerType: String = "",
    var area: Area? = null,
    var canTouch: Boolean = false,
    val fixedPosition: Boolean = false,
    val fixedArea: Area? = null,
    var subLayer: List<EffectRes>? = null,
)
