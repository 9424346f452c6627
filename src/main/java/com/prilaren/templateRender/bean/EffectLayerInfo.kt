/*
 * Layer content that applies a named filter with optional parameters.
 */
package com.prilaren.templateRender.bean

data class EffectLayerInfo(
    val filterName: String,
    val params: Map<String, Any>? = null,
) : BaseLayerInfo()
