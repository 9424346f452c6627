/*
 * Defines the actions a QR code screen can send to its state holder as a sealed hierarchy, most of
 * them plain value carriers. LoadDataIntent also rebuilds a UIState from an optional entry
 * parameter. When that parameter carries edit info, reduce restores the media, URL content,
 * prompt, similarity and input type and picks a template. Otherwise it only picks a template.
 * Template choice reads the artTemplateList already held in the incoming UIState, so that list
 * must be loaded first.
 */
package com.dranonix.art.generator.vm.qrcode

import android.text.TextUtils
import com.dranonix.art.generator.activity.enterActivityHelper.QrCodeEnterParam
import com.dranonix.art.generator.bean.ArtTemplate
import com.dranonix.art.generator.bean.config.QRCodeDemoItem
import com.dranonix.art.generator.bean.qrcode.QrCodePreset

sealed class QrCodeIntent {
    object BackIntent : QrCodeIntent()

    object ConfirmIntent : QrCodeIntent()

    data class ShowKeyboardIntent(val show: Boolean) : QrCodeIntent()

    data class SelectArtTemplateIntent(val artTemplate: ArtTemplate) : QrCodeIntent()

    data class SelectSimilarityIntent(val similarityTypeCode: Int) : QrCodeIntent()

    data class InputPromptIntent(val prompt: String) : QrCodeIntent()

    /**
     * All three fields default to null, so a caller can send any subset of them.
     */
    data class UploadImageIntent(
        val imagePath: String? = null,
        val qrCodeInfo: String? = null,
        val qrCodeDemoItem: QRCodeDemoItem? = null,
    ) : QrCodeIntent()

    data class InputWebsiteIntent(
        val website: String?
    ) : QrCodeIntent()

    data class LoadDataIntent(
        val qrCodeEnterParam: QrCodeEnterParam? = null,
    ) : QrCodeIntent() {

        fun reduce(
            uiState: UIState
        ): UIState {
            val qrCodeEditInfo = qrCodeEnterParam?.qrCodeEditMessageType
            // A null entry parameter or null edit info falls to the else branch, which changes
            // only selectedArtTemplate.
            return if (qrCodeEditInfo != null) {
                val imagePath = qrCodeEditInfo.content
                val qrCodeInfo = qrCodeEditInfo.uploadImage
                val qrCodeDemoItem = qrCodeEditInfo.qrCodeDemoItem
                val qrCodeMediaState = QRCodeMediaState(
                    qrCodeInfo,
                    imagePath,
                    qrCodeDemoItem
                )
                val selectedType = qrCodeEditInfo.inputMode
                val selectedArtDream = resolveTemplate(uiState.artTemplateList)
                val usingUserInputPrompt = hasPromptOnlyEntry(uiState.artTemplateList)
                uiState.copy(
                    qrCodeMediaState = qrCodeMediaState,
                    qrCodeUrlContent = imagePath,
                    userInputPrompt = if (hasPromptOnlyEntry(uiState.artTemplateList)) qrCodeEditInfo.prompt else null,
                    usingUserInputPrompt = usingUserInputPrompt,
                    selectedArtTemplate = selectedArtDream,
                    similarityTypeCode = UIState.findSimilarityIndex(qrCodeEditInfo.weight),
                    taskInputType = selectedType,
                )
            } else {
                uiState.copy(
                    selectedArtTemplate = resolveTemplate(uiState.artTemplateList)
                )
            }
        }

        /**
         * Prompt-only entries get no template. Otherwise it returns the matched preset, then the
         * first list item, and null for an empty list. For example, with no match and a list of
         * [A, B], it returns A.
         */
        private fun resolveTemplate(artTemplateList: List<ArtTemplate>): ArtTemplate? {
            if (hasPromptOnlyEntry(artTemplateList)) {
                return null
            }
            return findPresetTemplate(artTemplateList) ?: artTemplateList.getOrNull(0)
        }

        // Matches a preset template by preset id or by prompt text.
        private fun findPresetTemplate(artTemplateList: List<ArtTemplate>): ArtTemplate? {
            val editInfo = qrCodeEnterParam?.qrCodeEditMessageType ?: return null
            // firstOrNull returns the earliest match. Templates whose content is not a
            // QrCodePreset never match.
            return artTemplateList.firstOrNull { template ->
                (template.templateContent as? QrCodePreset)?.let { preset ->
                    preset.presetId == editInfo.presetId || preset.prompt == editInfo.prompt
                } == true
            }
        }

        // True when the entry carries a custom prompt and no matching preset exists.
        private fun hasPromptOnlyEntry(artTemplateList: List<ArtTemplate>): Boolean {
            // A matching preset always wins over a custom prompt.
            if (findPresetTemplate(artTemplateList) != null) {
                return false
            }
            val editInfo = qrCodeEnterParam?.qrCodeEditMessageType ?: return false
            // TextUtils.isEmpty treats both null and "" as empty.
            return TextUtils.isEmpty(editInfo.presetId) && !TextUtils.isEmpty(editInfo.prompt)
        }
    }
}
