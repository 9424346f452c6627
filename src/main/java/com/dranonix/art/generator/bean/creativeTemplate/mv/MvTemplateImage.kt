/*
 * One slot of an MV template, holding an optional crop result, ids, input type and AI-dream flag.
 */
package com.dranonix.art.generator.bean.creativeTemplate.mv

import com.fasterxml.jackson.annotation.JsonIgnore
import com.dranonix.art.generator.bean.CropImageResultBean
import java.io.Serializable

data class MvTemplateImage(
    var imageCropResultBean: CropImageResultBean? = null,
    var resourceId: String = "",
    var inputType: Int = 1,
    var mapId: String = "",
    var useAiDream: Boolean = false
) : Serializable {
    /**
     * True once a crop result is set; kept out of JSON.
     */
    @get:JsonIgnore
    val isHasImage: Boolean
        get() = imageCropResultBean != null

}
