/*
 * Pairs a string resource id with an edit-mode type, and maps each of the five AIEditTabType
 * values to its shared top-level tab instance.
 */
package com.dranonix.art.generator.bean.aidream

import androidx.annotation.StringRes

data class AIEditTab(@StringRes val text: Int, val type: AIEditTabType) {

    companion object {

        /**
         * The when has no else branch, so a new enum value fails to compile until it gets a case
         * here.
         */
        fun getTab(type: AIEditTabType): AIEditTab {
            return when (type) {
                AIEditTabType.TXT_TO_IMAGE -> TAB_TXT_TO_IMAGE
                AIEditTabType.IMG_TO_IMG -> TAB_IMAGE_TO_IMAGE
                AIEditTabType.AI_INPAINT -> TAB_AI_INPAINT
                AIEditTabType.LINEART -> TAB_LINEART
                AIEditTabType.AI_LAB -> TAB_AI_LAB
            }
        }
    }
}
