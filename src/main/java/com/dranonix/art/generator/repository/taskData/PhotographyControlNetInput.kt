/*
 * Holds mode and weight values for an inpaint input and a depth input; depth resolution defaults
 * to -1, the rest to zero.
 */
package com.dranonix.art.generator.repository.taskData

data class PhotographyControlNetInput(
    val cn1InpaintMode: Int = 0,
    val cn1InpaintWeight: Float = 0f,

    val cn2DepthMode: Int = 0,
    val cn2DepthWeight: Float = 0f,
    val cn2DepthResolution: Int = -1,
): ControlNetInput(){
}
