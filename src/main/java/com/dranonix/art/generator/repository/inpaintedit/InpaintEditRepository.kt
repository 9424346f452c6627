/*
 * Supplies data for the inpaint editing screen: it reads inpaint modes from a bundled asset
 * config, looks up prompt styles in the shared view model's category map, and prepares style
 * groups for display. Style groups come from ConfigManager2, are narrowed to items of type 0 or 1,
 * and can then be reordered, either to put the selected effect's group first or to put groups tied
 * to chosen function codes first. The private helpers all append into one caller-owned list, so
 * the order of calls sets the output order.
 */
package com.dranonix.art.generator.repository.inpaintedit

import com.dranonix.art.generator.bean.config.dream.QuadeVelStyleItem
import com.dranonix.art.generator.bean.config.dream.QuadeVelStyleItemList
import com.dranonix.art.generator.bean.inpaintedit.InpaintModeItem
import com.dranonix.art.generator.bean.inpaintedit.InpaintPromptStyleItem
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.vm.ArtworkViewModel2
import typetoken.TypeToken

/**
 * InpaintEdit 业务 Repository
 * 封装数据访问和业务逻辑
 */
object InpaintEditRepository {
    suspend fun loadInpaintModes(): List<InpaintModeItem>? {
        return ConfigManager2.getInstance().loadAssetConfig("config/inpaint/und_inpaint_mode_all.json", object:
            TypeToken<List<InpaintModeItem>>(){})
    }

    fun getPromptStyleMap(): Map<String, List<InpaintPromptStyleItem>>? {
        // Reads the view model's value at call time, so later updates to the map are not seen by
        // the returned reference.
        return ArtworkViewModel2.getInstance().extraPromptStylesByCategory.value
    }

    /**
     * Walks every category in map iteration order and returns the first item with an equal
     * identifier. A null identifier matches an item whose identifier is null. The result is null
     * when the map is null or nothing matches.
     */
    fun findPromptStyleByIdentifier(identifier: String?): InpaintPromptStyleItem? {
        val map = getPromptStyleMap()
        if (map != null) {
            for ((_, items) in map) {
                for (item in items) {
                    if (item.identifier == identifier) {
                        return item
                    }
                }
            }
        }
        return null
    }

    suspend fun getInpaintModeName(inpaintMode: String?): String {
        // A null mode falls back to "general". The config is loaded again on every call. An empty
        // string is returned when the config is null, no mode matches, or the matching desc is
        // null.
        val mode = inpaintMode ?: "general"
        val modes = loadInpaintModes()
        return modes?.firstOrNull { it.inpaintMode == mode }?.desc ?: ""
    }

    // ==================== 基础风格选项 ====================
    suspend fun loadBasicStyleGroups(): List<QuadeVelStyleItemList> {
        val basicOnly = mutableListOf<QuadeVelStyleItemList>()
        // Groups whose items are null, or whose items are all of other types, are left out of the
        // result entirely.
        val allGroups = ConfigManager2.getInstance().getQuadeVelStyleItems()
        if (allGroups != null) {
            for (group in allGroups) {
                val groupItems = group.items
                if (groupItems != null) {
                    val filteredItems = mutableListOf<QuadeVelStyleItem>()
                    for (item in groupItems) {
                        val typeInt = item.type
                        // type 1 和 type 0 都保留
                        if (typeInt == 1 || typeInt == 0) {
                            filteredItems.add(item)
                        }
                    }
                    if (!filteredItems.isEmpty()) {
                        // A new group is filled with copyFrom and then given the filtered list, so
                        // the source group's items field is not reassigned.
                        val filteredGroup = QuadeVelStyleItemList()
                        filteredGroup.copyFrom(group)
                        filteredGroup.items = filteredItems
                        basicOnly.add(filteredGroup)
                    }
                }
            }
        }
        return basicOnly
    }

