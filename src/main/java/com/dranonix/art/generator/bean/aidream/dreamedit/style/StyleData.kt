/*
 * Holds one immutable snapshot of the style picker: the style groups, the flat display list, the
 * favorites, the current selection, the active tab and whether a user action caused the change.
 * The getters below turn that snapshot into positions for the view: the selected style's index in
 * the flat list, the flat index where the selected group starts, and a vertical offset for a short
 * favorites tab. The companion object gathers the shared constants.
 */
package com.dranonix.art.generator.bean.aidream.dreamedit.style

import com.dranonix.art.generator.adapter.dreamStyle.DreamStyleConfig
import com.dranonix.art.generator.bean.config.dream.DreamStyleDispatch.StyleGroup
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem

data class StyleData(
    val type: Int = 0,
    val styleGroups: List<StyleGroup>? = null,                //按风格类型区分
    val normalStyleList: List<String>? = null,                //风格列表, 展示用
    val favorStyleList: List<String>? = null,                //收藏的风格列表, 展示用
    val selectedDreamStyleItem: DreamStyleItem? = null,
    val selectedSecondaryDreamStyle: DreamStyleItem? = null, //从二级页回来的
    val selectedGroupId: String? = null,                   // 当前选中哪个大类
    val selectedFavorTab: Boolean = false,                 // 当前是否选中喜欢tab
    val fromUser: Boolean = false                             // 是否是用户主动操作导致的style变化
) {

    /**
     * Matches the selected item's stylesId against the display list. Gives -1 when the list is
     * null, when nothing is selected, or when the id is absent.
     */
    val curStyleIdx: Int
        get() = normalStyleList?.indexOfFirst { it == selectedDreamStyleItem?.stylesId } ?: -1

    /**
     * Adds up the style counts of the groups before the selected group. For example, groups of 3
     * and 4 styles with the second selected give 3. Groups with null styles count as 0. If no
     * groupId matches, the total of all styles comes back, and null groups give 0.
     */
    fun indexOfFirstStyleInCurGroup(): Int {
        var index = 0
        styleGroups?.forEach { group ->
            if (group.groupId == selectedGroupId) return index
            index += group.styles.orEmpty().size
        }
        return index
    }

    /**
     * The offset is nonzero only on the favorites tab. An empty or null favorites list uses
     * emptyFavorHeight minus baseHeight, one to three entries use fewFavorHeight minus baseHeight,
     * and more than three give 0.
     */
    fun getOffsetYDisplay(): Int {
        var offset = 0
        if (selectedFavorTab) {
            favorStyleList?.apply {
                if (isEmpty()) {
                    offset = DreamStyleConfig.itemSizes.emptyFavorHeight() - DreamStyleConfig.itemSizes.baseHeight()
                } else if (size <= 3) {
                    offset = DreamStyleConfig.itemSizes.fewFavorHeight() - DreamStyleConfig.itemSizes.baseHeight()
                }
            }
            // A null list needs its own check because apply above is skipped on null.
            if (favorStyleList == null) {
                offset = DreamStyleConfig.itemSizes.emptyFavorHeight() - DreamStyleConfig.itemSizes.baseHeight()
            }
        } else {
            offset = 0
        }
        return offset
    }

    companion object {
        const val DEFAULT_DREAM_STYLE_ID = "NAI_None"

        const val DEFAULT_DREAM_SDXL_STYLE_ID = "sdxl_anime"

        const val REFRESH_VIP = 1
        const val REFRESH_TAGS = 2
        const val REFRESH_SELECTED_STATE = 3
        const val TRY_SHOW_SECONDARY_STYLE_VIEW = 4

        const val FROM_T2I_STYLE_CHOOSE_VIEW = 0
        const val FROM_T2I_STYLE_CHOOSE_DIALOG = 1
        const val FROM_T2I_SECONDARY_STYLE_LIST = 2

        const val DREAM_STYLE_GROUP_T2I = 0 //文本生成图片
        const val DREAM_STYLE_GROUP_I2I = 1 //图片生成图片(垫图)


        const val MMKV_KEY_RECENTLY_USED_TXT2IMG_STYLE_ID = "recentlyUsedTxt2ImgStyleId"
        const val MMKV_KEY_RECENTLY_USED_IMG2IMG_STYLE_ID = "recentlyUsedImg2ImgStyleId"

        const val RECENT_USED_STYLE_IDX = 5

    }
}
