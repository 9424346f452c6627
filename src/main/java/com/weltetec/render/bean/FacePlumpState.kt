/*
 * Render state of face-plumping intensities for the corner, eye, forehead, nose and nasola areas,
 * all defaulting to 0.
 */
package com.weltetec.render.bean

class FacePlumpState(
    val corner: Float = 0f,
    val eye: Float = 0f,
    val forehead: Float = 0f,
    val nose: Float = 0f,
    val nasola: Float = 0f
) : RenderState() {

    /**
     * Always requests detection type 4, even when every intensity is zero.
     */
    override fun getDetectType(): List<Int> {
        return listOf(4)
    }


}