    /**
     * Code 9 yields two group ids, and any unlisted code yields an empty list, which makes
     * addMatchingGroups add nothing.
     */
    private fun groupIdsForFunc(func: Int): MutableList<String?> {
        val result = mutableListOf<String?>()
        when (func) {
            2 -> result.add("BG")
            3 -> result.add("body")
            4 -> result.add("hair")
            9 -> {
                result.add("clothes")
                result.add("costume")
            }
            6 -> result.add("sky")
        }
        return result
    }

    private fun addMatchingGroups(orderedGroups: MutableList<QuadeVelStyleItemList>, quadeVelStyleItemGroups: List<QuadeVelStyleItemList>?, func: Int, selectFuncs: Set<Int>) {
        if (selectFuncs.contains(func)) {
            val ids = groupIdsForFunc(func)
            for (groupId in ids) {
                val group = findGroupById(quadeVelStyleItemGroups, groupId)
                if (group != null) {
                    orderedGroups.add(group)
                }
            }
        }
    }

    /**
     * Returns the first group with an equal groupId, or null when the list is null or no group
     * matches.
     */
    private fun findGroupById(groups: List<QuadeVelStyleItemList>?, groupId: String?): QuadeVelStyleItemList? {
        if (groups == null) return null
        for (group in groups) {
            if (groupId == group.groupId) {
                return group
            }
        }
        return null
    }

    private fun addUniqueGroups(orderedGroups: MutableList<QuadeVelStyleItemList>, quadeVelStyleItemGroups: List<QuadeVelStyleItemList>?) {
        if (quadeVelStyleItemGroups != null) {
            for (group in quadeVelStyleItemGroups) {
                // contains() relies on QuadeVelStyleItemList equality; if that is identity, only
                // the exact instances added by addMatchingGroups are skipped.
                if (orderedGroups.contains(group)) {
                    continue
                }
                orderedGroups.add(group)
            }
        }
    }

    /**
     * The loop does not stop at the first hit, so the last group containing the effect wins. For
     * example, if the effect is in groups A and C of A, B, C, the result is C, A, B. A null
     * selectedEffectId matches an item whose effectId is null.
     */
    fun sortSelectedFirst(
        quadeVelStyleItemGroups: List<QuadeVelStyleItemList>?,
        selectedEffectId: String?
    ): List<QuadeVelStyleItemList>? {
        if (quadeVelStyleItemGroups == null) return null

        // 找到包含 selectedEffectId 的 QuadeVelStyleItemList
        var selectedGroup: QuadeVelStyleItemList? = null
        for (group in quadeVelStyleItemGroups) {
            val items = group.items
            if (items != null) {
                for (item in items) {
                    if (item.effectId == selectedEffectId) {
                        selectedGroup = group
                    }
                }
            }
        }

        // 构造新的列表，将 selectedGroup 排在首位
        val sorted: MutableList<QuadeVelStyleItemList> = ArrayList<QuadeVelStyleItemList>()
        if (selectedGroup != null) {
            sorted.add(selectedGroup)
        }
        for (group in quadeVelStyleItemGroups) {
            if (group != selectedGroup) {
                sorted.add(group)
            }
        }

        return sorted
    }

    fun filterByFuncs(quadeVelStyleItemGroups: List<QuadeVelStyleItemList>?, selectFuncs: Set<Int>?): List<QuadeVelStyleItemList>? {
        if (quadeVelStyleItemGroups == null) return null
        // A null selectFuncs returns the input list itself rather than a copy.
        if (selectFuncs == null) return quadeVelStyleItemGroups

        val orderedGroups: MutableList<QuadeVelStyleItemList> = ArrayList<QuadeVelStyleItemList>()
        // This order sets the output: body, clothes, costume, hair, BG, sky. For example,
        // selectFuncs {2, 4} gives hair, then BG, then every other group in its original order.
        val orderedFuncs = listOf<Int>(3, 9, 4, 2, 6)
        for (func in orderedFuncs) {
            InpaintEditRepository.addMatchingGroups(orderedGroups, quadeVelStyleItemGroups, func, selectFuncs)
        }
        // Groups that were not selected are still appended afterwards, so this method only
        // reorders the groups and drops none.
        InpaintEditRepository.addUniqueGroups(orderedGroups, quadeVelStyleItemGroups)
        return orderedGroups
    }
}
