/*
 * Render state naming an effect by id, with an ordered, mutable list of shader layers that is
 * empty by default.
 */
package com.weltetec.render.bean

data class EffectState(
    val effectId: String = "",
    val layers: MutableList<EffectBean> = mutableListOf<EffectBean>(),
) : RenderState()
