/*
 * Holds the page-level style state: the style type, the groups, the display and favorites lists,
 * and the selected items.
 */
package com.dranonix.art.generator.bean.aidream.dreamedit.style

import com.dranonix.art.generator.bean.config.dream.DreamStyleDispatch.StyleGroup
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem

data class StylePageUIState(
    val styleType: Int = 0,
    val styleGroups: List<StyleGroup>? = null,                //按风格类型区分
    val normalStyleList: List<String>? = null,                //风格列表, 展示用
    val favorStyleList: List<String>? = null,                //收藏的风格列表, 展示用
    val selectedDreamStyleItem: DreamStyleItem? = null,
    val selectedSecondaryDreamStyle: DreamStyleItem? = null, //从二级页回来的
) {
    /**
     * Gives -1 when the list is null, nothing is selected, or the selected stylesId is not in the
     * list.
     */
    val curStyleIdx: Int
        get() = normalStyleList?.indexOfFirst { it == selectedDreamStyleItem?.stylesId } ?: -1

}
