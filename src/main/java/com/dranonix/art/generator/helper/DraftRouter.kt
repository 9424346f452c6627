/*
 * Routes saved AI-image drafts to their editing screens and picks which option ids the
 * continue-create and redraw popups offer. Draft flags are checked in a fixed order, so a draft
 * that matches several flags follows the first matching branch. The popup methods build integer id
 * arrays and hand them, with the caller's ContinueCallback, to ContinueCreatePopup or
 * ReDrawAiDreamPopup. Some redraw cases skip the popup and call the callback directly. Option 6 is
 * dropped through filterOptions whenever ConfigUtils.shouldPromptUpdate() is true.
 */
package com.dranonix.art.generator.helper

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.dranonix.art.generator.App
import com.dranonix.art.generator.activity.ArtTemplateEditActivity
import com.dranonix.art.generator.activity.enterActivityHelper.EnterActivityHelper
import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.ContinueCreatePopup
import com.dranonix.art.generator.dialog.ReDrawAiDreamPopup
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.manager.ProjectManager
import com.dranonix.art.generator.manager.grayscale.GrayscaleFeature
import com.dranonix.art.generator.utils.ConfigUtils

/**
 * 历史草稿路由 & 继续创作选择器：
 *  - [openDraft]：按草稿类型跳到对应编辑页
 *  - [confirmContinue] / [showContinueCreate] / [showContinueCreateForDraft]：继续创作 popup
 *  - [showReDrawPopup]：重绘 popup
 *  - [showContinueCreateByType]：按草稿类型弹出继续创作选项
 */
class DraftRouter {

    /** 继续创作选择结果回调。[type] 为选中操作类型。 */
    interface ContinueCallback {
        /**
         * Receives an option id. The redraw flow may call it directly with a negative id, without
         * showing any popup.
         */
        fun onResult(type: Int)
    }

