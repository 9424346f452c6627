/*
 * Immutable snapshot of the QR code creation screen, with derived properties that pick the
 * effective prompt and QR content and decide whether the form can be submitted. Input comes either
 * from the media state (a user image or a demo item) or from URL text. taskInputType decides which
 * of the two the mode and length checks examine. The companion maps a similarity type code to one
 * of three float values and back.
 */
package com.dranonix.art.generator.vm.qrcode

import android.text.TextUtils
import com.dranonix.art.generator.bean.ArtTemplate
import com.dranonix.art.generator.bean.qrcode.QrCodePreset
import kotlin.math.abs

/**
 * 二维码创作界面的UI状态数据类
 * @param qrCodeMediaState 二维码媒体状态（包含图片路径、解析内容、示例项）
 * @param qrCodeUrlContent 二维码URL文本内容
 * @param userInputPrompt 用户直接输入的创作提示词
 * @param usingUserInputPrompt 是否使用用户自定义的提示词
 * @param selectedArtTemplate 选中的艺术模板
 * @param artTemplateList 所有可用艺术模板列表
 * @param similarityTypeCode 相似度类型代码
 * @param taskInputType 任务输入类型（0=URL，1=二维码图片）
 * @param initData 是否已初始化数据
 * @param showKeyBoard 是否显示键盘
 */
data class UIState(
    val qrCodeMediaState: QRCodeMediaState = QRCodeMediaState(),
    val qrCodeUrlContent: String? = null,
    val userInputPrompt: String? = null,
    val usingUserInputPrompt: Boolean = false,
    val selectedArtTemplate: ArtTemplate? = null,
    val artTemplateList: List<ArtTemplate> = emptyList(),
    val similarityTypeCode: Int = 1,
    val taskInputType: Int = 1,
    val initData: Boolean = false,
    val showKeyBoard :Boolean = false,
) {
    /** 获取用户图片路径 */
    val userImagePath: String?
        get() = this.qrCodeMediaState.resolveImagePath()

    /** 最终生效的创作提示词 */
    val effectivePrompt: String?
        get() {
            // When the flag is set, the user prompt wins even if it is null. Otherwise the
            // selected template supplies the prompt only when its content is a QrCodePreset, and
            // the result is null in every other case.
            if (this.usingUserInputPrompt) {
                return this.userInputPrompt
            }
            return (this.selectedArtTemplate?.templateContent as? QrCodePreset)?.prompt
        }

    /** 最终生效的二维码内容 */
    val qrCodeContent: String?
        get() {
            val item = this.qrCodeMediaState.qrCodeDemoItem
            // Unlike resolveImagePath, the demo item wins here: its content replaces the parsed
            // qrCodeInfo even when a user image path is also set.
            return if (item != null) item.content else this.qrCodeMediaState.qrCodeInfo
        }

    /** 选中模板在列表中的下标（未找到返回-1） */
    val selectedTemplateIndex: Int
        get() = this.artTemplateList.indexOf(this.selectedArtTemplate)

    /**
     * 是否输入了内容
     */
    val hasInput: Boolean
        get() = this.qrCodeMediaState.hasQrCodeContent() || (!TextUtils.isEmpty(this.qrCodeUrlContent))


    /** 提示词是否合法（长度不超过2000） */
    val isUserPromptValid: Boolean
        get() = this.userInputPrompt == null || !this.usingUserInputPrompt || this.userInputPrompt.length <= 2000

    /** 是否为二维码图片模式 */
    val isQrCodeImageMode: Boolean
        get() = this.taskInputType == 1 && this.qrCodeMediaState.hasQrCodeContent()

    /** 是否为url模式 */
    val isUrlMode: Boolean
        get() = this.taskInputType == 0 && !TextUtils.isEmpty(this.qrCodeUrlContent)

    /** URL长度是否合法（长度不超过100） */
    val isQrCodeUrlValid: Boolean get() = this.qrCodeUrlContent == null || this.taskInputType != 0 || this.qrCodeUrlContent.length <= 100

    /**
     * There is input, the prompt is at most 2000 characters and a website at most 100.
     */
    val isSubmittable: Boolean
        get() = this.hasInput && this.isUserPromptValid && this.isQrCodeUrlValid



    val hasInput2: Boolean
        get() = this.hasInput

    companion object {
        private val similarityOptions: List<Float> = listOf(0.35f, 0.4f, 0.45f)

        @JvmStatic fun getSimilarityValue(similarityTypeCode: Int): Float {
            // Codes 0 to 2 map to 0.35, 0.4 and 0.45; any other code, such as -1 or 3, falls back
            // to 0.4, the same as code 1.
            return if (similarityTypeCode >= 0 && similarityTypeCode < similarityOptions.size) similarityOptions.get(
                similarityTypeCode
            )
            else 0.4f
        }

        /** 返回与给定相似度最接近（相差小于1）的选项下标，默认返回1 */
        @JvmStatic fun findSimilarityIndex(similarity: Float): Int {
            // The nearest option within 1 of the similarity wins; it stays 1 only when nothing
            // is within 1.
            var closestIndex = 1
            var closestDiff = 1.0f

            similarityOptions.forEachIndexed { i, option ->
                val diff = abs(similarity - option)
                // For 0.38 the differences are 0.03, 0.02 and 0.07, so index 1 is returned. On an
                // exact tie the strict comparison keeps the earlier index.
                if (diff < closestDiff) {
                    closestDiff = diff
                    closestIndex = i
                }
            }

            return closestIndex
        }
    }
}
