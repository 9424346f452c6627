/*
 * An immutable snapshot of the page's preset UI: the hint, the selected effect, the style groups,
 * and flags for the keyboard, favorites or history panel.
 */
package com.dranonix.art.generator.bean.inpaintedit

import com.dranonix.art.generator.bean.config.dream.QuadeVelStyleItemList

data class PromptInputPagePresetState(
    val hint: String? = null,
    val selectedEffectId: String? = null,
    val quadeVelStyleItemGroups: List<QuadeVelStyleItemList>? = null,
    val keyboardShowing: Boolean = false,
    val keyboardSelected : Boolean = false,
    val favorBookSelected : Boolean = false,
    val historyPromptSelected : Boolean = false,
    val historyPromptTab : Int = PromptInputPageData.FAVOR_BOOK
)
