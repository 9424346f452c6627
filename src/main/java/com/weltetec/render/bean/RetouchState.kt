/*
 * Render state carrying retouch intensities that needs no detection types.
 */
package com.weltetec.render.bean

data class RetouchState(
    val intensities: FloatArray
) : RenderState()
