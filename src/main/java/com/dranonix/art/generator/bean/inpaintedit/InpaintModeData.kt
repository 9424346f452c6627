/*
 * Holds the list of inpaint modes and the selected mode string, and maps a mode string to a task
 * type, a mask type, a billing feature and a point cost. Each mapping uses an exact,
 * case-sensitive when match on the constants, so null or an unknown string falls to the else
 * branch. getSceneList and calcPointsDemand both go through getBillingTaskType, so editing that
 * mapping changes both the scene list and the price.
 */
package com.dranonix.art.generator.bean.inpaintedit

import app.task5.FeatureType

data class InpaintModeData(
    val inpaintModeItemList: List<InpaintModeItem>? = null,
    val selectedInpaintMode: String? = null,
) {
    companion object {

        const val INPAINT_MODE_GENERAL = "general"
        const val INPAINT_MODE_REPLACE_HAIRCOLOR = "ReplaceHairColor"
        const val INPAINT_MODE_REPLACE_HAIRSTYLE = "ReplaceHairStyle"
        const val INPAINT_MODE_AI_REMOVE = "AIRemove"
        const val INPAINT_MODE_REPLACE_BACKGROUND = "ReplaceBackground"
        const val INPAINT_MODE_REPLACE_CLOTHES = "ReplaceClothes"

        const val INPAINT_MODE_REPLACE_SKY = "ReplaceSky"
        /**
         * Only the remove, hairstyle and hair colour modes get their own value; general,
         * background, clothes, sky, null and unknown strings all return 2.
         */
        fun getTaskType(inpaintMode: String?): Int {
            return when (inpaintMode) {
                INPAINT_MODE_AI_REMOVE -> 20
                INPAINT_MODE_REPLACE_HAIRSTYLE -> 19
                INPAINT_MODE_REPLACE_HAIRCOLOR -> 18

                else -> {
                    2
                }
            }
        }

        /**
         * Never returns null: it is always a one-element array holding the enum ordinal, so
         * reordering the FeatureType constants changes the value.
         */
        fun getSceneList(inpaintMode: String): Array<Int>? {
            val type = getBillingTaskType(inpaintMode)
            return arrayOf(type.ordinal)
        }
        /**
         * Hairstyle and hair colour share 4; for example "ReplaceSky" gives 6 here but 2 from
         * getTaskType.
         */
        fun getInpaintMaskType(inpaintMode: String?): Int {
            val maskType = when (inpaintMode) {
                INPAINT_MODE_REPLACE_HAIRCOLOR -> 4
                INPAINT_MODE_REPLACE_HAIRSTYLE -> 4
                INPAINT_MODE_REPLACE_CLOTHES -> 9
                INPAINT_MODE_REPLACE_SKY -> 6
                else -> 2
            }
            return maskType
        }
        /**
         * Both hair modes bill as AI_HAIR, and null or unknown modes bill the same as the general
         * mode.
         */
        fun getBillingTaskType(inpaintMode: String?): FeatureType {
            return when (inpaintMode) {
                INPAINT_MODE_AI_REMOVE -> FeatureType.AI_REMOVE
                INPAINT_MODE_REPLACE_HAIRSTYLE -> FeatureType.AI_HAIR
                INPAINT_MODE_REPLACE_HAIRCOLOR -> FeatureType.AI_HAIR
                INPAINT_MODE_REPLACE_BACKGROUND -> FeatureType.AI_BACKGROUND
                INPAINT_MODE_REPLACE_CLOTHES ->FeatureType.AI_CLOTH
                INPAINT_MODE_GENERAL -> FeatureType.INPAINT
                INPAINT_MODE_REPLACE_SKY -> FeatureType.AI_SKY
                else -> {
                    FeatureType.INPAINT
                }
            }
        }
        /**
         * Cost depends only on the billing feature, so both hair modes always cost the same.
         */
        fun calcPointsDemand(inpaintMode: String?): Int {
            val featureType = getBillingTaskType(inpaintMode)
            return com.dranonix.art.generator.billing.manager.BillingConfigManager
                .pointsForTaskType(featureType)
        }
    }
    /**
     * Gives the desc of the first item whose mode equals the selected one, or null when the list
     * is null or nothing matches.
     */
    val selectedInpaintModeName: String?
        get() = inpaintModeItemList?.find { it.inpaintMode == selectedInpaintMode }?.desc


}
