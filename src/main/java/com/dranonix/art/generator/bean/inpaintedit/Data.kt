/*
 * Holds the inpaint editing screen's state as sub-objects and derives what the UI and task
 * submission need from it: the create button label, whether points or a VIP icon show, the
 * highlighted prompt, the task prompt, and the notice board mode and type. Most decisions depend
 * on inpaintModeData.selectedInpaintMode. "general" mode always counts as a custom prompt and is
 * the only mode where the style preset is highlighted. Other modes use a preset prompt once a
 * preset item id is chosen. Equality is by reference, so two instances with equal fields are still
 * unequal.
 */
package com.dranonix.art.generator.bean.inpaintedit

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import app.billing2.BillingCatalog
import com.dranonix.art.generator.App
import com.dranonix.art.generator.billing.manager.BillingManager
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.http.response.NoticeBoardConfig
import com.dranonix.art.generator.vm.VipViewModel

/**
 * Every field has a default, so Data() builds a complete initial state.
 */
data class Data(
    val inpaintModeData: InpaintModeData = InpaintModeData(),
    val uploadImageData: UploadImageData = UploadImageData(),
    val inpaintPromptAreaData: InpaintPromptAreaData = InpaintPromptAreaData(),
    val promptInputPageData: PromptInputPageData = PromptInputPageData(),
    val taskChannelData: TaskChannelData = TaskChannelData(),
    val hairColorData: HairColorData = HairColorData()
) {

    /**
     * 使用自定义prompt且有风格预设时，判断customPrompt是否与风格预设的displayText完全相同
     */
    private fun promptEndsWithPreset(): Boolean {
        var promptEndsWithPreset = false
        val customPrompt = inpaintPromptAreaData.customPrompt
        // All four conditions must hold. A null style item or a null display text makes the last
        // check false.
        if (isUsingCustomPrompt()
            && !TextUtils.isEmpty(customPrompt)
            && hasPresetQuadeVelStyleItemEffectId()
            && (promptInputPageData.quadeVelStyleItem?.getDisplayText()?.let { customPrompt == it }
                ?: false)) {
            promptEndsWithPreset = true
        }
        return promptEndsWithPreset
    }

    /**
     * The points cost depends only on the selected mode, and a null mode is passed on as null.
     */
    fun calcPointsDemand(): Int {
        val inpaintMode: String? = inpaintModeData.selectedInpaintMode
        return InpaintModeData.calcPointsDemand(inpaintMode)
    }

    /**
     * 创建按钮的text
     * @return 创建按钮的text
     */
    fun getCreateBtnText(): String {
        // Checked in priority order: the VIP label first, then the watch label only when the free
        // channel is both shown and chosen. Every other case gets start_drawing.
        if (usingVipFeature() && !VipViewModel.getInstance().isVipUser()) {
            return App.appContext.getString(R.string.Artwork_templates_page_need_vip)
        }
        if (taskChannelData.showFreeChannel) {
            return if (taskChannelData.useFreeChannel) {
                App.appContext.getString(R.string.Artwork_templates_page_watch)
            } else {
                App.appContext.getString(R.string.start_drawing)
            }
        }
        return App.appContext.getString(R.string.start_drawing)
    }

    /**
     * 显示用的prompt，其中风格预设的displayText部分会高亮
     * @return SpannableStringBuilder
     */
    fun getDisplayPrompt(): SpannableStringBuilder? {
        var prompt = inpaintPromptAreaData.customPrompt
        // With the keyboard open, a prompt equal to the preset text gets ", " appended, e.g. "oil
        // painting" becomes "oil painting, ".
        if (promptInputPageData.keyboardShowing) {
            if (promptEndsWithPreset()) {
                //prompt与风格预设的displayText相同时，在末尾拼接上“英文半角逗号 空格”
                prompt += ", "
            }
        } else {
            //非键盘弹窗显示时，要去除尾巴上的逗号
            if (prompt != null && prompt.trim().endsWith(",")) {
                // Cuts at the last comma and drops anything after it, e.g. "cat, " becomes "cat".
                // The check trims first, so spaces after the comma still qualify.
                prompt = prompt.substring(0, prompt.lastIndexOf(','))
            }
        }
        if (!TextUtils.isEmpty(prompt)) {
            val spannablePrompt = SpannableStringBuilder(prompt)
            // Highlighting happens only in general mode with a preset style id.
            if (hasPresetQuadeVelStyleItemEffectId()) {
                val displayText = promptInputPageData.quadeVelStyleItem?.getDisplayText()
                //如果prompt被用户修改过，可能找不到displayText，此时不高亮
                val index = prompt?.indexOf(displayText ?: "") ?: 0
                // indexOf finds the first occurrence only. A null display text searches for "",
                // which gives index 0 and a zero-length span.
                if (index != -1) {
                    val length = displayText?.length ?: 0
                    spannablePrompt.setSpan(
                        ForegroundColorSpan(-5863944),
                        index,
                        index + length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            return spannablePrompt
        }
        // An empty or null prompt gives null rather than an empty builder.
        return null
    }


    /**
     * 把当前修复模式转换为公告板(NoticeBoard)中的模式mode
     * @return 公告板中的模式mode
     */
    fun getNoticeBoardMode(): Int {
        // Delegates to the companion mapping, so null or unknown modes give -1.
        return getNoticeBoardMode(inpaintModeData.selectedInpaintMode)
    }


    /**
     * 把当前修复模式转换为公告板(NoticeBoard)中对应的工作流type
     * @return 公告板中的工作流type
     */
    fun getNoticeBoardType(): Int {
        return getNoticeBoardType(inpaintModeData.selectedInpaintMode)
    }

    /**
     * 要看不同的inpaintMode类型才能知道prompt
     * @return 此次任务要用的prompt
     */
    fun getTaskPrompt(): String? {
        val usingCustomPrompt = isUsingCustomPrompt()
        val inpaintMode: String? = inpaintModeData.selectedInpaintMode
        // Only these two modes get a leading comma before the custom prompt, e.g. "sunset" becomes
        // ",sunset"; a null custom prompt yields "," here.
        val USE_CUSTOM_PROMPT: Boolean =
            inpaintMode == "ReplaceBackground" || inpaintMode == "ReplaceSky"
        if (USE_CUSTOM_PROMPT && usingCustomPrompt) {
            return "," + (inpaintPromptAreaData.customPrompt ?: "")
        }
        // Other modes send the custom prompt unchanged, with null becoming "". With a preset in
        // use, the preset prompt is returned and may be null.
        if (usingCustomPrompt) {
            return  (inpaintPromptAreaData.customPrompt ?: "")
        }
        return inpaintPromptAreaData.presetPrompt
    }


    fun hasImage(): Boolean {
        // An empty or null upload path counts as no image.
        return !TextUtils.isEmpty(uploadImageData.uploadImagePath)
    }

    fun hasPreset(): Boolean {
        val presetPromptItemGroups: Map<String, List<InpaintPromptStyleItem>>? =
            inpaintPromptAreaData.presetPromptItemGroups
        // Only the group keyed by the current mode counts. A null map, a missing key or an empty
        // list gives false.
        val items = presetPromptItemGroups?.get(inpaintModeData.selectedInpaintMode)
        if (items != null && !items.isEmpty()) {
            return true
        }
        return false
    }

    fun hasPresetQuadeVelStyleItemEffectId(): Boolean {
        // Outside general mode, a style preset held by promptInputPageData is ignored.
        val useGeneralInpaintMode = inpaintModeData.selectedInpaintMode == "general"
        if (!useGeneralInpaintMode) {
            return false
        }
        return promptInputPageData.hasPresetQuadeVelStyleItemEffectId()
    }

    fun hasPrompt(): Boolean {
        // A non-empty custom prompt is enough. Otherwise a preset must be in use and its id must
        // match an item in the current mode's group. return@forEach only skips to the next
        // element, so the whole list is scanned.
        if (isUsingCustomPrompt() && !TextUtils.isEmpty(inpaintPromptAreaData.customPrompt)) {
            return true
        }
        if (!isUsingPresetPrompt()) {
            return false
        }
        var item: InpaintPromptStyleItem? = null
        inpaintPromptAreaData.presetPromptItemGroups?.get(inpaintModeData.selectedInpaintMode)
            ?.forEach { itemInList: InpaintPromptStyleItem ->
                if (itemInList.identifier == inpaintPromptAreaData.presetPromptItemId) {
                    item = itemInList
                    return@forEach
                }
            }
        if (item == null) {
            return false
        }
        return true
    }

    // 只按引用比较
    override fun equals(other: Any?): Boolean = this === other

    /**
     * Custom is the exact negation of preset, so general mode, an empty preset id, or
     * IDENTIFIER_PROMPT_INPUT_ITEM all mean a custom prompt.
     */
    fun isUsingCustomPrompt(): Boolean {
        return !isUsingPresetPrompt()
    }

    fun isUsingPresetPrompt(): Boolean {
        val useGeneralInpaintMode = inpaintModeData.selectedInpaintMode == "general"
        if (useGeneralInpaintMode) {
            return false
        }
        return !TextUtils.isEmpty(inpaintPromptAreaData.presetPromptItemId)
                && inpaintPromptAreaData.presetPromptItemId != "IDENTIFIER_PROMPT_INPUT_ITEM"
    }

    /**
     * 是否需要显示检测调整参数的弹窗
     * @return Boolean
     */
    fun needShowCheckParamsDialog(): Boolean {
        // A null mode never shows the dialog.
        val inpaintMode = inpaintModeData.selectedInpaintMode ?: return false
        var needShowCheckParamsDialog = false
        var funcId = -1
        when (inpaintMode) {
            "ReplaceHairStyle", "ReplaceHairColor" -> funcId = 4
            "ReplaceBackground" -> funcId = 2
            "ReplaceClothes" -> funcId = 9
            "ReplaceSky" -> funcId = 6
        }
        // Each mapped mode requires its function id in the uploaded image's selectedFunc, and a
        // null list counts as missing. For example, ReplaceSky needs 6, so [2, 4] gives true.
        // "general" and unknown modes keep -1 and give false.
        if (funcId != -1) {
            val selectedFunc = uploadImageData.selectedFunc
            if (selectedFunc?.any { it == funcId } != true) {
                needShowCheckParamsDialog = true
            }
        }
        return needShowCheckParamsDialog
    }

    fun needShowPoints(): Boolean {
        // Points show unless the free channel is both shown and selected.
        return !taskChannelData.showFreeChannel || !taskChannelData.useFreeChannel
    }

    /**
     * 是否显示VIP图标
     * @return 是否显示VIP图标
     */
    fun showVipIcon(): Boolean {
        // For VIP users, only the points check decides. Non-VIP users also get true when
        // usingVipFeature is true.
        if (BillingCatalog.isVip()) {
            return BillingManager.needVipForPoints(calcPointsDemand())
        }
        if (usingVipFeature()) {
            return true
        }
        return BillingManager.needVipForPoints(calcPointsDemand())
    }

    /**
     * 当前创建任务是否要VIP权限
     */
    fun usingVipFeature(): Boolean {
        //当前没有需要VIP权限的功能，始终返回false
        return false
    }


    companion object {
        // 把修复模式转换为公告板中的模式mode，未知模式返回-1
        fun getNoticeBoardMode(inpaintMode: String?): Int {
            // ReplaceBackground and ReplaceSky share mode 17.
            return when (inpaintMode) {
                "ReplaceHairColor" -> 13
                "ReplaceHairStyle" -> 14
                "ReplaceBackground" -> 17
                "ReplaceSky" -> 17
                "ReplaceClothes" -> 18
                "AIRemove" -> 12
                else -> -1
            }
        }


        /**
         * Only "general" maps to the TEXTART type. Every other mode, including null, maps to
         * COMFYUI.
         */
        fun getNoticeBoardType(inpaintMode: String?): Int {
            val useGeneralInpaintMode = inpaintMode == "general"
            if (useGeneralInpaintMode) {
                return NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_TEXTART
            }
            return NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_COMFYUI
        }


    }
}
