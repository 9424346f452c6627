/*
 * Holds two int codes, 0 and 1, telling which entry a draft task creation starts from.
 */
package com.dranonix.art.generator.bean

object DraftTaskCreateAcType {
    const val TYPE_ENTER_FORM_INIT = 0
    const val TYPE_ENTER_FORM_AI_FILTER = 1
}
