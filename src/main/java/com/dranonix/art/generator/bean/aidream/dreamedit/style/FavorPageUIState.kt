/*
 * State for the favourite-styles page, holding favourite style ids and the selected styles;
 * curStyleIdx is recomputed on each read.
 */
package com.dranonix.art.generator.bean.aidream.dreamedit.style

import com.dranonix.art.generator.bean.config.dream.DreamStyleItem

data class FavorPageUIState(
    val styleType: Int = 0,
    //收藏的样式列表
    val favorStyleList: List<String>? = null,
    //选中的样式
    val selectedDreamStyleItem: DreamStyleItem? = null,
    //二级样式
    val selectedSecondaryDreamStyle: DreamStyleItem? = null,
) {
    val curStyleIdx: Int
        get() {
            return if (favorStyleList == null) {
                -1
            } else {
                // A null selection or an unlisted id gives -1; list [a, b] with b selected gives
                // 1.
                favorStyleList.indexOfFirst { it == selectedDreamStyleItem?.stylesId }
            }
        }
}
