/*
 * Extra data holding per-gender prompts, negative prompts and seed lists, plus a gender-detection
 * flag and a tagger threshold.
 */
package com.dranonix.art.generator.bean.aidream.extra

data class IpAdapterExtraData(
    val type: Int = -1,
    val headIconTemplate: Boolean = false,
    var needGenderDetect: Boolean = false,
    var malePrompt: String = "",
    var femalePrompt: String = "",
    var maleNegativePrompt: String = "",
    var femaleNegativePrompt: String = "",

    var maleSeeds: List<Int> = listOf(),
    var femaleSeeds: List<Int> = listOf(),
    var taggerThreshold: Float = 0.5f,
) : DraftTaskExtraData() {
    /**
     * Uses type, which is -1 unless set, as the style code.
     */
    override fun getIpAdapterStyleCode(): Int {
        return this.type
    }
}
