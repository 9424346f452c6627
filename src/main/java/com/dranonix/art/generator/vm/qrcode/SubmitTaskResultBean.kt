/*
 * Result of a task submission: draft id, ad flag and channel type code.
 */
package com.dranonix.art.generator.vm.qrcode

data class SubmitTaskResultBean(
    val aiDreamDraftId: Long,
    val showAd: Boolean,
    val channelType: Int,
)
