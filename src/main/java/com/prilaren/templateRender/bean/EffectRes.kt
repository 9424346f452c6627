/*
 * An effect layer resource; only filterName has no default.
 */
package com.prilaren.templateRender.bean

data class EffectRes(
    val baseRes: BaseLayerProperties? = null,
    val filterName: String,
    val params: Map<String, Any>? = null
) : BaseLayerRes()
