/*
 * Pair of free-quota flags; both default to false when omitted.
 */
package com.dranonix.art.generator.bean.inpaintedit

data class TaskChannelData(
    val useFreeChannel: Boolean = false, // 是否有免费额度
    val showFreeChannel: Boolean = false, // 是否提示免费额度
)
