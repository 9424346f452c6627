/*
 * Holds the top-level tab selection: either one style group chosen by id, or the favorites tab.
 */
package com.dranonix.art.generator.bean.aidream.dreamedit.style

import com.dranonix.art.generator.bean.config.dream.DreamStyleDispatch.StyleGroup

data class TabState(
    val styleGroups: List<StyleGroup>? = null,  // 一级分类
    val selectedGroupId: String? = null,        // 当前选中哪个大类
    val selectedFavorTab: Boolean = false,      // 当前是否选中喜欢tab
) {
    /**
     * While the favorites tab is active, no group counts as selected. Otherwise the group is found
     * by id, giving null if none matches.
     */
    val selectedGroup: StyleGroup? get() = if (selectedFavorTab) null else styleGroups?.find { it.groupId == selectedGroupId }

    /**
     * Gives -1 on the favorites tab, when groups are null, or when no groupId matches.
     */
    val selectedGroupIdx: Int get() = if (selectedFavorTab) -1 else styleGroups?.indexOfFirst { it.groupId == selectedGroupId } ?: -1
}
