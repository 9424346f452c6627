/*
 * Holds static helpers for the save page: text labels for a draft's style, control mode and aspect
 * ratio; compliance tip and watermark decisions; and rendering a creative scene to a bitmap that
 * is saved or shared. A compliance tip type comes from a per-model config constant through
 * getComplianceTipTypeByConfig, then feeds createWatermarkConfig and getWatermarkText.
 * drawWatermark and getWatermarkWidth set up the one shared TextPaint the same way and use
 * lineHeight, gap and iconSize, so the width measured by one matches what the other draws.
 */
package com.dranonix.art.generator.view.savepage

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.TextPaint
import android.text.TextUtils
import androidx.core.util.Consumer
import app.billing2.BillingCatalog
import com.dranonix.art.generator.App
import com.dranonix.art.generator.activity.creative.CreativeStaticTemplateActivity
import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.bean.aidream.AiDreamProject
import com.dranonix.art.generator.bean.aidream.extra.ArtPhotographyExtraData
import com.dranonix.art.generator.bean.creativeTemplate.AiDraftCreativeProject
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.LoadingDialog2
import com.dranonix.art.generator.helper.StyleIdMapper
import com.dranonix.art.generator.helper.dreamtask.DreamControlNetHelper
import com.dranonix.art.generator.manager.AICGWaterMaskManager
import com.dranonix.art.generator.manager.AiHairTemplateManager
import com.dranonix.art.generator.manager.ClayJadeWatermark
import com.dranonix.art.generator.repository.inpaintedit.InpaintEditRepository
import com.dranonix.art.generator.utils.AppDirectories
import com.dranonix.art.generator.utils.BitmapUtil
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.utils.ShareHelper
import com.dranonix.art.generator.utils.ToastUtils
import com.dranonix.art.generator.vm.DreamStyleViewModel4
import com.prilaren.templateRender.bean.CustomTemplate
import com.prilaren.templateRender.bean.SceneData
import com.prilaren.templateRender.bean.StaticTemplate
import com.prilaren.templateRender.bean.WatermarkConfig
import com.prilaren.templateRender.render.StaticTemplateExporter
import imaging.BitmapProcessor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.media.MediaSaver
import app.compliance.AppServices

class SavePageHelper {

