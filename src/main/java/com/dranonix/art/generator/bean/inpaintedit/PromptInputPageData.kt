/*
 * Holds the prompt input page's view data: the preset effect id, grouped style items, a chosen
 * image function, and the keyboard and panel state. The derived item scans the groups in order and
 * returns the first item whose effectId matches, so a repeat in a later group is never reached.
 */
package com.dranonix.art.generator.bean.inpaintedit

import com.dranonix.art.generator.bean.config.dream.QuadeVelStyleItem
import com.dranonix.art.generator.bean.config.dream.QuadeVelStyleItemList

data class PromptInputPageData(
    val presetQuadeVelStyleItemEffectId: String? = null,
    val quadeVelStyleInPaintGroups: List<QuadeVelStyleItemList>? = null,
    val imageSelectFirstFunc: Int = -1,
    val keyboardShowing: Boolean = false,
    val keyboardUtilStateCode: Int = HIDE,
    val historyPromptTab:Int = FAVOR_BOOK
) {
    /**
     * These codes are the values of keyboardUtilStateCode, which defaults to HIDE, and FAVOR_BOOK
     * is also the default history tab.
     */
    companion object{
        const val HIDE = 0
        const val KEYBOARD = 1
        const val FAVOR_BOOK = 2
        const val HISTORY_PROMPT = 3
    }

    // 在各效果分组中查找 effectId 与预设 effectId 相同的 item，找不到时返回 null
    val quadeVelStyleItem: QuadeVelStyleItem? get() {
        // A null group list gives null at once, and a group whose items are null is skipped.
        quadeVelStyleInPaintGroups?.forEach {
            val presetQuadeVelStyleItem = it.items?.find { it.effectId == this.presetQuadeVelStyleItemEffectId }
            if (presetQuadeVelStyleItem != null) {
                return presetQuadeVelStyleItem
            }
        }
        return null
    }

    /**
     * This repeats the full scan on each call, because the getter keeps no result.
     */
    fun hasPresetQuadeVelStyleItemEffectId() :Boolean{
        return quadeVelStyleItem != null
    }
}
