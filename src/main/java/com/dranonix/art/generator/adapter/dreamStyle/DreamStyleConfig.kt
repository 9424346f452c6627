package com.dranonix.art.generator.adapter.dreamStyle

import com.dranonix.art.generator.bean.MultiLanguageText
import com.dranonix.art.generator.bean.config.dream.DreamStyleDispatch
import com.dranonix.art.generator.utils.DensityUtils

/**
 * Sizes of the dream-style chooser and its favourites entry. A style cell is a square cover with
 * its name below; a page of the chooser holds two rows of cells. The favourites page is shorter
 * when it has at most one row of styles, and shorter still when it only shows the empty hint.
 */
object DreamStyleConfig {
    private const val FAVORITE_GROUP_ID = "favorite_style_group"

    /** Width of a style cover, and of the cell's content. */
    @JvmStatic
    fun itemWidth(): Int = DensityUtils.dpToPx(76f)

    /** Gap added to the right of each cell in the normal layout. */
    @JvmStatic
    fun itemSpacing(): Int = DensityUtils.dpToPx(8f)

    /** Cover plus the name line. */
    @JvmStatic
    fun itemHeight(): Int = itemWidth() + DensityUtils.dpToPx(30f)

    /** Cell width of the wide layout: four cells across the screen, spacing included. */
    @JvmStatic
    fun wideItemWidth(): Int = DensityUtils.getScreenWidthCached() / 4

    object itemSizes {
        /** Two rows of cells and the top margin. */
        fun baseHeight(): Int = 2 * itemHeight() + DensityUtils.dpToPx(12f)

        /** One row of cells and the top margin. */
        fun fewFavorHeight(): Int = itemHeight() + DensityUtils.dpToPx(12f)

        /** The empty-favourites hint. */
        fun emptyFavorHeight(): Int = DensityUtils.dpToPx(72f)
    }

    @JvmStatic
    fun getBaseHeight(): Int = itemSizes.baseHeight()

    @JvmStatic
    fun getFewItemsHeight(): Int = itemSizes.fewFavorHeight()

    @JvmStatic
    fun getEmptyHeight(): Int = itemSizes.emptyFavorHeight()

    /** Height of a chooser page. */
    @JvmStatic
    fun getPageHeight(): Int = itemSizes.baseHeight()

    val PAGE_HEIGHT: Int
        get() = getPageHeight()

    /** The favourites entry shown before the configured groups; its styles are filled in by the caller. */
    @JvmStatic
    fun getFavoriteGroup(): DreamStyleDispatch.StyleGroup = DreamStyleDispatch.StyleGroup().apply {
        groupId = FAVORITE_GROUP_ID
        displayName = MultiLanguageText()
        styles = emptyList()
    }

    @JvmStatic
    fun getFavoriteStyleGroup(): DreamStyleDispatch.StyleGroup = getFavoriteGroup()
}
