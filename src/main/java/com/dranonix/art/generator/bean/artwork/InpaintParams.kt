/*
 * Carries an optional inpaint mode and style prompt id.
 */
package com.dranonix.art.generator.bean.artwork

data class InpaintParams @JvmOverloads constructor(
    val inpaintMode: String? = null,
    val stylePromptId: String? = null
) {
    /**
     * Copies another instance; a null argument leaves both fields null.
     */
    constructor(
        inpainParams: InpaintParams?,
    ) : this(inpainParams?.inpaintMode, inpainParams?.stylePromptId)
}
