/*
 * Describes one row of an AI profile project detail list, where type picks how the row is shown
 * and the image, style album and flags carry its content.
 */
package com.dranonix.art.generator.bean

import com.dranonix.art.generator.bean.aiprofile.AiProfileProject

/**
 * type defaults to TYPE_ITEM, while imageId, styleAlbum and imageBean have no default and must
 * always be passed.
 */
data class AiProfileProjectDetailBean(    val type: Int = TYPE_ITEM,

                                          val imageId: String,
                                           val styleAlbum: AiProfileProject.StyleAlbum,
                                           val imageBean: AiProfileProject.ImageBean,
                                           val onLeft: Boolean = false,//设置是不是在左边
    val saveItem: Boolean = false

) {
    /**
     * Values for type run from 0 to 4, and ITEM_TYPE_ID is a fixed id string.
     */
    companion object {
        const val TYPE_ITEM = 0
        const val TYPE_TITLE = 1
        const val TYPE_ID = 2
        const val TYPE_EMPTY = 3
        const val TYPE_SAVED_TITLE=4
        const val ITEM_TYPE_ID = "recent_saved"

    }
}
