/*
 * Makeup render settings: an item list and an overall intensity, with resource files looked up
 * under a per-effect style folder.
 */
package com.weltetec.render.bean

import com.fasterxml.jackson.annotation.JsonIgnore
import app.font.InternalFileResolver

data class MakeUpEffect(
    val itemsArr: List<MakeUpItem>? = null,
    val intensity: Float = 0f
) {
    /**
     * Set by code, not JSON, before getFullPath: resDir "a" with "b.png" gives
     * ai_profile/style/a/b.png, which is then resolved.
     */
    @JsonIgnore
    var resDir:String? = null
    @JsonIgnore
    private fun getStyleResPath(resName:String): String {
        return "ai_profile/style/$resDir/$resName"
    }
    @JsonIgnore
    fun getFullPath(resName:String): String {
        return InternalFileResolver.resolvePath(getStyleResPath(resName))
    }
}
