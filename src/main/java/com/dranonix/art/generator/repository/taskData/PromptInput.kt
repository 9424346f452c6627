/*
 * Bundles prompt text with optional weighted items, image-to-text strings, and flags for detail
 * enhancement, style defaults, GPT prompts and text censoring. Only prompt and promptPassTranslate
 * can be reassigned after construction.
 */
package com.dranonix.art.generator.repository.taskData

import com.dranonix.art.generator.bean.incantation.IncantationWeightItem

data class PromptInput(
    var prompt: String = "",
    var promptPassTranslate: String? = "",
    val promptPassDeal: String? = "",
    val incantationWeightItems: List<IncantationWeightItem>? = null,
    val needImg2TxtPrompt: Boolean = false,
    val img2txt: String? = null,
    val img2txtDisplay: String? = null,
    val autoImg2Txt: String? = null,
    val detailEnhanceLevel: Float = 0f,
    val detailEnhanceUse: Boolean = false,
    val useStyleDefaultPrompt: Boolean = false,
    val useGPTPrompt: Boolean = false,
    val passTextCensor: Boolean = false,
    val hueImg2txt: String? = null,
    val isArtworkPrompt: Boolean = false,
) {
    /**
     * Puts each listed field on its own line. autoImg2Txt, useGPTPrompt, hueImg2txt and
     * isArtworkPrompt are not printed, and useStyleDefaultPrompt appears under the label
     * isUseStyleDefaultPrompt.
     */
    override fun toString(): String {
        return "PromptInput(\nprompt='$prompt', \npromptPassTranslate=$promptPassTranslate" +
            ", \npromptPassDeal=$promptPassDeal, \nincantationWeightItems=$incantationWeightItems" +
            ", \nneedImg2TxtPrompt=$needImg2TxtPrompt, \nimg2txt=$img2txt, \nimg2txtDisplay=$img2txtDisplay" +
            ", \ndetailEnhanceLevel=$detailEnhanceLevel, \ndetailEnhanceUse=$detailEnhanceUse" +
            ", \nisUseStyleDefaultPrompt=$useStyleDefaultPrompt, \npassTextCensor=$passTextCensor)"
    }
}
