package com.weltetec.render.bean

import com.fasterxml.jackson.annotation.p_2
import uc.ComponentHost

data class MakeUpEffect(
    val itemsArr: List<MakeUpItem>? = null,
    val intensity: Float = 0f
) {
    /**
     * Declared in the class body, so resDir is not part of equals, hashCode or copy.
     */
    @p_2
    var resDir:String? = null
    @p_2
    private fun getStyleResPath(resName:String): String {
        // resDir must be set before use, since a null resDir yields the literal segment "null".
        return "ai_profile/style/$resDir/$resName"
    }
    @p_2
    fun getFullPath(resName:String): String {
        return ComponentHost.d(getStyleResPath(resName))
    }
}