    companion object {

        /**
         * Pixel sizes converted from dp once, when the companion object is first loaded; they lay
         * out the watermark line of text and icon.
         */
        val lineHeight = DensityUtils.dp(20f)
        val margin = DensityUtils.dp(10f)
        val iconSize = DensityUtils.dp(14f)
        val gap = DensityUtils.dp(4f)
        /**
         * Single paint shared by drawWatermark and getWatermarkWidth; each of them resets and
         * reconfigures it before use, so no earlier setting carries over.
         */
        private val textPaint = TextPaint()

        /**
         * Tests the draft kinds in a fixed order and the first match wins. The art photography,
         * art template pix and interior design branches do not go on to later branches when their
         * lookup yields null; they fall through to the empty string at the end.
         */
        suspend fun getStyleValue(context: Context, aiDreamDraft: AiDreamDraft): String {
            if (aiDreamDraft.isInpaintEditDraft) {
                val builder = StringBuilder()
                builder.append(context.getString(R.string.tab_ai_inpaint))
                builder.append('-')
                // Result is the inpaint tab name, a dash and the mode name, for example
                // "<tab>-<mode>".
                builder.append(InpaintEditRepository.getInpaintModeName(aiDreamDraft.taskData?.inpaintEditInput?.inpaintMode))
                return builder.toString()
            } else if (aiDreamDraft.isPix2PixEditDraft) {
                return context.getString(R.string.tab_ai_inpaint)
            } else if (aiDreamDraft.isXmasHatDraft) {
                return context.getString(R.string.tab_ai_xmas_hat)
            } else if (aiDreamDraft.isArtPhotographyDraft) {
                // Hard cast, so for art photography drafts draftExtraData must be an
                // ArtPhotographyExtraData.
                val artPhotographyExtraData = aiDreamDraft.draftExtraData as ArtPhotographyExtraData
                artPhotographyExtraData.artworkName?.let {
                    return it
                }
            } else if (aiDreamDraft.isArtTemplatePixDraft) {
                // An empty effect id means the user wrote their own prompt, so a fixed
                // custom-prompt label is shown instead of a looked-up style.
                if (TextUtils.isEmpty(aiDreamDraft.p2PTemplateEffectId)) {
                    return context.getString(R.string.art_template_custom_prompt_style)
                }
                StyleIdMapper.findPixStyleLocation(aiDreamDraft.p2PTemplateEffectId)?.item?.promptValue?.let {
                    return it
                }
            } else if (aiDreamDraft.isAiInteriorDesign) {
                aiDreamDraft.artworkDisplayName?.let {
                    return it
                }
            } else if (aiDreamDraft.isAiHair) {
                val templateId = aiDreamDraft.taskData.aiHairInput?.templateId
                return AiHairTemplateManager.getDisplayNameById(templateId)
            } else if (aiDreamDraft.lineartDraftType == 0) {
                val prompt = DreamStyleViewModel4.getInstance().getDisplayPrompt(aiDreamDraft.hueDreamStyle)
                return prompt
            } else if (aiDreamDraft.dreamStyle != null) {
                return DreamStyleViewModel4.getInstance().getDisplayPrompt(aiDreamDraft.dreamStyle)
            }
            // Reached when no branch matched or a matched branch's lookup gave null.
            return ""
        }

        /**
         * Branch order decides the label when a draft matches several flags; for example a draft
         * that is both lineart type 0 and art photography gets the Lineart label because that case
         * is tested first.
         */
        fun getControlModeLabel(context: Context, aiDreamDraft: AiDreamDraft): String {
            val controlModel = aiDreamDraft.controlNetMode
            val value: String
            when {
                aiDreamDraft.isPix2PixEditDraft || aiDreamDraft.isInpaintEditDraft -> {
                    value = context.getString(R.string.ai_dream_save_control_mode_none)
                }

                aiDreamDraft.isAiInteriorDesign -> {
                    value = context.getString(R.string.activity_save_preview_style_ai_interior_design)
                }

                aiDreamDraft.isAiHair -> {
                    value = context.getString(R.string.activity_save_preview_style_ai_hair_design)
                }

                // Only template ids that are non-empty and map to a known location get a specific
                // label; index 1 or 2 gives clothes, 4 background, 5 sky, and any other index (say
                // 0 or 3) falls back to "none".
                aiDreamDraft.isArtTemplatePixDraft && !TextUtils.isEmpty(aiDreamDraft.p2PTemplateEffectId) -> {
                    var mode: String? = null
                    StyleIdMapper.findPixStyleLocation(aiDreamDraft.p2PTemplateEffectId)?.let { loc ->
                        when (loc.index) {
                            1, 2 ->
                                mode = context.getString(R.string.search_art_ai_clothes)

                            4 ->
                                mode = context.getString(R.string.search_art_ai_bg)

                            5 ->
                                mode = context.getString(R.string.search_art_ai_sky)
                        }
                    }
                    value = mode ?: context.getString(R.string.ai_dream_save_control_mode_none)
                }

                aiDreamDraft.isSfBodyDraft -> {
                    value = context.getString(R.string.ai_body)
                }

                aiDreamDraft.isHeadIconDraft -> {
                    value = context.getString(R.string.ai_head_icon)
                }

                aiDreamDraft.isSfName2HeadIconDraft -> {
                    value = context.getString(R.string.activity_save_preview_style_ai_name_avator)
                }

                aiDreamDraft.lineartDraftType == 0 -> {
                    value = context.getString(R.string.ai_dream_save_control_mode_Lineart)
                }

                aiDreamDraft.isArtPhotographyDraft -> {
                    value = context.getString(R.string.ai_dream_save_control_mode_artphotography)
                }

                aiDreamDraft.isCnFaceDraft -> {
                    value = context.getString(R.string.ai_dream_save_control_mode_face)
                }

                aiDreamDraft.isCnStyleDraft -> {
                    value = context.getString(R.string.ai_dream_save_control_mode_style)
                }

                aiDreamDraft.isFaceRedrawDraft -> {
                    val redrawInput = aiDreamDraft.taskData?.faceRedrawInput
                    value = redrawInput?.controlModeName ?: context.getString(R.string.ai_dream_save_control_mode_none)
                }

                else -> {
                    // The fallback case returns the control-net helper's label straight away when
                    // there is one. Only without a label does it check whether the crop info holds
                    // an image, giving "image" or "none".
                    val name = DreamControlNetHelper.controlModeLabel(controlModel)
                    if (name != null) {
                        return name

                    } else {
                        val imageCropInfo = aiDreamDraft.imageCropInfo
                        value = if (imageCropInfo == null || !imageCropInfo.hasImage()) {
                            context.getString(R.string.ai_dream_save_control_mode_none)
                        } else {
                            context.getString(R.string.ai_dream_save_control_mode_image)
                        }
                    }
                }
            }
            return value
        }

        /**
         * Maps a stored ratio code to display text; codes not listed, such as 7 to 10 or
         * negatives, give "Free".
         */
        fun getRatioLabel(radio: Int): String {
            return when (radio) {
                0 -> "1:1"
                1 -> "9:16"
                2 -> "16:9"
                3 -> "4:3"
                4 -> "3:4"
                5 -> "3:2"
                6 -> "2:3"
                11 -> "4:5"
                12 -> "5:4"
                13 -> App.appContext.getString(R.string.canvas_message_wallpaper)
                else -> "Free"
            }
        }

        /**
         * Drafts built from a source image, and crop type 3, show the source file's real pixel
         * size taken from the first two entries of getImageSize, for example "1024x768". Head icon
         * drafts other than greetings are always "1:1", and every other draft goes through
         * getRatioLabel.
         */
        fun getRatioText(aiDreamDraft: AiDreamDraft, aiDreamProject: AiDreamProject): String {
            return if (aiDreamDraft.isPix2PixDraft ||
                aiDreamDraft.isArtPhotographyDraft ||
                aiDreamDraft.isAiInteriorDesign ||
                aiDreamDraft.isAiHair ||
                aiDreamDraft.isComfyUITask() ||
                aiDreamDraft.taskDataNotEmpty.imageInput.cropType == 3) {
                BitmapUtil.getImageSize(aiDreamProject.srcPath).let { "${it[0]}x${it[1]}" }
            } else if (aiDreamDraft.isHeadIconDraft && !aiDreamDraft.isSfGreetingDraft) {
                "1:1"
            } else {
                getRatioLabel(aiDreamDraft.resultRatio)
            }
        }

        /**
         * The flag is 1 only for tip types 1 and 2. Text is the compliance text only when
         * exporting, otherwise a single space. The icon path is set only for watermark type 1.
         * Example: (2, 1, true) gives (1, tip text, asset path); (0, -1, false) gives (0, " ",
         * "").
         */
        @JvmStatic
        fun createWatermarkConfig(showComplianceType: Int, watermarkType: Int, export: Boolean): WatermarkConfig {
            val showWatermark = isComplianceTip(showComplianceType)
            val text = if (export) getWatermarkText(showComplianceType) else " "
            val iconPath = if (watermarkType == 1) ClayJadeWatermark.getWatermarkAssetPath() else ""
            return WatermarkConfig(if (showWatermark) 1 else 0, text, iconPath)
        }

        /**
         * Passes watermark type -1, so the config never carries an icon path.
         */
        @JvmStatic
        fun createDefaultWatermarkConfig(showComplianceType: Int, export: Boolean): WatermarkConfig {
            return createWatermarkConfig(showComplianceType, -1, export)
        }

        /**
         * Types 1 and 2 both show a tip; isStrongComplianceTip singles out type 2.
         */
        @JvmStatic
        fun isComplianceTip(complianceTipType: Int): Boolean {
            return complianceTipType == 2 || complianceTipType == 1
        }

        /**
         * A null draft never has a tip; otherwise the draft's tip type is resolved through the
         * watermark manager.
         */
        @JvmStatic
        fun hasComplianceTip(aiDreamDraft: AiDreamDraft?): Boolean {
            if (aiDreamDraft == null) {
                return false
            } else {
                return isComplianceTip(getComplianceTipType(aiDreamDraft))
            }
        }

        /**
         * Each of these four getters reads a different field of the watermark manager and runs it
         * through the same mapping to a tip type.
         */
        @JvmStatic
        fun getFirstComplianceTipType(): Int {
            return getComplianceTipTypeByConfig(AICGWaterMaskManager.instance.aiExpansion)
        }

        @JvmStatic
        fun getSecondComplianceTipType(): Int {
            return getComplianceTipTypeByConfig(AICGWaterMaskManager.instance.profileFusion)
        }

        @JvmStatic
        fun getThirdComplianceTipType(): Int {
            return getComplianceTipTypeByConfig(AICGWaterMaskManager.instance.dimensionalCamera)
        }

        @JvmStatic
        fun getFourthComplianceTipType(): Int {
            return getComplianceTipTypeByConfig(AICGWaterMaskManager.instance.img2Img)
        }

        /**
         * Renders the scene so its longer side is 1600 px with the aspect ratio kept. A 1200x800
         * scene has ratio 1.5, giving 1600x1066 (1600 / 1.5 = 1066.67, truncated). A square scene
         * takes the else branch and gives 1600x1600. When sharing, runnableStart replaces the
         * loading dialog and the file goes to the temp directory; when saving, the dialog is shown
         * and the file goes to DCIM.
         */
        @JvmStatic
        fun renderAndSaveCreative(activity: Activity,
                                  sceneData: SceneData,
                                  share: Boolean,
                                  runnableStart: Runnable,
                                  runnableEnd: Consumer<Boolean>,
                                  showComplianceMode: Int,
                                  watermarkMode: Int,
                                  taskExtraData: List<MediaSaver.ExtraData>) {
            val ratio = sceneData.renderSize[0] * 1f / sceneData.renderSize[1]
            val targetWidth: Int
            val targetHeight: Int
            val targetMax = 1600
            if (ratio > 1f) {
                targetWidth = targetMax
                targetHeight = (targetMax / ratio).toInt()
            } else {
                targetWidth = (targetMax * ratio).toInt()
                targetHeight = targetMax
            }

            val aiDreamSaveLoadingDialog = LoadingDialog2(activity, object : LoadingDialog2.Listener {
                override fun onDismiss() {
                }

                override fun onCancel() {
                }
            })

            if (share) {
                runnableStart.run()
            } else {
                aiDreamSaveLoadingDialog.show()
            }

            val watermarkConfig = createWatermarkConfig(showComplianceMode, watermarkMode, true)
            val renderer = StaticTemplateExporter(sceneData, targetWidth, targetHeight, watermarkConfig)

            // The rendered bitmap is written on the IO dispatcher, and the result is handled back
            // on Main so the dialog, toast and share sheet run on the UI thread.
            renderer.runExport { bitmap ->
                CoroutineScope(Dispatchers.Main).launch {
                    // The millisecond timestamp in the file name keeps successive exports from
                    // overwriting one another.
                    val savePath = if (share) {
                        "${AppDirectories.getInstance().tempDir}creative_art-${System.currentTimeMillis()}.png"
                    } else {
                        "${AppDirectories.getInstance().dcimDir}creative_art-${System.currentTimeMillis()}.png"
                    }

                    val success = withContext(Dispatchers.IO) {
                        MediaSaver.saveBitmap(bitmap, savePath, taskExtraData)
                    }

                    // runnableEnd gets the result before any share sheet or dialog result is
                    // shown, on success and on failure alike.
                    runnableEnd.accept(success)

                    // A successful share opens the share sheet. Any failure marks the dialog as
                    // failed and, when sharing, also shows a toast. A successful save marks the
                    // dialog as done.
                    if (success && share) {
                        shareSavedFile(activity, savePath)
                    } else if (!success) {
                        aiDreamSaveLoadingDialog.showSaveResult(false)
                        if (share) {
                            ToastUtils.showToast("Error")
                        }
                    } else {
                        aiDreamSaveLoadingDialog.showSaveResult(true)
                    }
                }
            }
        }

        /**
         * Passes every argument unchanged to the template activity's opener.
         */
        @JvmStatic
        fun openCreativeTemplate(context: Context, aiDraftCreativeProject: AiDraftCreativeProject, customTemplate: CustomTemplate?, staticTemplate: StaticTemplate?, files: MutableList<String?>?, landscape: Boolean, source: Int) {
            CreativeStaticTemplateActivity.Companion.openCreativeTemplate(context, aiDraftCreativeProject, customTemplate, staticTemplate, files, landscape, source)
        }

        /**
         * Uses the draft style's watermarkType, or 0 when the draft or its style is null. A 0
         * becomes 2 when no VIP subscription is active. Example: a non-VIP user with no style gets
         * 2, a VIP user gets 0, and style type 1 stays 1 either way.
         */
        @JvmStatic
        fun getWatermarkType(aiDreamDraft: AiDreamDraft?): Int {
            val style = aiDreamDraft?.dreamStyle
            val rawType = style?.watermarkType ?: 0
            if (rawType == 0 && !BillingCatalog.isVipActive()) {
                return 2
            } else {
                return rawType
            }
        }

        /**
         * Only type 1 counts as the dream watermark, the same type for which createWatermarkConfig
         * adds the icon path.
         */
        @JvmStatic
        fun isDreamWatermarkType(watermarkType: Int): Boolean {
            return watermarkType == 1
        }

        @JvmStatic
        fun isDreamWatermark(aiDreamDraft: AiDreamDraft): Boolean {
            return isDreamWatermarkType(getWatermarkType(aiDreamDraft))
        }

        /**
         * Only tip type 2 counts as strong; type 1 shows a tip but not a strong one.
         */
        @JvmStatic
        fun isStrongComplianceTip(complianceTipType: Int): Boolean {
            return complianceTipType == 2
        }

        @JvmStatic
        fun hasStrongComplianceTip(aiDreamDraft: AiDreamDraft?): Boolean {
            if (aiDreamDraft == null) {
                return false
            } else {
                return isStrongComplianceTip(getComplianceTipType(aiDreamDraft))
            }
        }

        /**
         * Delegates the work to BitmapProcessor and returns its result unchanged, which may be
         * null.
         */
        fun processBitmap(srcBitmap: Bitmap): Bitmap? {
            return BitmapProcessor.process(srcBitmap)
        }

        /**
         * A display height of zero or less returns the source bitmap itself; any positive height
         * returns the processed copy from processBitmap.
         */
        fun prepareBitmap(srcBitmap: Bitmap, displayH: Int): Bitmap? {
            return if (displayH <= 0) {
                srcBitmap
            } else {
                srcBitmap.height
                processBitmap(srcBitmap)
            }
        }

        // Maps a watermark config constant to a compliance tip type: 2 -> 1, 3 -> 2, anything else -> 0.
        fun getComplianceTipTypeByConfig(aigcWatermarkConfigConstant: Int): Int {
            // When the compliance repository reports watermarks as disabled, every config constant
            // maps to 0, whatever its value.
            val isSyncTime = AppServices.getComplianceRepository().isWatermarkEnabled
            if (!isSyncTime) {
                return 0
            } else if (aigcWatermarkConfigConstant == 2) {
                return 1
            } else if (aigcWatermarkConfigConstant == 3) {
                return 2
            } else {
                return 0
            }
        }

        /**
         * Resolves the draft's model id through the watermark manager and maps it with
         * getComplianceTipTypeByConfig; a null draft gives 0.
         */
        @JvmStatic
        fun getComplianceTipType(aiDreamDraft: AiDreamDraft?): Int {
            if (aiDreamDraft == null) {
                return 0
            }
            val modelId = AICGWaterMaskManager.getInstance().resolveModelId(aiDreamDraft)
            return getComplianceTipTypeByConfig(modelId)
        }

        /**
         * Tip types 1 and 2 share one text; every other type gives an empty string.
         */
        @JvmStatic
        fun getWatermarkText(type: Int): String {
            if (type == 1 || type == 2) {
                return App.appContext.getString(R.string.generativepage_img_bottom_tag_text3)
            }
            return ""
        }

        /**
         * Draws the compliance text with its left edge at left, centred vertically in a band of
         * lineHeight starting at top. When a usable icon is given, it is drawn after the text and
         * a gap, also centred in the band.
         */
        fun drawWatermark(
            canvas: Canvas,
            left: Int,
            top: Int,
            iconBitmap: Bitmap?
        ) {
            textPaint.reset()
            textPaint.color = Color.parseColor("#FEFEFE")
            textPaint.setAlpha(0xBF)
            textPaint.textSize = DensityUtils.dp(12f).toFloat()
            // Always asks for type 1, so the drawn text is the compliance tag text.
            val tipText = getWatermarkText(1)
            textPaint.setShadowLayer(
                2f,
                1f,
                1f,
                Color.parseColor("#000000")
            )
            val fontMetrics = textPaint.fontMetricsInt
            // Puts the baseline so the text's font top and bottom sit evenly around the band's
            // centre. The halves use integer division. Example: lineHeight 60, top -33, bottom 9
            // gives 30 - (-16) - 4 = 42 px below top.
            val textY = top + (lineHeight / 2f - fontMetrics.top / 2 - fontMetrics.bottom / 2).toInt()
            canvas.drawText(tipText, left.toFloat(), textY.toFloat(), textPaint)
            // A null or recycled icon is skipped and only the text is drawn.
            if (iconBitmap != null && !iconBitmap.isRecycled) {
                val iconLeft = left + textPaint.measureText(tipText) + gap
                val iconTop = top + (lineHeight - iconSize) / 2f
                canvas.drawBitmap(iconBitmap, iconLeft, iconTop, null)
            }
        }

        /**
         * Returns null when the resource is not a BitmapDrawable. Otherwise it returns a new
         * square bitmap iconSize pixels on a side, at least 1, which the caller owns.
         */
        fun loadFinishMaskIcon(): Bitmap? {
            val drawable = App.appContext.resources.getDrawable(R.drawable.finish_mask_icon_hint)
            val sourceBitmap = (drawable as? BitmapDrawable)?.bitmap ?: return null
            val size = iconSize.coerceAtLeast(1)
            // The source bitmap is the resources' cached one, shared with every later
            // getDrawable, so it is left as it is; callers own only the returned bitmap.
            return Bitmap.createScaledBitmap(sourceBitmap, size, size, true)
        }

        /**
         * Repeats drawWatermark's paint setup exactly, so the measured text matches the drawn
         * text. The width is text plus gap plus iconSize, and it counts the icon even when a
         * caller draws none.
         */
        fun getWatermarkWidth(): Float {
            textPaint.reset()
            textPaint.color = Color.parseColor("#FEFEFE")
            textPaint.setAlpha(0xBF)
            textPaint.textSize = DensityUtils.dp(12f).toFloat()
            val tipText = getWatermarkText(1)
            textPaint.setShadowLayer(
                2f,
                1f,
                1f,
                Color.parseColor("#000000")
            )
            return textPaint.measureText(tipText) + gap + iconSize
        }

        /**
         * An empty path shares nothing; otherwise the file is handed to ShareHelper as an image.
         */
        private fun shareSavedFile(activity: Activity, path: String) {
            if (TextUtils.isEmpty(path)) {
                return
            }
            val shareHelper = ShareHelper(activity)
            shareHelper.shareFile(path, false, "image/*", null, "") {}
        }
    }
}
