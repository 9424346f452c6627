/*
 * Page data for one tab: its category groups and the chosen group id, both null by default.
 */
package com.dranonix.art.generator.bean.homeartworkviewpage2

import com.dranonix.art.generator.bean.artwork.ArtworkGroup

data class TypedPageData(
    /**
     * 分类列表
     */
    val artworkGroupList: List<ArtworkGroup.Group>? = null,
    /**
     * 被选中的分类tab的id
     */
    val selectedGroupId: String? = null
)
