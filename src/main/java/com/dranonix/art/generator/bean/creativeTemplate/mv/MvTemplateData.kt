/*
 * Holds an MV template id and its ordered images, with two helpers that Jackson skips: finding an
 * image's partner by mapId and counting adjacent image pairs that share one crop.
 */
package com.dranonix.art.generator.bean.creativeTemplate.mv

import com.fasterxml.jackson.annotation.JsonIgnore
import com.dranonix.art.generator.bean.CropImageResultBean
import java.io.Serializable

data class MvTemplateData(
    val mvTemplateId: String? = null,
    val mvTemplateImages: MutableList<MvTemplateImage>? = null
) : Serializable {
    @JsonIgnore
    fun getMapMvTemplateImage(mvImage: MvTemplateImage): MvTemplateImage? {
        mvTemplateImages?.forEach {
            if (it != mvImage && it.mapId == mvImage.mapId) {
                return it
            }
        }
        return null
    }

    // Counts pairs (odd index with the one before it) that share the same cropped image
    @JsonIgnore
    fun needAiDreamCount():Int{
        var result = 0
        mvTemplateImages?.forEachIndexed { index, _ ->
            if (index % 2 != 0){
                // Example: crop paths [a, a, b, c] give 1, two images without crop results match
                // as null == null, and a trailing unpaired image is ignored.
                if (mvTemplateImages[index].imageCropResultBean?.cropImagePath ==
                    mvTemplateImages[index-1].imageCropResultBean?.cropImagePath){
                    result ++
                }
            }
        }
        return result
    }
}
