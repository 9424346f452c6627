/*
 * One effect layer: a shader name with its parameter list, both optional and null by default.
 */
package com.weltetec.render.bean

data class EffectBean(
    //参数
    val params: List<Any>? = null,
    //着色器名称
    val shaderName: String? = null,
)
