/*
 * Names an effect class and its optional parameter map keyed by name.
 */
package com.prilaren.templateRender.bean

data class EffectInfo(
    val clsName: String = "",
    val paramKeyValues: Map<String, Any>? = null,
)
