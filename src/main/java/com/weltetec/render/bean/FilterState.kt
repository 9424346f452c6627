/*
 * Filter render settings whose LUT file is found by placing lutSubPath under the style folder and
 * then resolving that relative path.
 */
package com.weltetec.render.bean

import com.fasterxml.jackson.annotation.JsonIgnore
import app.font.InternalFileResolver

data class FilterState(
    val exposure: Float = -0.05f,
    val lutName: String? = null,
    var lutSubPath: String? = null,
    val intensity: Float = 0f
) : RenderState() {
    /**
     * Kept out of JSON; a null lutSubPath gives "ai_profile/style/null".
     */
    @JsonIgnore
    fun getFullPath(): String {
        return InternalFileResolver.resolvePath(getStyleSubPath(lutSubPath))
    }

    fun getStyleSubPath(resName:String?): String {
        return "ai_profile/style/$resName"
    }
}