    /**
     * All routing lives in the companion, so callers need no DraftRouter instance and no state is
     * kept between calls.
     */
    companion object {

        /**
         * 打开历史草稿：不同类型跳到对应编辑页。
         */
        @JvmStatic
        fun openDraft(activity: Activity, aiDreamDraft: AiDreamDraft, artTemplateSlot: Int) {
            // Branch order matters: a draft flagged as an art-photography template opens template
            // page 1 even if it is also a pix2pix or inpaint draft, and img2img is checked only
            // after both.
            when {
                aiDreamDraft.isArtPhotographyTemplateDraft -> {
                    ArtTemplateEditActivity.LAUNCHER.launch(activity, 1)
                }
                aiDreamDraft.isPix2PixDraft || aiDreamDraft.isInpaintEditDraft -> {
                    if (aiDreamDraft.isArtTemplatePixDraft) {
                        // 画中画：按 p2PTemplateEffectId 回到对应子功能页
                        val pos = StyleIdMapper.findPixStyleLocation(aiDreamDraft.p2PTemplateEffectId)
                        // Index 1 or 2 opens page 2, index 4 opens page 4 and index 5 opens page
                        // 3. A null location or any other index, such as 3, opens nothing.
                        when (pos?.index) {
                            1, 2 -> {
                                ArtTemplateEditActivity.LAUNCHER.launch(activity, 2)
                            }
                            4 -> {
                                ArtTemplateEditActivity.LAUNCHER.launch(activity, 4)
                            }
                            5 -> {
                                ArtTemplateEditActivity.LAUNCHER.launch(activity, 3)
                            }
                        }
                    } else if (aiDreamDraft.imageCropInfo != null && aiDreamDraft.dreamStyle != null &&
                        !TextUtils.isEmpty(aiDreamDraft.imageCropInfo.imagePath)
                    ) {
                        // This builder is reached only when the draft has both a crop image path
                        // and a style. Otherwise a non-template pix2pix or inpaint draft opens
                        // nothing.
                        val builder = EnterActivityHelper.quadeVel()
                            .withImagePath(aiDreamDraft.imageCropInfo.imagePath)
                            .withMaskPath(aiDreamDraft.imageMask)
                            .withStyleId(aiDreamDraft.dreamStyle.id)
                        // When the task has inpaint input, withMaskPath is called again with its
                        // userUIMaskPath after the draft-level mask. The inpaint mode, style
                        // prompt item, user prompt and hair colour are then added.
                        aiDreamDraft.taskData?.let { taskData ->
                            taskData.inpaintEditInput?.let { input ->
                                builder.withMaskPath(input.userUIMaskPath)
                                    .withInpaintMode(input.inpaintMode)
                                    .withStylePromptItemId(input.stylePromptItemId)
                                    .withUserPrompt(input.userPrompt)
                                    .withHairColor(input.hairColor)
                            }
                        }
                        builder.build().start(activity)
                    }
                }
                aiDreamDraft.isImg2ImgDraft -> {
                    val cropInfo = aiDreamDraft.imageCropInfo
                    val dreamStyle = aiDreamDraft.dreamStyle
                    // Both the crop path and the style's stylesId are required; a draft missing
                    // either one opens nothing.
                    if (cropInfo != null && dreamStyle != null &&
                        !TextUtils.isEmpty(cropInfo.imageCropPath) &&
                        !TextUtils.isEmpty(dreamStyle.stylesId)
                    ) {
                        // The prompt is sent empty when userUseDefaultPrompt() is true, so only a
                        // user-written displayPrompt carries over. artTemplateSlot is forwarded as
                        // the enter type.
                        EnterActivityHelper.imgToImg()
                            .withImagePath(cropInfo.imageCropPath)
                            .withCropType(aiDreamDraft.resultRatio)
                            .withPrompt(if (aiDreamDraft.userUseDefaultPrompt()) "" else aiDreamDraft.displayPrompt)
                            .withDefaultStyleId(dreamStyle.stylesId)
                            .withAdetailerUse(aiDreamDraft.adetailerUse)
                            .withDetailEnhanceLevel(aiDreamDraft.detailEnhanceLevelCode)
                            .withDenoising(aiDreamDraft.denoising)
                            .withControlMode(aiDreamDraft.controlNetMode)
                            .withControlWeight(aiDreamDraft.controlNetWeight)
                            .withEnterType(artTemplateSlot)
                            .build()
                            .start(activity)
                    }
                }
                else -> {
                    val dreamStyle = aiDreamDraft.dreamStyle
                    // Plain dream drafts need a stylesId; without one, openDraft returns and no
                    // screen opens.
                    if (dreamStyle == null || TextUtils.isEmpty(dreamStyle.stylesId)) return
                    // These defaults apply when the draft has no cropped image: an empty path and
                    // denoising 0.6. A draft with an imageCropPath uses that path and its own
                    // denoising value instead.
                    var path = ""
                    var denoise = 0.6f
                    if (aiDreamDraft.imageCropInfo != null &&
                        !TextUtils.isEmpty(aiDreamDraft.imageCropInfo.imageCropPath)
                    ) {
                        path = aiDreamDraft.imageCropInfo.imageCropPath
                        denoise = aiDreamDraft.denoising
                    }
                    // When readProject yields null, aiDreamImageType stays null and is passed that
                    // way to withImageType. Otherwise the type is tagged with the project's id
                    // first.
                    val project = ProjectManager.getInstance().readProject(aiDreamDraft)
                    var aiDreamImageType = project?.aiDreamImageType
                    if (aiDreamImageType != null) aiDreamImageType.aiDreamId = project.id
                    EnterActivityHelper.dream()
                        .withDefaultPrompt(aiDreamDraft.displayPrompt)
                        .withDefaultStyleId(dreamStyle.stylesId)
                        .withImagePath(path)
                        .withCropType(aiDreamDraft.resultRatio)
                        .withDefaultStyleId(dreamStyle.stylesId)
                        .withAdetailerUse(aiDreamDraft.adetailerUse)
                        .withDetailEnhanceLevel(aiDreamDraft.detailEnhanceLevelCode)
                        .withDenoising(denoise)
                        .withControlMode(aiDreamDraft.controlNetMode)
                        .withControlWeight(aiDreamDraft.controlNetWeight)
                        .withImageType(aiDreamImageType)
                        .withEnterType(artTemplateSlot)
                        .build()
                        .start(activity)
                }
            }
        }

        /**
         * Shows no popup and ignores context; it reports option 1 to the callback at once.
         */
        @JvmStatic
        fun confirmContinue(context: Context, cb: ContinueCallback) =
            cb.onResult(1)

        @JvmStatic
        fun showContinueCreate(context: Context, cb: ContinueCallback) =
            ContinueCreatePopup.show(context, filterOptions(3, 5, 6), cb)

        /**
         * 按草稿类型给出继续创作选项，并按高清 / 参考模式 / 头像草稿剔除部分选项。
         */
        @JvmStatic
        fun showContinueCreateForDraft(
            context: Context,
            aiDreamDraft: AiDreamDraft,
            cb: ContinueCallback,
        ) {
            // Each branch below yields filterOptions(3, 5, 6), so the draft type does not change
            // the starting list. Only the filters after it differ by draft.
            val ids: IntArray
            if (aiDreamDraft.isFaceRedrawDraft) {
                ids = filterOptions(3, 5, 6)
            } else if (aiDreamDraft.isPix2PixEditDraft) {
                ids = filterOptions(3, 5, 6)
            } else if (aiDreamDraft.isSDXLDraft) {
                ids = filterOptions(3, 5, 6)
            } else if (aiDreamDraft.isArtPhotographyDraft ||
                aiDreamDraft.isAiInteriorDesign ||
                aiDreamDraft.isArtTemplatePixDraft ||
                aiDreamDraft.isAiHair
            ) {
                ids = filterOptions(3, 5, 6)
            } else if (aiDreamDraft.isLineartDraft) {
                ids = filterOptions(3, 5, 6)
            } else if (aiDreamDraft.isImg2ImgDraft) {
                ids = filterOptions(3, 5, 6)
            } else {
                ids = filterOptions(3, 5, 6)
            }
            // The filters run in sequence: hires removes 4 and 2, and reference mode and head-icon
            // drafts remove 4. Starting from [3, 5, 6], none of these ids are present, so the
            // popup gets [3, 5, 6], or [3, 5] once filterOptions drops 6.
            var afterHires = ids
            if (aiDreamDraft.isHiresDraft) {
                afterHires = ids.filterNot { it == 4 || it == 2 }.toIntArray()
            }
            var afterRef = afterHires
            if (aiDreamDraft.hasReferenceMode()) {
                afterRef = afterHires.filterNot { it == 4 }.toIntArray()
            }
            var afterHead = afterRef
            if (aiDreamDraft.isHeadIconDraft) {
                afterHead = afterRef.filterNot { it == 4 }.toIntArray()
            }
            ContinueCreatePopup.show(context, afterHead, cb)
        }

        /**
         * 重绘入口：按草稿来源与类型决定可选项；F.1 不可用时附带原因提示。
         */
        @JvmStatic
        fun showReDrawPopup(context: Context, aiDreamDraft: AiDreamDraft, cb: ContinueCallback) {
            // from is null when the draft has no task data or no extra data; then none of the
            // source checks match and the draft flags decide.
            val uiExtraData = aiDreamDraft.taskData?.uiExtraData
            val from = uiExtraData?.from
            var absentReason = ""

            // Source checks come before type checks, so a draft from inpaint edit gets [-2, -1]
            // even if it is also a Flux draft.
            var ids: IntArray = if (from == "FROM_INPAINT_EDIT") {
                intArrayOf(-2, -1)
            } else if (from == "FROM_ART_TEMPLATE") {
                intArrayOf(-2, -3)
            } else if (from == "FROM_XMAS_ARTWORK") {
                intArrayOf(-2, -3)
            } else if (aiDreamDraft.isFluxDraft) {
                // When the FLUX_1 grayscale feature is off, only -1 is offered, and absentReason
                // carries the f1_absent_reason text formatted with the default style id into the
                // popup.
                if (GrayscaleFeature.FLUX_1.judge()) {
                    intArrayOf(-2, -1)
                } else {
                    absentReason = String.format(
                        App.appContext.getString(R.string.f1_absent_reason),
                        ConfigManager2.getInstance().defaultStyleId,
                    )
                    intArrayOf(-1)
                }
            } else if (aiDreamDraft.isInpaintEditDraft) {
                intArrayOf(-2, -1)
            } else if (aiDreamDraft.isHiresDraft) {
                // Hires, sfName2HeadIcon and lineart drafts skip the popup: the callback gets -1
                // or -2 directly, and the extras below are never appended.
                cb.onResult(-1)
                return
            } else if (aiDreamDraft.isSfName2HeadIconDraft) {
                cb.onResult(-2)
                return
            } else if (aiDreamDraft.isHeadIconDraft) {
                intArrayOf(-2, -4, -3)
            } else if (aiDreamDraft.isPix2PixEditDraft) {
                intArrayOf(-2, -1)
            } else if (aiDreamDraft.isArtPhotographyDraft ||
                aiDreamDraft.isIpAdapterDraft ||
                aiDreamDraft.isArtTemplatePixDraft ||
                aiDreamDraft.isAiInteriorDesign ||
                aiDreamDraft.isAiHair
            ) {
                intArrayOf(-2, -3)
            } else if (aiDreamDraft.isLineartDraft) {
                cb.onResult(-2)
                return
            } else if (aiDreamDraft.isComfyUITask()) {
                intArrayOf(-2, -3)
            } else if (aiDreamDraft.isImg2ImgDraft) {
                intArrayOf(-2, -3, -1)
            } else {
                intArrayOf(-2, -1)
            }

            // Extras go after the base list: 4 when both hires and micro drawing are supported,
            // and 8 when the AI filter can be used. An img2img draft with both turns [-2, -3, -1]
            // into [-2, -3, -1, 4, 8].
            if (aiDreamDraft.hiresSupported() && aiDreamDraft.microDrawingSupported()) {
                ids = ids + 4
            }
            if (aiDreamDraft.canUseAIFilter()) {
                ids = ids + 8
            }
            ReDrawAiDreamPopup.show(context, ids, absentReason, cb)
        }

        /** 按草稿类型弹出继续创作选项。 */
        @JvmStatic
        fun showContinueCreateByType(
            context: Context,
            aiDreamDraft: AiDreamDraft,
            cb: ContinueCallback,
        ) {
            // The first matching flag wins. Flux drafts get only 1, lineart gets [2, 1, 7], and
            // img2img, SDXL and any other draft get [1, 2, 7]. These ids are not passed through
            // filterOptions.
            when {
                aiDreamDraft.isFluxDraft -> ContinueCreatePopup.show(context,
                    intArrayOf(1), cb)
                aiDreamDraft.isInpaintEditDraft -> ContinueCreatePopup.show(context,
                    intArrayOf(1, 7), cb)
                aiDreamDraft.isHiresDraft -> ContinueCreatePopup.show(context,
                    intArrayOf(1, 7), cb)
                aiDreamDraft.isCnFaceDraft -> ContinueCreatePopup.show(context,
                    intArrayOf(1, 7), cb)
                aiDreamDraft.isPix2PixEditDraft -> ContinueCreatePopup.show(context,
                    intArrayOf(1, 7), cb)
                aiDreamDraft.isArtPhotographyDraft ||
                    aiDreamDraft.isArtTemplatePixDraft ||
                    aiDreamDraft.isAiInteriorDesign ||
                    aiDreamDraft.isAiHair ->
                    ContinueCreatePopup.show(context,
                        intArrayOf(1, 7), cb)
                aiDreamDraft.isLineartDraft -> ContinueCreatePopup.show(context,
                    intArrayOf(2, 1, 7), cb)
                aiDreamDraft.isComfyUITask() -> ContinueCreatePopup.show(context,
                    intArrayOf(1, 7), cb)
                aiDreamDraft.isImg2ImgDraft -> ContinueCreatePopup.show(context,
                    intArrayOf(1, 2, 7), cb)
                aiDreamDraft.isSDXLDraft -> ContinueCreatePopup.show(context,
                    intArrayOf(1, 2, 7), cb)
                else -> ContinueCreatePopup.show(context,
                    intArrayOf(1, 2, 7), cb)
            }
        }

        /** ConfigUtils 条件成立时剔除选项 6。 */
        private fun filterOptions(vararg options: Int): IntArray {
            // Input order is kept; filterOptions(3, 5, 6) returns [3, 5] when shouldPromptUpdate()
            // is true and [3, 5, 6] otherwise. The check is made once per option.
            val list = ArrayList<Int>()
            for (option in options) {
                if (ConfigUtils.shouldPromptUpdate() && option == 6) continue
                list.add(option)
            }
            return list.toIntArray()
        }
    }
}
