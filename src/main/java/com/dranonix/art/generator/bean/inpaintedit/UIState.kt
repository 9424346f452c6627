/*
 * Bundles five optional sub-states into one screen snapshot, with equality by identity, so every
 * new instance counts as a change even when its contents match.
 */
package com.dranonix.art.generator.bean.inpaintedit

data class UIState(
    val inpaintModeState: InpaintModeState? = null,
    val uploadImageState: UploadImageState? = null,
    val inpaintPromptState: InpaintPromptAreaState? = null,
    val hairColorState: HairColorState? = null,
    val taskBtnState: TaskBtnState? = null,
) {
    // 实例之间按引用比较，而不是按属性值比较。
    override fun equals(other: Any?): Boolean {
        // Even a copy() with identical fields is unequal here.
        return other === this
    }

    /**
     * Combines each sub-state's hash with factor 31, null counting as 0, so the same instance
     * always yields the same hash.
     */
    override fun hashCode(): Int {
        var result = inpaintModeState?.hashCode() ?: 0
        result = 31 * result + (uploadImageState?.hashCode() ?: 0)
        result = 31 * result + (inpaintPromptState?.hashCode() ?: 0)
        result = 31 * result + (hairColorState?.hashCode() ?: 0)
        result = 31 * result + (taskBtnState?.hashCode() ?: 0)
        return result
    }

    companion object {
        /**
         * Limit on prompt input length, shared through the companion object.
         */
        const val MAX_INPUT_PROMPT_LENGTH = 2000
    }
}
