/*
 * Carries the chosen hair style id and hair color id, and either may be null.
 */
package com.dranonix.art.generator.bean.artwork

import android.text.TextUtils
import com.fasterxml.jackson.annotation.JsonIgnore

data class AiHairParams @JvmOverloads constructor(
    val styleId: String? = null,// 发型 id
    val colorId: String? = null,// 发色 id
) {
    /**
     * A null source gives null for both ids.
     */
    constructor(aiHairParams: AiHairParams?) : this(aiHairParams?.styleId, aiHairParams?.colorId)

    companion object {
        const val COLOR_ID_AI_HAIR_COLOR_CUSTOM = "";
    }

    @JsonIgnore
    fun isHairDye(): Boolean{
        // Returns true only for a non-null, non-empty colorId, and styleId plays no part.
        return !TextUtils.isEmpty(colorId)
    }

}
