/*
 * Render state carrying an optional shading makeup effect, which defaults to null.
 */
package com.weltetec.render.bean

data class BeautyMakeUpState(
    val shading: MakeUpEffect? = null,
) : RenderState()
