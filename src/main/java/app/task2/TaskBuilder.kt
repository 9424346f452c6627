/*
 * Builds the TaskData records that describe image-generation jobs from artworks, styles, prompts
 * and input media, and derives follow-up jobs (micro draw, hires, face redraw, lineart hue redraw,
 * rerun) by copying an existing TaskData and replacing selected inputs. The artwork builders share
 * one pipeline: resolve a canvas aspect code, wrap the media in an ImageInput, derive a copied
 * DreamStyleItem from the configured style plus artwork overrides, fall back to the style's
 * default prompt, queue downloads for resources missing on disk, then pick the control-net weight
 * and mode. Free-prompt builders (buildPromptTask, buildAiDreamTask, buildPromptTaskForStyle,
 * buildStyleTask) all funnel into createDreamTaskData, which runs the same steps without an
 * artwork. The object keeps no mutable fields of its own; side effects go to the arguments it is
 * given, to user preferences in buildDraftExtraData, and to the style item passed to
 * buildQrCodeTask.
 */
package app.task2

import android.content.Context
import android.graphics.RectF
import android.text.TextUtils
import android.util.Log
import app.api.ServerConfig
import app.billing2.BillingCatalog
import com.dranonix.art.generator.App
import com.dranonix.art.generator.bean.AIGCTaskConstant
import com.dranonix.art.generator.bean.CropImageResultBean
import com.dranonix.art.generator.bean.aidream.AiDreamImageType
import com.dranonix.art.generator.bean.aidream.AiDreamProject
import com.dranonix.art.generator.bean.aidream.MvProject
import com.dranonix.art.generator.bean.aidream.QrCodeEditMessageType
import com.dranonix.art.generator.bean.aidream.extra.ArtPhotographyExtraData
import com.dranonix.art.generator.bean.aidream.extra.DraftTaskExtraData
import com.dranonix.art.generator.bean.aidream.extra.IpAdapterExtraData
import com.dranonix.art.generator.bean.aidream.extra.PostRenderDealData
import com.dranonix.art.generator.bean.aidream.extra.XmasHatExtraData
import com.dranonix.art.generator.bean.artwork.AiHairParams
import com.dranonix.art.generator.bean.artwork.Artwork
import com.dranonix.art.generator.bean.config.ControlModeItem
import com.dranonix.art.generator.bean.config.DemoMediaItem
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.bean.config.dream.IpAdapter
import com.dranonix.art.generator.bean.creativeTemplate.mv.MvTemplateData
import com.dranonix.art.generator.bean.creativeTemplate.mv.MvTemplateImage
import com.dranonix.art.generator.bean.incantation.IncantationWeightItem
import com.dranonix.art.generator.bean.inpaintedit.InpaintModeData
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.helper.UserPreferenceHelper
import com.dranonix.art.generator.helper.task.BodyStyleResolver
import com.dranonix.art.generator.manager.AiHairTemplateManager
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.manager.DetailEnhanceManager
import com.dranonix.art.generator.manager.ProjectManager
import com.dranonix.art.generator.manager.controlmode.ControlMode
import com.dranonix.art.generator.renderModel.RatioHelper
import com.dranonix.art.generator.repository.taskData.AIHairInput
import com.dranonix.art.generator.repository.taskData.AiExpandTaskData
import com.dranonix.art.generator.repository.taskData.ControlNetInput
import com.dranonix.art.generator.repository.taskData.DetectInput
import com.dranonix.art.generator.repository.taskData.DownloadResInput
import com.dranonix.art.generator.repository.taskData.DownloadResItem
import com.dranonix.art.generator.repository.taskData.ExtraArgsInput
import com.dranonix.art.generator.repository.taskData.FaceRedrawInput
import com.dranonix.art.generator.repository.taskData.HiresInput
import com.dranonix.art.generator.repository.taskData.ImageInput
import com.dranonix.art.generator.repository.taskData.InpaintEditInput
import com.dranonix.art.generator.repository.taskData.IpAdapterControlNetInput
import com.dranonix.art.generator.repository.taskData.IpAdapterParam
import com.dranonix.art.generator.repository.taskData.LineartTaskInput
import com.dranonix.art.generator.repository.taskData.MicroDrawInput
import com.dranonix.art.generator.repository.taskData.NormalControlNetInput
import com.dranonix.art.generator.repository.taskData.PhotographyControlNetInput
import com.dranonix.art.generator.repository.taskData.Prompt
import com.dranonix.art.generator.repository.taskData.PromptInput
import com.dranonix.art.generator.repository.taskData.QrCodeInput
import com.dranonix.art.generator.repository.taskData.QrcodeControlNetInput
import com.dranonix.art.generator.repository.taskData.TaskData
import com.dranonix.art.generator.utils.AppDirectories
import com.dranonix.art.generator.utils.BitmapUtil
import com.dranonix.art.generator.utils.RandomUtils
import com.dranonix.art.generator.vm.ArtworkViewModel2
import dream.preaction.ArtworkCropPolicy
import java.io.File

/**
 * Stateless helper utilities for building TaskData instances.
 *
 * 统一构造各种生图任务，包括：
 * - ArtWork built-in tasks
 * - MicroDraw (微绘) tasks
 * - Redraw tasks
 * - Style change tasks
 * - AI Dream tasks
 * - Expand tasks
 */
object TaskBuilder {

    // ============ Public API ============

    fun buildArtworkTask(context: Context, artwork: Artwork, media: Any?): TaskData =
        buildArtworkTaskInner(
            context,
            artwork,
            media,
            getArtworkTaskType(artwork)
        )

    /**
     * Builds an artwork task on a user image with an optional mask; task type defaults to 6 and
     * buildArtworkTaskForMedia calls it with 7. The image's width/height ratio is mapped to a
     * relative ratio code, and that single code serves both as the image's crop aspect and as the
     * extra-args result aspect, while the crop type field is then forced to 3. Unlike
     * buildArtworkTaskInner it queues no downloads, sets no adetailer flag and never uses an
     * ip-adapter control net.
     */
    fun buildMaskedImageTask(
        context: Context,
        artwork: Artwork,
        imagePath: String? = null,
        maskPath1: String? = null,
        taskType: Int = 6,
    ): TaskData {
        val displayPrompt = artwork.getDisplayPrompt(context)
        var usePrompt = artwork.usePrompt

        // The size array is read as [width, height]; multiplying by 1.0f forces float division, so
        // 1080x1920 gives 0.5625 instead of the integer 0 before RatioHelper picks the nearest
        // ratio code.
        val size = BitmapUtil.getImageSize(imagePath)
        val cropType: Int = RatioHelper.getRelativeRatioType(size[0] * 1.0f / size[1])

        val imageInput =
            buildImageInput(imagePath, cropType, artwork.denoising)
        // The mask is attached after construction because buildImageInput has no mask parameter;
        // passing null leaves the task unmasked.
        imageInput.maskPath = maskPath1
        // Overwrites whatever crop type the ImageInput constructor set for a plain path, so the
        // server treats the image with crop type 3 regardless of the ratio code computed above.
        imageInput.cropType = 3

        // Style resolution needs the image path because BodyStyleResolver can replace the
        // artwork's style with one chosen from the input file.
        val artworkDreamStyleItem: DreamStyleItem = buildDreamStyleItem(
            artwork, imageInput.imagePath
        )

        // Records whether the prompt comes from the style rather than the artwork; it is set
        // whenever the artwork yields no display prompt, even when the style then supplies text or
        // img2text instead of a default prompt.
        var isUseStyleItemDefaultPrompt = false
        // 未解析到有效提示词
        if (TextUtils.isEmpty(displayPrompt)) {
            // Only a style that neither runs img2text (mode 0) nor carries its own text hands its
            // default prompt over; otherwise usePrompt stays as the artwork left it and the
            // style's own prompt source is relied on.
            if (artworkDreamStyleItem.img2textMode == 0 && TextUtils.isEmpty(
                    artworkDreamStyleItem.text
                )
            ) {
                usePrompt = artworkDreamStyleItem.defaultPrompt
            }
            isUseStyleItemDefaultPrompt = true
        }
        // The display prompt slot is left empty here; only usePrompt travels with the task,
        // flagged as an artwork prompt.
        val promptInput = PromptInput(
            "",
            usePrompt,
            useStyleDefaultPrompt = isUseStyleItemDefaultPrompt,
            isArtworkPrompt = true
        )

        // Photography artworks get a control net assembled from their photography config; every
        // other artwork gets a NormalControlNetInput with its default values.
        val controlNetInput: ControlNetInput
        val photographyConfig: Artwork.PhotographyConfig? = artwork.photographyConfig
        if (photographyConfig == null) {
            controlNetInput = NormalControlNetInput()
        } else {
            // 摄影类绘图
            controlNetInput = buildPhotographyControlNet(photographyConfig)
        }
        val draftExtraData = buildDraftExtraData(artwork)
        // The sampler name is fixed for this path and the result aspect is the same ratio code
        // used for the crop aspect.
        val extraArgsInput = ExtraArgsInput(
            "DPM++ 2M Karras",
            cropType
        )
        val artworkTask = artwork.templateId
        // The generation mode is read from the resolved style item, which buildDreamStyleItem may
        // already have set to 0 for photography artworks or to the ip-adapter's mode.
        return TaskData(
            artworkDreamStyleItem,
            artworkDreamStyleItem.mode,
            artworkTask = artworkTask,
            draftTaskExtraData = draftExtraData,
            controlNetInput = controlNetInput,
            extraArgsInput = extraArgsInput,
            promptInput = promptInput,
            imageInput = imageInput,
            taskType = taskType
        )
    }

    /**
     * Same as buildMaskedImageTask with no mask and task type 7.
     */
    fun buildArtworkTaskForMedia(
        context: Context,
        artwork: Artwork,
        imagePath: String?,
    ): TaskData {
        return buildMaskedImageTask(context, artwork, imagePath, null, 7)
    }

    /**
     * Main artwork pipeline, used by buildArtworkTask and by buildMvTemplateTasks with a project
     * id as aiDraftId (-1 by default). The order matters: the canvas aspect feeds the ImageInput,
     * the ImageInput's path feeds style resolution, the style feeds the prompt fallback,
     * ip-adapter, downloads and control mode, and crop-policy overrides run last on the ImageInput
     * so they win over the aspect-based crop type.
     */
    fun buildArtworkTaskInner(
        context: Context,
        artwork: Artwork,
        media: Any?,
        taskType: Int,
        aiDraftId: Long = -1L,
    ): TaskData {
        // True only when the server enables the adetailer and the artwork is a person topic or has
        // an ip-adapter; head-icon templates are always excluded.
        val detailEnhanceUse = isAdetailerEnabledFor(artwork)
        var displayPrompt = artwork.getDisplayPrompt(context)
        var usePrompt = artwork.usePrompt
        // Returns -1 (free ratio) for ComfyUI artworks that come with media, 0 for demo and
        // control-mode items, a measured code for image paths and the artwork's configured ratio
        // code otherwise.
        val canvasAspect = resolveCanvasAspect(artwork, media)
        val imageInput = buildImageInput(media, canvasAspect, artwork.denoising)
        // Any concrete aspect selects crop type 3; the free-ratio code -1 leaves the crop type as
        // the ImageInput constructor set it.
        if (canvasAspect != -1) {
            imageInput.cropType = 3
        }
        // Crop policy is checked after the aspect rule and overrides it: a pre-action forces crop
        // type 4 with aspect 0, otherwise a fill-background-rect action forces crop type 0; the
        // pre-action check wins when both apply.
        if (ArtworkCropPolicy.shouldApplyPreAction(artwork)) {
            imageInput.cropType = 4
            imageInput.cropAspect = 0
        } else if (ArtworkCropPolicy.hasFillBgRectAction(artwork)) {
            imageInput.cropType = 0
        }
        // Must run after imageInput exists because the detected body style is read from
        // imageInput.imagePath.
        val dreamStyleItem = buildDreamStyleItem(artwork, imageInput.imagePath)
        val draftExtraData = buildDraftExtraData(artwork)
        val inpaintEditInput = buildInpaintEditInput(artwork)
        var isUseStyleItemDefaultPrompt = false
        // 未解析到有效提示词
        if (TextUtils.isEmpty(displayPrompt)) {
            if (dreamStyleItem.img2textMode == 0 && TextUtils.isEmpty(dreamStyleItem.text)) {
                displayPrompt = dreamStyleItem.defaultPrompt
                usePrompt = displayPrompt
            }
            isUseStyleItemDefaultPrompt = true
        }
        val promptInput = PromptInput(
            displayPrompt,
            usePrompt,
            useStyleDefaultPrompt = isUseStyleItemDefaultPrompt,
            isArtworkPrompt = true
        )
        // The artwork's own ip-adapter wins over the style's; the style may also carry one copied
        // in by buildDreamStyleItem.
        val ipAdapter = getIpAdapter(dreamStyleItem, artwork)
        // Downloads are queued only for files absent on disk at build time; a plain String path as
        // media adds nothing because addMediaDownload handles only demo and control-mode items.
        val downloadResInput = DownloadResInput()
        if (media != null) {
            addMediaDownload(downloadResInput, media)
        }
        // Queues the resources of the style's pre-action and post-action, and the ip-adapter
        // reference image, so the task runner can fetch them before drawing.
        addActionDownloads(dreamStyleItem, downloadResInput)
        if (ipAdapter != null) {
            addAdapterImageDownload(downloadResInput, ipAdapter.imageName)
        }
        // Replaces the crop aspect with the style's first supported ratio when the current one is
        // unsupported; the free-ratio code -1 is never replaced.
        applyStyleAspectRatio(imageInput, dreamStyleItem)
        // When the style's pre-action contains a fill_bg_rect action, its target ratio decides the
        // result aspect and the artwork-specific sampler and ratio rules are skipped.
        val extraArgsInput = buildExtraArgs(
            resultAspect = canvasAspect,
            artwork = artwork,
            dreamPreActionId = dreamStyleItem.preActionId
        )
        val controlWeight = getControlWeightForArtwork(artwork)
        // The Pose flag is true exactly when hyperMode is "Pose", so a Pose artwork always maps to
        // control model 0 on this path.
        val controlModel = mapHyperModeToCode(
            artwork.hyperMode,
            "Pose" == artwork.hyperMode,
            "lineart".equals(dreamStyleItem.stylesId, ignoreCase = true)
        )
        // For a model code of -1 or less the control weight becomes the image's denoising and the
        // mode comes from the style's tile mode; when an ip-adapter exists both are ignored and an
        // ip-adapter control net is returned instead.
        val controlNetInput = buildControlNetInput(
            controlModel,
            pickControlWeight(controlModel, controlWeight, imageInput.denoising),
            pickControlMode(controlModel, dreamStyleItem.tileModeString, artwork.postControlGuessMode),
            ipAdapter
        )
        // ipAdapterImage is the resource name whose download was queued above, or null without an
        // ip-adapter.
        return TaskData(
            dreamStyleItem,
            dreamStyleItem.mode,
            aiDraftId = aiDraftId,
            adetailerUse = detailEnhanceUse,
            artworkTask = artwork.templateId,
            draftTaskExtraData = draftExtraData,
            ipAdapterImage = ipAdapter?.imageName,
            controlNetInput = controlNetInput,
            extraArgsInput = extraArgsInput,
            promptInput = promptInput,
            downloadResInput = downloadResInput,
            imageInput = imageInput,
            inpaintEditInput = inpaintEditInput,
            taskType = taskType
        )
    }

    /**
     * Image-to-image artwork task with type 11: the ratio handling and prompt fallback match
     * buildMaskedImageTask, the ip-adapter comes only from the resolved style item, and no
     * downloads, draft extra data or inpaint input are attached.
     */
    fun buildArtworkImageTask(context: Context, artwork: Artwork, imagePath: String): TaskData {
        // Same test as isAdetailerEnabledFor but without its head-icon exclusion.
        val detailEnhanceUse = DetailEnhanceManager.isServerAdetailerEnabled() &&
            (isPersonTopic(artwork) || artwork.ipAdapter != null)
        val displayPrompt = artwork.getDisplayPrompt(context)
        var usePrompt = artwork.usePrompt
        val size = BitmapUtil.getImageSize(imagePath)
        val cropType: Int = RatioHelper.getRelativeRatioType(size[0] * 1.0f / size[1])
        val imageInput = buildImageInput(imagePath, cropType, artwork.denoising)
        imageInput.cropType = 3
        val dreamStyleItem = buildDreamStyleItem(artwork, imageInput.imagePath)
        var isUseStyleItemDefaultPrompt = false
        // 未解析到有效提示词
        if (TextUtils.isEmpty(displayPrompt)) {
            if (dreamStyleItem.img2textMode == 0 && TextUtils.isEmpty(dreamStyleItem.text)) {
                usePrompt = dreamStyleItem.defaultPrompt
            }
            isUseStyleItemDefaultPrompt = true
        }
        val promptInput = PromptInput(
            "",
            usePrompt,
            useStyleDefaultPrompt = isUseStyleItemDefaultPrompt,
            isArtworkPrompt = true
        )
        // buildDreamStyleItem copies artwork.ipAdapterForStyle into the style item when the
        // artwork has an ip-adapter, so ip-adapter artworks still reach the ip-adapter control net
        // here.
        val ipAdapter = dreamStyleItem.ipAdapter
        val extraArgsInput = ExtraArgsInput("DPM++ 2M Karras", cropType)
        val controlWeight = getControlWeightForArtwork(artwork)
        // Both flags are false, so "Pose" maps to 1 and "Lineart" to 5 on this path.
        val controlModel = mapHyperModeToCode(artwork.hyperMode, false, false)
        val controlNetInput = buildControlNetInput(
            controlModel,
            pickControlWeight(controlModel, controlWeight, imageInput.denoising),
            pickControlMode(controlModel, dreamStyleItem.tileModeString, artwork.postControlGuessMode),
            ipAdapter
        )
        return TaskData(
            dreamStyleItem,
            dreamStyleItem.mode,
            adetailerUse = detailEnhanceUse,
            artworkTask = artwork.templateId,
            controlNetInput = controlNetInput,
            extraArgsInput = extraArgsInput,
            promptInput = promptInput,
            imageInput = imageInput,
            taskType = 11
        )
    }

    /**
     * Object-removal task of type 20 on a no-style item: the first mask marks what to remove and
     * the protect mask is passed as maskPath2; crop type 0 and result aspect -1 leave sizing to
     * the defaults.
     */
    fun buildRemoveObjectTask(
        path: String,
        maskPath: String,
        maskProtectPath: String,
    ): TaskData {
        val imageInput = ImageInput(
            path,
            cropType = 0,
            maskPath = maskPath,
            maskPath2 = maskProtectPath
        )
        val item = DreamStyleItem.createNoStyleItem()
        // The styles id and draw tool are the only style fields set; everything else keeps the
        // no-style defaults.
        item.stylesId = "ud_remove_manual"
        item.drawTool = 1
        val controlNetInput = NormalControlNetInput()

        // taskChannel use default
        val extraArgsInput = ExtraArgsInput(
            resultAspect = -1
        )
        return TaskData(
            item,
            controlNetInput = controlNetInput,
            extraArgsInput = extraArgsInput,
            imageInput = imageInput,
            taskType = 20
        )
    }

    /**
     * Hair-dye task of type 18; colorValue -1 is the default when no explicit color value is
     * given.
     */
    fun buildHairDyeTask(
        hairBeanTemplateId: String,
        styleId: String,
        colorId: String,
        path: String,
        colorValue: Int = -1,
        prompt: String? = null,
        userMaskPath: String? = null,
    ): TaskData {
        val imageInput =
            ImageInput(path, cropType = 0)
        val styleItem = DreamStyleItem.createNoStyleItem()
        styleItem.stylesId = styleId
        styleItem.drawTool = 1 // AI发型绘图工具

        val controlNetInput = NormalControlNetInput()

        // taskChannel use default
        val extraArgsInput = ExtraArgsInput(
            resultAspect = -1
        )

        // A null prompt becomes an empty string for PromptInput, while AIHairInput below receives
        // the prompt as passed, possibly null.
        val promptInput = PromptInput(
            prompt ?: ""
        )

        val aiHairInput =
            AIHairInput(hairBeanTemplateId, colorId, colorValue, prompt, userMaskPath)

        // DetectInput(true) requests detection on the input photo for hair tasks, unlike
        // createDreamTaskData, which turns detection off.
        val detectInput = DetectInput(true)
        return TaskData(
            styleItem,
            controlNetInput = controlNetInput,
            extraArgsInput = extraArgsInput,
            promptInput = promptInput,
            detectInput = detectInput,
            imageInput = imageInput,
            aiHairInput = aiHairInput,
            taskType = 18
        )
    }

    /**
     * Hairstyle task of type 19; identical to buildHairDyeTask except that the color id is empty
     * and no color value is passed.
     */
    fun buildHairStyleTask(
        hairBeanTemplateId: String,
        styleId: String,
        path: String,
        prompt: String? = null,
        userMaskPath: String? = null,
    ): TaskData {
        val imageInput =
            ImageInput(path, cropType = 0)
        val styleItem = DreamStyleItem.createNoStyleItem()
        styleItem.stylesId = styleId
        styleItem.drawTool = 1 // AI发型绘图工具

        val controlNetInput = NormalControlNetInput()

        // taskChannel use default
        val extraArgsInput = ExtraArgsInput(
            resultAspect = -1
        )

        val promptInput = PromptInput(
            prompt ?: ""
        )

        val aiHairInput =
            AIHairInput(hairBeanTemplateId, "", prompt = prompt, userMaskPath = userMaskPath)

        val detectInput = DetectInput(true)
        return TaskData(
            styleItem,
            controlNetInput = controlNetInput,
            extraArgsInput = extraArgsInput,
            promptInput = promptInput,
            detectInput = detectInput,
            imageInput = imageInput,
            aiHairInput = aiHairInput,
            taskType = 19
        )
    }

    /**
     * Chooses the dye task only when params are present and report a dye; every other case,
     * including null params, builds a hairstyle task, with an empty style id when params are null.
     */
    fun buildAiHairTask(aiHairParams: AiHairParams?, path: String): TaskData {
        if (aiHairParams != null && aiHairParams.isHairDye()) {
            // The template id lookup is made with the same params in both branches; a missing
            // style or color id becomes an empty string.
            val hairBeanTemplateId = AiHairTemplateManager.findTemplateId(aiHairParams)
            val styleId = aiHairParams.styleId ?: ""
            val colorId = aiHairParams.colorId ?: ""
            return buildHairDyeTask(
                hairBeanTemplateId,
                styleId,
                colorId,
                path
            )
        }
        val hairBeanTemplateId = AiHairTemplateManager.findTemplateId(aiHairParams)
        val styleId = aiHairParams?.styleId ?: ""
        return buildHairStyleTask(
            hairBeanTemplateId,
            styleId,
            path
        )
    }

    /**
     * Expand task without a source rectangle; the null rect is passed straight to
     * AiExpandTaskData.
     */
    fun buildExpandTask(
        path: String,
        expandType: Int,
        ratioTypeCode: Int,
        scaleTypeCode: Int,
    ): AiExpandTaskData {
        return buildExpandTaskWithRect(path, expandType, ratioTypeCode, scaleTypeCode, null)
    }

    /**
     * Wraps the expand arguments unchanged; srcNormalizedRectInExpand may be null.
     */
    fun buildExpandTaskWithRect(
        path: String,
        expandType: Int,
        ratioTypeCode: Int,
        scaleTypeCode: Int,
        srcNormalizedRectInExpand: RectF?,
    ): AiExpandTaskData {
        return AiExpandTaskData(path, expandType, ratioTypeCode, scaleTypeCode, srcNormalizedRectInExpand)
    }

    /**
     * Text-to-image task for a chosen style with task type 0 and channel 0. A styles id containing
     * "sdxl_logodesign" uses canvas aspect 0, any other uses 4.
     */
    fun buildPromptTaskForStyle(
        dreamStyle: DreamStyleItem,
        promptStr: String,
        incantationWeightItems: List<IncantationWeightItem>?,
    ): TaskData {
        val prompt = Prompt(promptStr, "")
        val stylesId = dreamStyle.stylesId
        val canvasAspect = if (stylesId.contains("sdxl_logodesign")) 0 else 4
        return buildAiDreamTask(
            prompt,
            canvasAspect = canvasAspect,
            taskDreamStyleItem = dreamStyle,
            isAdetaillerUse = DetailEnhanceManager.isServerAdetailerEnabled() &&
                DetailEnhanceManager.isFaceDetailEnabled(),
            taskChannel = 0,
            incantationWeightItems = incantationWeightItems,
            taskType = 0
        )
    }

    /**
     * Lineart task of type 4. taskChannel defaults to 2 when the new billing channel is enabled,
     * else 0, and is evaluated at each call.
     */
    fun buildLineartTask(
        prompt: Prompt,
        media: Any?,
        canvasAspect: Int,
        denoising: Float = 0.6f,
        taskDreamStyleItem: DreamStyleItem,
        controlWeight: Float,
        isUseStyleItemDefaultPromp: Boolean,
        lineartTaskType: Int,
        useHuePrompt: Boolean,
        lineartTaskHuePrompt: String,
        lineartTaskDreamStyleItem: DreamStyleItem?,
        lineartTaskSteps: Int,
        aiDraftId: Long,
        redrawLineartHueAiDraftId: Long,
        taskChannel: Int = if (BillingCatalog.isNewChannelEnabled()) 2 else 0,
    ): TaskData {
        // Works on a copy so the blocked-word change below does not alter the caller's style item.
        val dreamStyleItem = taskDreamStyleItem.copyDreamStyleItem()
        val generateType = dreamStyleItem.mode
        val detailEnhanceUse: Boolean =
            DetailEnhanceManager.isServerAdetailerEnabled()

        // Mode 3 when the hue prompt is used, else 2; both are above -1, so pickControlWeight
        // keeps the given controlWeight instead of the denoising.
        val controlMode = if (useHuePrompt) 3 else 2
        // Blocked words are added only for the first step (steps 0) of lineart type 0.
        if (lineartTaskType == 0 && lineartTaskSteps == 0) {
            dreamStyleItem.blockedWords = AIGCTaskConstant.getLineartDraftBlockedWords()
        }

        // 重绘色彩提示词 默认添加
        val lineartHuePrompt: String =
            if (lineartTaskType == 0 && TextUtils.isEmpty(lineartTaskHuePrompt))
                // Type 0 falls back to the built-in hue prompt when none is given; other types
                // keep the given string even if empty.
                PRODUCT_LINEART_HUE_PROMPT else lineartTaskHuePrompt

        // 已有翻译好的提示词时直接使用
        val isUseTranslatePrompt =
            redrawLineartHueAiDraftId != -1L && !TextUtils.isEmpty(prompt.translatePrompt)

        val promptInput = PromptInput(
            prompt.prompt,
            prompt.translatePrompt,
            if (isUseTranslatePrompt) prompt.translatePrompt else "",
            useStyleDefaultPrompt = isUseStyleItemDefaultPromp
        )

        val lineartTaskInput = LineartTaskInput(
            lineartTaskType,
            lineartTaskDreamStyleItem,
            redrawLineartHueAiDraftId,
            lineartTaskSteps,
            useHuePrompt,
            lineartHuePrompt
        )

        val downloadResInput = DownloadResInput()
        if (media != null) {
            addMediaDownload(downloadResInput, media)
        }

        // 图片输入
        val imageInput = buildImageInput(media, canvasAspect, denoising)

        // pickControlMode with modes 2 or 3 and a null guess mode always returns "Balanced".
        val controlNetInput = buildControlNetInput(
            controlMode,
            pickControlWeight(controlMode, controlWeight, imageInput.denoising),
            pickControlMode(controlMode, dreamStyleItem.tileModeString, null)
        )

        val extraArgsInput = buildExtraArgs(resultAspect = canvasAspect)

        return TaskData(
            dreamStyleItem,
            generateType,
            aiDraftId = aiDraftId,
            adetailerUse = detailEnhanceUse,
            taskChannel = taskChannel,
            controlNetInput = controlNetInput,
            extraArgsInput = extraArgsInput,
            promptInput = promptInput,
            downloadResInput = downloadResInput,
            imageInput = imageInput,
            lineartTaskInput = lineartTaskInput,
            taskType = 4
        )
    }

    /**
     * Derives the hue redraw step from a finished lineart task: image path swapped for the given
     * one with its original ratio kept, img2txt stored as the hue prompt source, steps set to 1
     * and hue prompt switched on.
     */
    fun buildRedrawTask(
        taskData: TaskData,
        imagePath: String?,
        redrawLineartHueAiDraftId: Long,
        img2txt: String,
    ): TaskData {
        val newPromptInput =
            taskData.promptInput.copy(hueImg2txt = img2txt, isArtworkPrompt = true)

        val imageInput = taskData.imageInput.copy(
            imagePath = imagePath,
            keepOriginRatio = true
        )

        val controlNetInput: ControlNetInput
        val controlNetInput1 = taskData.controlNetInput
        // Only a NormalControlNetInput carries a weight to reuse; it is rebuilt as mode 3 with
        // that weight. pickControlMode(3, ..., null) always returns "Balanced", so the lineart
        // style's tile mode is not consulted. Any other control net is replaced by a default
        // NormalControlNetInput.
        if (controlNetInput1 is NormalControlNetInput) {
            val controlWeight1 = controlNetInput1.controlWeight
            val lineartTaskDreamStyleItem = taskData.lineartTaskInput.lineartTaskDreamStyleItem
            controlNetInput = buildControlNetInput(
                3,
                controlWeight1,
                pickControlMode(3, lineartTaskDreamStyleItem?.tileModeString, null),
                null
            )
        } else {
            controlNetInput = NormalControlNetInput()
        }

        val lineartTaskInput = taskData.lineartTaskInput.copy(
            redrawLineartHueAiDraftId = redrawLineartHueAiDraftId,
            lineartTaskSteps = 1,
            useHuePrompt = true
        )

        // The lineart-specific style, when present, replaces the task's style for the redraw.
        val styleItem =
            taskData.lineartTaskInput.lineartTaskDreamStyleItem
                ?: taskData.dreamStyleItem
        return taskData.copy(
            dreamStyleItem = styleItem,
            aiDraftId = if (redrawLineartHueAiDraftId == -1L) taskData.aiDraftId else -1L,
            controlNetInput = controlNetInput,
            promptInput = newPromptInput,
            imageInput = imageInput,
            lineartTaskInput = lineartTaskInput,
        )
    }

    /**
     * Style-transfer task of type 1 with an empty prompt and the style's default prompt flag set.
     * A crop result supplies its crop path and crop ratio; a cropped demo item supplies its
     * cropped path and aspect; an uncropped demo item stays an item, so its task image path is
     * used and its download queued, but its croppedAspectType is still used as the aspect; any
     * other media uses aspect 0.
     */
    fun buildStyleTask(
        media: Any?,
        styleId: String,
    ): TaskData {
        var inputMedia = media
        val artworkTaskDreamStyleItem =
            ConfigManager2.getInstance().getStyleItemById(styleId)
        val prompt = Prompt("", "")
        val isClipCropTask =
            media is CropImageResultBean
        if (isClipCropTask) {
            inputMedia = (media as CropImageResultBean).cropImagePath
        } else if (media is DemoMediaItem) {
            if (media.isCroppedDemo) {
                inputMedia = media.croppedImagePath
            }
        }

        val cropAspect: Int
        if (isClipCropTask) {
            cropAspect = (media as CropImageResultBean).cropRatio
        } else if (media is DemoMediaItem) {
            cropAspect = media.croppedAspectType
        } else {
            cropAspect = 0
        }

        // Channel 2 when the new billing channel is enabled, else 0.
        val taskChannel = if (BillingCatalog.isNewChannelEnabled()) 2 else 0
        return buildPromptTask(
            prompt,
            inputMedia,
            cropAspect,
            taskDreamStyleItem = artworkTaskDreamStyleItem,
            isUseStyleItemDefaultPromp = true,
            controlMode = -1,
            controlWeight = 1.0f,
            controlGuessMode = "Balanced",
            taskChannel = taskChannel,
            taskType = 1
        )
    }

    /**
     * Prompt-task entry point: forwards to createDreamTaskData with seed -1, usePromptId 0 and no
     * image type. Default arguments that read DetailEnhanceManager are evaluated at each call.
     */
    fun buildPromptTask(
        prompt: Prompt,
        media: Any? = null,
        canvasAspect: Int,
        denoising: Float = 0.6f,
        taskDreamStyleItem: DreamStyleItem,
        isUseStyleItemDefaultPromp: Boolean = false,
        passImageCensor: Boolean = false,
        controlMode: Int = -1,
        controlWeight: Float = 1.0f,
        img2txt: String? = null,
        img2txtDisplay: String? = null,
        controlGuessMode: String = "Balanced",
        aiDraftId: Long = -1L,
        isAdetaillerUse: Boolean = DetailEnhanceManager.isServerAdetailerEnabled(),
        detailEnhanceUse: Boolean = DetailEnhanceManager.isDetailEnhanceEnabled(),
        detailEnhanceLevel: Int = 0,
        taskChannel: Int = 0,
        incantationWeightItems: List<IncantationWeightItem>? = null,
        taskType: Int,
    ): TaskData = createDreamTaskData(
        prompt,
        media,
        canvasAspect,
        denoising,
        taskDreamStyleItem,
        isUseStyleItemDefaultPromp,
        controlGuessMode,
        controlMode,
        controlWeight,
        img2txt,
        img2txtDisplay,
        passImageCensor,
        aiDraftId,
        isAdetaillerUse,
        detailEnhanceUse,
        -1L,
        0,
        null,
        taskChannel,
        detailEnhanceLevel,
        incantationWeightItems,
        taskType
    )

    /**
     * AI Dream entry point: like buildPromptTask but always passes false for the
     * style-default-prompt and image-censor flags and lets the caller set seed, usePromptId and
     * image type.
     */
    fun buildAiDreamTask(
        prompt: Prompt,
        media: Any? = null,
        canvasAspect: Int = 0,
        denoising: Float = 0.6f,
        taskDreamStyleItem: DreamStyleItem,
        controlGuessMode: String = "Balanced",
        controlMode: Int = -1,
        controlWeight: Float = 1.0f,
        img2txt: String? = null,
        img2txtDisplay: String? = null,
        aiDraftId: Long = -1L,
        isAdetaillerUse: Boolean = DetailEnhanceManager.isServerAdetailerEnabled(),
        detailEnhanceUse: Boolean = DetailEnhanceManager.isDetailEnhanceEnabled(),
        seed: Long = -1L,
        usePromptId: Int = 0,
        aiDreamImageType: AiDreamImageType? = null,
        detailEnhanceLevel: Int = 0,
        taskChannel: Int = 0,
        incantationWeightItems: List<IncantationWeightItem>? = null,
        taskType: Int,
    ): TaskData = createDreamTaskData(
        prompt,
        media,
        canvasAspect,
        denoising,
        taskDreamStyleItem,
        false,
        controlGuessMode,
        controlMode,
        controlWeight,
        img2txt,
        img2txtDisplay,
        false,
        aiDraftId,
        isAdetaillerUse,
        detailEnhanceUse,
        seed,
        usePromptId,
        aiDreamImageType,
        taskChannel,
        detailEnhanceLevel,
        incantationWeightItems,
        taskType
    )

    /**
     * Derives a micro-draw task from an existing one: the extra args get a fresh random variation
     * seed on every call, and the copy gets a reset draft id, the given seed and a resolved
     * channel.
     */
    fun buildMicroDrawTask(
        taskData: TaskData,
        variationStrength: Float,
        microPreImagePath: String,
        seeds: Long,
    ): TaskData {
        val microDrawInput = MicroDrawInput(variationStrength, microPreImagePath)
        val microDrawTaskData = taskData.copy(
            extraArgsInput = taskData.extraArgsInput.copy(
                variationSeed = randomVariationSeed()
            ),
            microDrawInput = microDrawInput
        )
        // These fields are set on the returned copy after construction, since copy() here only
        // replaces extraArgsInput and microDrawInput.
        microDrawTaskData.aiDraftId = -1L
        microDrawTaskData.seed = seeds
        microDrawTaskData.taskChannel = resolveTaskChannel(taskData)
        return microDrawTaskData
    }

    /**
     * Hires task of type 17 built from the previous result image. The sub-seed strength comes from
     * the micro-draw input for new micro-draw tasks and is 0 otherwise, and an existing variation
     * seed is kept so the upscale follows the same variation.
     */
    fun buildHiresTask(taskData: TaskData, lastTaskResultImagePath: String?): TaskData {
        val hiresInput =
            HiresInput(lastTaskResultImagePath, getSubSeedStrength(taskData))
        return taskData.copy(
            aiDraftId = -1L,
            taskChannel = resolveTaskChannel(taskData),
            extraArgsInput = taskData.extraArgsInput.copy(
                variationSeed = resolveVariationSeed(taskData)
            ),
            hiresDrawInput = hiresInput,
            taskType = 17
        )
    }

    /**
     * Face-redraw task of type 3: the source image is redrawn with mode 4, adetailer forced on,
     * the given seed, a reset draft id and a default control net.
     */
    fun buildFaceRedrawTask(
        taskData: TaskData,
        srcPath: String,
        seeds: Long,
        controlModeName: String?,
    ): TaskData {
        // Keeps the previous crop aspect and sets crop type 0; the remaining positional values are
        // passed as fixed constants.
        val imageInput = ImageInput(
            srcPath,
            taskData.imageInput.cropAspect,
            0,
            true,
            0.4f
        )

        // The result aspect is recomputed from the source image's own width and height, and
        // keepOriginRatio is set so the output matches that image.
        val imageSize = BitmapUtil.getImageSize(srcPath)
        val extraArgsInput = taskData.extraArgsInput.copy(
            resultAspect = AiDreamProject.getCropType(imageSize[0], imageSize[1]),
            keepOriginRatio = true
        )

        val controlNetInput = NormalControlNetInput()
        val styleItem: DreamStyleItem
        // Lineart type 0 tasks switch to their lineart-specific style when one exists; all other
        // tasks keep their style.
        if (taskData.lineartTaskInput.lineartTaskType == 0) {
            val lineartTaskDreamStyleItem =
                taskData.lineartTaskInput.lineartTaskDreamStyleItem
            styleItem = lineartTaskDreamStyleItem ?: taskData.dreamStyleItem
        } else {
            styleItem = taskData.dreamStyleItem
        }
        // A default LineartTaskInput replaces the old one so the face redraw carries no lineart
        // step settings.
        val lineartTaskInput = LineartTaskInput()
        val faceRedrawInput = FaceRedrawInput(controlModeName)
        return taskData.copy(
            dreamStyleItem = styleItem,
            seed = seeds,
            aiDraftId = -1L,
            adetailerUse = true,
            mode = 4,
            taskChannel = resolveTaskChannel(taskData),
            controlNetInput = controlNetInput,
            extraArgsInput = extraArgsInput,
            imageInput = imageInput,
            lineartTaskInput = lineartTaskInput,
            faceRedrawInput = faceRedrawInput,
            taskType = 3
        )
    }

    /**
     * Lineart operation task of type 4 for an artwork; the category found for the artwork decides
     * the lineart type: "LINEART_3D" or "LINEART_COLOR" give type 2 with hue prompt on,
     * "LINEART_OP" gives 1, anything else -1 with hue off. An explicit dreamStyleItem replaces the
     * one derived from the artwork.
     */
    fun buildLineartOpTask(
        context: Context,
        artwork: Artwork,
        media: Any,
        lineartOpPrompt: String?,
        dreamStyleItem: DreamStyleItem?,
        draftId: Long,
    ): TaskData {
        val category =
            ArtworkViewModel2.getInstance().findCategoryOfArtwork(artwork)
        var displayPrompt = artwork.getDisplayPrompt(context)
        var usePrompt = artwork.usePrompt

        val canvasAspect = resolveCanvasAspect(artwork, media)

        val imageInput =
            buildImageInput(media, canvasAspect, artwork.denoising)
        // Crop type 3 is forced regardless of the aspect; buildArtworkTaskInner leaves it
        // untouched for aspect -1.
        imageInput.cropType = 3

        val styleItem: DreamStyleItem =
            dreamStyleItem ?: buildDreamStyleItem(artwork, imageInput.imagePath)
        var isUseStyleItemDefaultPrompt = false
        // 未解析到有效提示词
        if (TextUtils.isEmpty(displayPrompt)) {
            if (styleItem.img2textMode == 0 && TextUtils.isEmpty(styleItem.text)) {
                displayPrompt = styleItem.defaultPrompt
                usePrompt = displayPrompt
            }
            isUseStyleItemDefaultPrompt = true
        }
        var hueStylePrompt = ""
        // An explicit operation prompt replaces the display prompt and clears usePrompt, after the
        // style fallback has run.
        if (lineartOpPrompt != null) {
            displayPrompt = lineartOpPrompt
            usePrompt = ""
        }
        // The hue prompt comes from the style found for the artwork; when none is found it stays
        // empty.
        val hueDreamStyle = ConfigManager2.getInstance().findStyleItemByArtwork(artwork)
        if (hueDreamStyle != null) {
            hueStylePrompt = hueDreamStyle.stylePrompt
        }

        val isLineart3d = "LINEART_3D" == category
        var lineartTaskType = 2
        val isColorChange: Boolean
        if (isLineart3d || "LINEART_COLOR" == category) {
            isColorChange = true
        } else {
            lineartTaskType = if ("LINEART_OP" == category) 1 else -1
            isColorChange = false
        }
        // Color-change tasks without a style hue prompt fall back to the built-in hue prompt;
        // other tasks keep the style's hue prompt, possibly empty.
        val huePrompt =
            if (isColorChange && TextUtils.isEmpty(hueStylePrompt)) PRODUCT_LINEART_HUE_PROMPT else hueStylePrompt
        // img2text is requested only when the prompt fell back to the style and that style runs
        // img2text.
        val useImg2txt = isUseStyleItemDefaultPrompt && styleItem.img2textMode != 0
        // isArtworkPrompt is true for a null or empty operation prompt.
        val isArtworkPrompt = TextUtils.isEmpty(lineartOpPrompt)
        val promptInput = PromptInput(
            displayPrompt,
            usePrompt,
            needImg2TxtPrompt = useImg2txt,
            useStyleDefaultPrompt = isUseStyleItemDefaultPrompt,
            isArtworkPrompt = isArtworkPrompt
        )

        val lineartTaskInput = LineartTaskInput(
            lineartTaskType,
            useHuePrompt = isColorChange,
            lineartTaskHuePrompt = huePrompt
        )

        val detailEnhanceUse: Boolean =
            DetailEnhanceManager.isServerAdetailerEnabled() && isPersonTopic(artwork)

        val controlWeight: Float = getControlWeightForArtwork(artwork)
        val controlMode = mapHyperModeToCode(
            artwork.hyperMode,
            false,
            "lineart".equals(styleItem.stylesId, ignoreCase = true)
        )
        val guessMode = pickControlMode(
            controlMode,
            styleItem.tileModeString,
            artwork.postControlGuessMode
        )
        // Built directly rather than through pickControlWeight, so even a mode of -1 keeps the
        // artwork's control weight instead of the denoising, and no ip-adapter control net is
        // used.
        val controlNetInput = NormalControlNetInput(controlMode, guessMode, controlWeight)

        val downloadResInput = DownloadResInput()
        // media is non-null here, so the media download check always runs.
        addMediaDownload(downloadResInput, media)
        addActionDownloads(styleItem, downloadResInput)

        val extraArgsInput =
            buildExtraArgs(resultAspect = canvasAspect)

        return TaskData(
            styleItem,
            styleItem.mode,
            aiDraftId = draftId,
            adetailerUse = detailEnhanceUse,
            artworkTask = artwork.templateId,
            controlNetInput = controlNetInput,
            extraArgsInput = extraArgsInput,
            promptInput = promptInput,
            downloadResInput = downloadResInput,
            imageInput = imageInput,
            lineartTaskInput = lineartTaskInput,
            taskType = 4
        )
    }

    /**
     * QR code task of type 5 with mode 1, adetailer on, the "Euler a" sampler and no input image.
     */
    fun buildQrCodeTask(
        prompt: Prompt,
        canvasAspect: Int,
        taskDreamStyleItem: DreamStyleItem,
        isUseStyleItemDefaultPromp: Boolean,
        aiDraftId: Long,
        qrCodeEditMessageType: QrCodeEditMessageType,
        artwork: Artwork?,
        taskChannel: Int,
        incantationWeightItems: List<IncantationWeightItem>?,
    ): TaskData {
        // Sets mode 1 on the passed style item itself, so the caller's object is changed as well
        // as the task.
        taskDreamStyleItem.mode = 1

        val promptInput = PromptInput(
            prompt.prompt,
            prompt.translatePrompt,
            incantationWeightItems = incantationWeightItems,
            useStyleDefaultPrompt = isUseStyleItemDefaultPromp
        )

        // No media is given, so only the aspect is set; passImageCensor is set on this empty
        // input.
        val imageInput = buildImageInput(canvasAspect = canvasAspect)
        imageInput.passImageCensor = true

        val controlNetInput: ControlNetInput =
            QrcodeControlNetInput()

        // Without an artwork or pre-action id, buildExtraArgs returns the given sampler and aspect
        // unchanged.
        val extraArgsInput = buildExtraArgs("Euler a", canvasAspect)

        val qrCodeInput = QrCodeInput(qrCodeEditMessageType)

        return TaskData(
            taskDreamStyleItem,
            1,
            aiDraftId = aiDraftId,
            adetailerUse = true,
            artworkTask = artwork?.templateId,
            taskChannel = taskChannel,
            controlNetInput = controlNetInput,
            extraArgsInput = extraArgsInput,
            promptInput = promptInput,
            imageInput = imageInput,
            qrCodeInput = qrCodeInput,
            taskType = 5
        )
    }

    /**
     * Duplicates a task; with newDraft the copy's draft id and seed are reset to -1, otherwise
     * they are kept.
     */
    fun copyTaskData(taskData: TaskData, newDraft: Boolean): TaskData {
        val copyData = taskData.copy()
        if (newDraft) {
            copyData.aiDraftId = -1L
            copyData.seed = -1L
        }
        return copyData
    }

    /**
     * Rebuilds a task for a rerun with a new draft id and seed, and optionally new media, aspect
     * or mask. The mask rule: an explicit maskPath1 always wins; without one, the old mask is kept
     * only when no new media is given, so new media without a mask ends unmasked.
     */
    fun rebuildTaskData(
        taskData: TaskData,
        aiDraftId: Long,
        seed: Long,
        media: Any?,
        cropAspect: Int?,
        maskPath1: String?,
    ): TaskData {
        // A null cropAspect keeps the previous image crop aspect.
        val imageCropAspect = cropAspect ?: taskData.imageInput.cropAspect
        var userUIMaskPath: String? = null
        val maskPath: String? = maskPath1
            ?: if (media == null) taskData.imageInput.maskPath else null
        val imageInput: ImageInput
        if (media != null) {
            // New media gets a fresh ImageInput with the old denoising, losing any other fields of
            // the previous one.
            imageInput = buildImageInput(
                media,
                imageCropAspect,
                taskData.imageInput.denoising
            )
            imageInput.maskPath = maskPath
        } else {
            imageInput = taskData.imageInput.copy(maskPath = maskPath)
        }
        var item: DreamStyleItem = taskData.dreamStyleItem
        val artworkTask = taskData.artworkTask
        // A null template id is looked up as an empty string; when an artwork is found its style
        // is re-derived for the new image path, otherwise the old style is kept.
        val artwork =
            ArtworkViewModel2.getInstance().findArtworkByTemplateId(artworkTask ?: "")
        if (artwork != null) {
            item = buildDreamStyleItem(artwork, imageInput.imagePath)
        }

        val resultAspect = cropAspect ?: taskData.extraArgsInput.resultAspect
        // The sampler and pre-action rule are carried over, but no artwork is passed, so head-icon
        // and txt2img ratio and sampler overrides are not reapplied.
        val extraArgsInput =
            buildExtraArgs(taskData.extraArgsInput.sampler, resultAspect, null, item.preActionId)
        val taskChannel = resolveTaskChannel(taskData)
        val inpaintEditInput = taskData.inpaintEditInput
        val newInpaintEditInput: InpaintEditInput?
        if (inpaintEditInput != null) {
            if (media == null) {
                userUIMaskPath = taskData.inpaintEditInput?.userUIMaskPath
            }
            newInpaintEditInput = inpaintEditInput.copy(userUIMaskPath = userUIMaskPath)
        } else {
            newInpaintEditInput = null
        }
        return taskData.copy(
            dreamStyleItem = item,
            seed = seed,
            aiDraftId = aiDraftId,
            taskChannel = taskChannel,
            extraArgsInput = extraArgsInput,
            imageInput = imageInput,
            inpaintEditInput = newInpaintEditInput
        )
    }

    /**
     * Task type precedence: inpaint params first (mapped by InpaintModeData), then the AI snow
     * flag (21), then ip-adapter style codes 1, 3, 4 and 5 (13, 15, 16, 12; other codes fall
     * through), then the outdoor template id (14), then image-to-image artworks (1), else 0.
     */
    fun getArtworkTaskType(artwork: Artwork): Int {
        val inpaintParams = artwork.inpaintParams
        if (inpaintParams != null) {
            return InpaintModeData.getTaskType(inpaintParams.inpaintMode)
        }
        if (artwork.isAISnow) {
            return 21
        }
        when (artwork.ipAdapterStyleCode) {
            1 -> return 13
            3 -> return 15
            4 -> return 16
            5 -> return 12
        }
        if ("new_outdoor_template_1" == artwork.templateId) return 14
        if (artwork.isImage2ImageArtwork) {
            return 1
        }
        return 0
    }

    /**
     * For mode -1 or less the tile mode is used when present; for other modes the guess mode is
     * used when present; every remaining case returns "Balanced". For example (-1, null, x) and
     * (2, x, null) both give "Balanced".
     */
    fun pickControlMode(
        mode: Int,
        tileMode: String?,
        guessMode: String?,
    ): String {
        if (mode <= -1) {
            if (tileMode != null) return tileMode
        } else if (guessMode != null) {
            return guessMode
        }
        return "Balanced"
    }

    /**
     * An ip-adapter takes precedence; model, weight and mode are then not used.
     */
    fun buildControlNetInput(
        model: Int,
        controlWeight: Float,
        controlMode: String,
        ipAdapter: IpAdapter? = null,
    ): ControlNetInput = if (ipAdapter != null) {
        buildIpAdapterControlNet(ipAdapter)
    } else {
        NormalControlNetInput(model, controlMode, controlWeight)
    }

    /**
     * Returns at the first fill_bg_rect action of the given pre-action with an ExtraArgsInput
     * holding only the action's target ratio for resultAspect, dropping the sampler and artwork
     * rules. Otherwise head-icon and txt2img artworks take their ratio code from the artwork's
     * ratio string.
     */
    fun buildExtraArgs(
        sampler: String? = null,
        resultAspect: Int,
        artwork: Artwork? = null,
        dreamPreActionId: String? = null,
    ): ExtraArgsInput {
        if (dreamPreActionId != null) {
            val preAction =
                ConfigManager2.getInstance().getPreAction(dreamPreActionId)
            if (preAction != null) {
                val actions = preAction.actions
                if (actions != null) {
                    for (action in actions) {
                        if ("fill_bg_rect" == action.name) {
                            return ExtraArgsInput(
                                resultAspect = action.extend.getTargetRatioType(resultAspect)
                            )
                        }
                    }
                }
            }
        }

        val newResultAspect =
            if (artwork != null && (artwork.isHeadIconTemplate || artwork.isTxt2ImgArtwork))
                RatioHelper.ratioTypeCodeOfColonSplitRatioStr(artwork.ratio)
            else resultAspect

        // && binds tighter than ||: head-icon templates always get the fixed sampler, txt2img
        // artworks only when not SDXL, and every other case keeps the given sampler, possibly
        // null.
        val newSampler =
            if (artwork != null && (artwork.isHeadIconTemplate || artwork.isTxt2ImgArtwork && !artwork.isSDXLArtwork))
                "DPM++ 2M Karras"
            else sampler

        return ExtraArgsInput(newSampler, newResultAspect)
    }

    /**
     * Returns an empty list when no artwork matches the project's template id.
     */
    fun buildMvProjectTasks(context: Context, mvProject: MvProject): List<TaskData> {
        val artwork = ArtworkViewModel2.getInstance()
            .findArtworkByCreativeTemplateId(mvProject.mvTemplateData.mvTemplateId)
        if (artwork != null) {
            return buildMvTemplateTasks(context, artwork, mvProject.mvTemplateData, mvProject.id)
        }
        return emptyList()
    }

    /**
     * Builds one task of type 1 per pair of mapped template images sharing the same crop path,
     * with projectId as the draft id. Both images of a pair are recorded as handled, so the second
     * is skipped when the loop reaches it. Images without a mapped partner, or whose partner has a
     * different crop path, produce no task.
     */
    fun buildMvTemplateTasks(
        context: Context,
        artwork: Artwork,
        mvTemplateData: MvTemplateData,
        projectId: Long,
    ): List<TaskData> {
        val mvTemplateImages = mvTemplateData.mvTemplateImages
        val taskDataList = ArrayList<TaskData>()
        val handledImages = ArrayList<MvTemplateImage>()
        var i = 0
        // The image list and each image's crop result must be non-null; the !! operators throw a
        // NullPointerException otherwise.
        while (i < mvTemplateImages!!.size) {
            var image = mvTemplateImages[i]
            i++
            if (!handledImages.contains(image)) {
                handledImages.add(image)
                val mapMvTemplateImage = mvTemplateData.getMapMvTemplateImage(image)
                if (mapMvTemplateImage != null) {
                    handledImages.add(mapMvTemplateImage)
                    val cropImagePath = image.imageCropResultBean!!.cropImagePath
                    // Paired images sharing the same crop are drawn once
                    if (TextUtils.equals(cropImagePath, mapMvTemplateImage.imageCropResultBean!!.cropImagePath)) {
                        // The mapped image is drawn unless the current one has input type 2; the
                        // chosen image is flagged with useAiDream, which changes the template data
                        // itself.
                        if (image.inputType != 2) {
                            image = mapMvTemplateImage
                        }
                        image.useAiDream = true
                        taskDataList.add(
                            buildArtworkTaskInner(
                                context,
                                artwork,
                                image.imageCropResultBean?.cropImagePath,
                                1,
                                projectId
                            )
                        )
                    }
                }
            }
        }
        return taskDataList
    }

    /**
     * Copies the five photography control-net fields straight from the config.
     */
    fun buildPhotographyControlNet(photographyConfig: Artwork.PhotographyConfig): PhotographyControlNetInput {
        return PhotographyControlNetInput(
            photographyConfig.cn1InpaintMode,
            photographyConfig.cn1InpaintWeight,
            photographyConfig.cn2DepthMode,
            photographyConfig.cn2DepthWeight,
            photographyConfig.cn2DepthResolution
        )
    }

    // ============ Private helpers ============

    private fun createDreamTaskData(
        prompt: Prompt,
        media: Any?,
        canvasAspect: Int,
        denoising: Float,
        taskDreamStyleItem: DreamStyleItem,
        isUseStyleItemDefaultPrompt: Boolean,
        controlGuessMode: String,
        controlMode: Int,
        controlWeight: Float,
        img2txt: String?,
        img2txtDisplay: String?,
        passImageCensor: Boolean,
        aiDraftId: Long,
        isAdetaillerUse: Boolean,
        detailEnhanceUse: Boolean,
        seed: Long,
        usePromptId: Int,
        aiDreamImageType: AiDreamImageType?,
        taskChannel: Int,
        detailEnhanceLevel: Int,
        incantationWeightItems: List<IncantationWeightItem>?,
        taskType: Int,
    ): TaskData {
        // Shared builder behind buildPromptTask and buildAiDreamTask. Adetailer needs the server
        // flag, the caller's flag and a control mode other than 15; strength is resolved from the
        // style and the requested level.
        val generateType = taskDreamStyleItem.mode
        // control mode 15 never uses the adetailer
        val adetailerUse = DetailEnhanceManager.isServerAdetailerEnabled() &&
            isAdetaillerUse && controlMode != 15
        val strength =
            DetailEnhanceManager.resolveStrength(taskDreamStyleItem, detailEnhanceLevel)
        val promptInput = PromptInput(
            prompt.prompt,
            prompt.translatePrompt,
            incantationWeightItems = incantationWeightItems,
            img2txt = img2txt,
            img2txtDisplay = img2txtDisplay,
            detailEnhanceLevel = strength,
            detailEnhanceUse = detailEnhanceUse,
            useStyleDefaultPrompt = isUseStyleItemDefaultPrompt
        )

        // No artwork is available here, so only the style's ip-adapter is considered.
        val ipAdapter =
            getIpAdapter(taskDreamStyleItem, null)
        val downloadResInput = DownloadResInput()
        if (media != null) {
            addMediaDownload(downloadResInput, media)
        }
        addActionDownloads(taskDreamStyleItem, downloadResInput)
        if (ipAdapter != null) {
            addAdapterImageDownload(downloadResInput, ipAdapter.imageName)
        }

        // 图片输入
        val imageInput = buildImageInput(media, canvasAspect, denoising)
        // The censor flag is set on the input image only; buildAiDreamTask always passes false.
        imageInput.passImageCensor = passImageCensor

        // The aspect is clamped to the style's supported ratios first, then control mode 15 forces
        // crop type 0; the two touch different fields, so their order does not matter.
        applyStyleAspectRatio(imageInput, taskDreamStyleItem)
        applyCropTypeOverride(imageInput, controlMode)

        val controlNetInput = buildControlNetInput(
            controlMode,
            pickControlWeight(controlMode, controlWeight, imageInput.denoising),
            pickControlMode(controlMode, taskDreamStyleItem.tileModeString, controlGuessMode),
            ipAdapter
        )

        // No artwork is passed, so only the style's fill_bg_rect pre-action can change the
        // requested aspect.
        val extraArgsInput = buildExtraArgs(
            resultAspect = canvasAspect,
            dreamPreActionId = taskDreamStyleItem.preActionId
        )

        // Face detection and classification are both turned off for these prompt tasks.
        return TaskData(
            taskDreamStyleItem,
            generateType,
            seed,
            aiDraftId,
            adetailerUse,
            usePromptId = usePromptId,
            ipAdapterImage = ipAdapter?.imageName,
            aiDreamImageType = aiDreamImageType,
            taskChannel = taskChannel,
            controlNetInput = controlNetInput,
            extraArgsInput = extraArgsInput,
            promptInput = promptInput,
            downloadResInput = downloadResInput,
            detectInput = DetectInput(needFaceDetect = false, needClassify = false),
            imageInput = imageInput,
            taskType = taskType
        )
    }

    /**
     * Maps a hyper-mode name to a control model code: "Pose" gives 0 with the posture flag or 1
     * without, "Scribble" and "Doodle" give 2, "Lineart" gives 3 for a lineart style or 5
     * otherwise, and null or any other name gives -1.
     */
    private fun mapHyperModeToCode(
        hyperMode: String?,
        isPostureStyleItem: Boolean,
        isLineart: Boolean,
    ): Int {
        when (hyperMode) {
            "Pose" -> return if (isPostureStyleItem) 0 else 1
            "Scribble", "Doodle" -> return 2
            "Lineart" -> return if (isLineart) 3 else 5
        }
        return -1
    }

    /**
     * Style resolution precedence: the configured style for the artwork; for ip-adapter artworks
     * "NAI_None" (name-to-head-icon with ip-adapter mode 1) or "Proto_None"; then a style detected
     * from the input file replaces either when one is found. The chosen item is always copied
     * before changes, so configured items are not modified.
     */
    private fun buildDreamStyleItem(artwork: Artwork, userInputImagePath: String?): DreamStyleItem {
        var dreamStyleItemForArtwork =
            ConfigManager2.getInstance().getStyleItemForArtwork(artwork)

        if (artwork.ipAdapter != null) {
            if (artwork.isName2HeadIconTemplate && artwork.ipAdapter.mode == 1) {
                dreamStyleItemForArtwork = ConfigManager2.getInstance().getStyleItemById("NAI_None")
            } else {
                dreamStyleItemForArtwork = ConfigManager2.getInstance().getStyleItemById("Proto_None")
            }
        }

        val stylesId =
            BodyStyleResolver.resolveStyleFromFile(artwork.detectParams, userInputImagePath)
        if (stylesId != null) {
            val detectStyle =
                ConfigManager2.getInstance().getStyleItemById(stylesId)
            if (detectStyle != null) {
                dreamStyleItemForArtwork = detectStyle
            }
        }

        // Photography artworks get fixed clip skip, mode, sampler and ef values, and their
        // img2text mode from the photography config's prompt mode when a config exists, else the
        // style's own.
        if (artwork.isArtPhotographyArtwork) { // 摄影绘图提示词
            val photographyConfig = artwork.photographyConfig
            val mode = if (photographyConfig != null)
                photographyConfig.promptMode else dreamStyleItemForArtwork.img2textMode

            val artworkTaskDreamStyleItem = dreamStyleItemForArtwork.copyDreamStyleItem()
            artworkTaskDreamStyleItem.clipSkip = 2
            artworkTaskDreamStyleItem.mode = 0
            artworkTaskDreamStyleItem.sampler = -1
            artworkTaskDreamStyleItem.ef = 2

            artworkTaskDreamStyleItem.img2textMode = mode

            if (!TextUtils.isEmpty(artwork.negativePrompt)) {
                artworkTaskDreamStyleItem.negativePrompt = artwork.negativePrompt
            }

            if (!TextUtils.isEmpty(artwork.positivePrompt)) {
                artworkTaskDreamStyleItem.text = artwork.positivePrompt
            }

            artworkTaskDreamStyleItem.shouldBeExportedAsVideoAndGif = artwork.shouldBeExportedAsVideoAndGif()
            return artworkTaskDreamStyleItem
        } else {
            // 读取模板缺省设置之更新风格参数
            val artworkTaskDreamStyleItem = dreamStyleItemForArtwork.copyDreamStyleItem()
            // Artwork fields override the style only when non-zero or non-empty; zero or empty
            // means keep the style's value.
            if (artwork.clipSkip != 0) {
                artworkTaskDreamStyleItem.clipSkip = artwork.clipSkip
            }
            if (artwork.cfgScale != 0) {
                artworkTaskDreamStyleItem.cfgScale = artwork.cfgScale
            }
            if (artwork.samplingStep != 0) {
                artworkTaskDreamStyleItem.samplingStep = artwork.samplingStep
            }
            if (artwork.sampleMode != 0) {
                artworkTaskDreamStyleItem.sampleMode = artwork.sampleMode
            }
            if (artwork.enhanceMode != 0) {
                artworkTaskDreamStyleItem.enhanceMode = artwork.enhanceMode
            }
            if (!TextUtils.isEmpty(artwork.negativePrompt)) {
                artworkTaskDreamStyleItem.negativePrompt = artwork.negativePrompt
            }
            if (!TextUtils.isEmpty(artwork.positivePrompt)) {
                artworkTaskDreamStyleItem.text = artwork.positivePrompt
            }

            // Head-icon templates force these values and turn img2text off; the ef override below
            // runs later and wins for templates that are also Sf head icons or greetings.
            if (artwork.isHeadIconTemplate) {
                artworkTaskDreamStyleItem.sampler = -1
                artworkTaskDreamStyleItem.clipSkip = 2
                artworkTaskDreamStyleItem.ef = 4
                artworkTaskDreamStyleItem.img2textMode = 0
            }
            if (artwork.isSfHeadIconTemplate || artwork.isSfGreeting) {
                artworkTaskDreamStyleItem.ef = 27
            }
            artworkTaskDreamStyleItem.shouldBeExportedAsVideoAndGif = artwork.shouldBeExportedAsVideoAndGif()
            val category: String? = ArtworkViewModel2.getInstance().findCategoryOfArtwork(
                artwork
            )
            // Lineart color and 3D categories get the lineart blocked words.
            if ("LINEART_COLOR" == category || "LINEART_3D" == category) {
                artworkTaskDreamStyleItem.blockedWords =
                    AIGCTaskConstant.getLineartDraftBlockedWords()
            }
            val ipAdapter = artwork.ipAdapter
            if (ipAdapter != null) {
                // The style receives the artwork's ip-adapter-for-style value, and the
                // ip-adapter's mode replaces the style's mode.
                artworkTaskDreamStyleItem.ipAdapter = artwork.ipAdapterForStyle
                if (ipAdapter.clipSkip != 0) {
                    artworkTaskDreamStyleItem.clipSkip = ipAdapter.clipSkip
                }
                artworkTaskDreamStyleItem.mode = ipAdapter.mode
                if (ipAdapter.sampleMode != 0) {
                    artworkTaskDreamStyleItem.sampleMode = ipAdapter.sampleMode
                }
                // The ip-adapter prompt replaces the text unconditionally, even when empty,
                // overriding the artwork's positive prompt set above; the artwork name becomes the
                // style prompt.
                artworkTaskDreamStyleItem.text = ipAdapter.prompt
                artworkTaskDreamStyleItem.prompt = artwork.name

                // An img2text mode of -1 means not set; then an empty ip-adapter prompt forces
                // mode 1 and a non-empty one keeps the current mode.
                if (ipAdapter.img2textMode != -1) {
                    artworkTaskDreamStyleItem.img2textMode = ipAdapter.img2textMode
                } else if (TextUtils.isEmpty(ipAdapter.prompt)) {
                    artworkTaskDreamStyleItem.img2textMode = 1
                }
                if (!TextUtils.isEmpty(ipAdapter.loraPrompt)) {
                    artworkTaskDreamStyleItem.loraPrompt = ipAdapter.loraPrompt
                }
                // An empty ip-adapter negative prompt falls back to the fixed default negative
                // prompt.
                artworkTaskDreamStyleItem.negativePrompt =
                    if (TextUtils.isEmpty(ipAdapter.negativePrompt))
                        "(worst quality, low quality:1.4),EasyNegative,multiple views,multiple panels,blurry,watermark,letterbox,text,(body suit:1.2),(tits, nipples, loli, child, young girl:1.3)"
                    else ipAdapter.negativePrompt
                // The outdoor template also gets a fixed list of blocked words.
                if ("new_outdoor_template_1" == artwork.templateId) artworkTaskDreamStyleItem.blockedWords =
                    listOf(
                        "day",
                        "sky",
                        "blue sky",
                        "cloudy",
                        "cloudy sky"
                    )
            }
            return artworkTaskDreamStyleItem
        }
    }

    /**
     * The first parameter set is always copied; the second only when the ip-adapter has one.
     */
    private fun buildIpAdapterControlNet(ipAdapter: IpAdapter): IpAdapterControlNetInput {
        val param1 = ipAdapter.param1
        val param2 = ipAdapter.param2
        val controlNetParam1: IpAdapterParam =
            IpAdapterParam.copyFromIpAdapterParam(param1)
        var controlNetParam2: IpAdapterParam? = null
        if (param2 != null) {
            controlNetParam2 = IpAdapterParam.copyFromIpAdapterParam(param2)
        }
        return IpAdapterControlNetInput(controlNetParam1, controlNetParam2)
    }

    /**
     * Extra draft data chosen by precedence: head-icon templates, the outdoor template id,
     * Christmas-hat artworks, photography artworks; any other artwork gets null.
     */
    private fun buildDraftExtraData(artwork: Artwork): DraftTaskExtraData? {
        val draftExtraData: DraftTaskExtraData?
        if (artwork.isHeadIconTemplate) {
            val headIconExtraData = IpAdapterExtraData(artwork.ipAdapter.style, true)
            draftExtraData = headIconExtraData
            headIconExtraData.needGenderDetect = artwork.needGenderDetect()
            headIconExtraData.malePrompt = artwork.ipAdapter.promptMale
            headIconExtraData.femalePrompt = artwork.ipAdapter.promptFemale
            headIconExtraData.maleNegativePrompt = artwork.ipAdapter.negativePromptMale
            headIconExtraData.femaleNegativePrompt = artwork.ipAdapter.negativePromptFemale
            // 预设种子每个模板只使用一次
            val maleSeeds = artwork.ipAdapter.maleSeeds
            if (maleSeeds != null && !UserPreferenceHelper.isRandomTemplateSeedSet(artwork.templateId)) {
                headIconExtraData.maleSeeds = maleSeeds.toMutableList()
                UserPreferenceHelper.markRandomTemplateSeedSet(artwork.templateId)
            }
            val femaleSeeds = artwork.ipAdapter.femaleSeeds
            if (femaleSeeds != null && !UserPreferenceHelper.isRandomTemplateSeedSet(artwork.templateId)) {
                headIconExtraData.femaleSeeds = femaleSeeds.toMutableList()
                UserPreferenceHelper.markRandomTemplateSeedSet(artwork.templateId)
            }
        } else if ("new_outdoor_template_1" == artwork.templateId) {
            draftExtraData = IpAdapterExtraData(2, false)
        } else if (artwork.isXmasHatArtwork) {
            draftExtraData = XmasHatExtraData()
        } else if (artwork.isArtPhotographyArtwork) {
            val photographyConfig = artwork.photographyConfig
            // The display name is resolved for the app's language key.
            val displayName = artwork.getDisplayName(App.appContext.getString(R.string.language_key))
            val postProcessResId = photographyConfig.postProcessResId
            // Post-render data is attached only when the photography config names a post-process
            // resource.
            val postRenderDealData =
                if (postProcessResId != null) PostRenderDealData(postProcessResId) else null
            draftExtraData = ArtPhotographyExtraData(
                displayName,
                postDealData = postRenderDealData
            )
        } else {
            draftExtraData = null
        }
        // Every IpAdapterExtraData, including the outdoor-template one, takes the artwork
        // ip-adapter's tagger threshold.
        if (draftExtraData is IpAdapterExtraData) {
            draftExtraData.taggerThreshold = artwork.ipAdapter.taggerThreshold
        }
        return draftExtraData
    }

    /**
     * Only demo and control-mode items have remote images to fetch; any other media type adds
     * nothing. Demo items use the path and URL for their crop type.
     */
    private fun addMediaDownload(downloadResInput: DownloadResInput, media: Any) {
        if (media is DemoMediaItem) {
            val savePath = media.imageLocalPathForCropType
            val resUrl = media.imageUrlForCropType
            addDownloadIfMissing(savePath, resUrl, null, downloadResInput)
        } else if (media is ControlModeItem) {
            addDownloadIfMissing(
                media.getImageReferenceLocalPath(),
                media.getImageReferenceUrl(), null, downloadResInput
            )
        }
    }

    /**
     * Queues the pre-action's preprocessed resource when the style names a pre-action found in
     * config, plus a font file for one particular pre-action id; the post-action lookup runs on
     * every call, with whatever id the style holds.
     */
    private fun addActionDownloads(
        actionDreamStyleItem: DreamStyleItem,
        downloadResInput: DownloadResInput,
    ) {
        if (!TextUtils.isEmpty(actionDreamStyleItem.preActionId)) {
            val preAction = ConfigManager2.getInstance().getPreAction(
                actionDreamStyleItem.preActionId
            )
            if (preAction != null) {
                addDownloadIfMissing(
                    preAction.preprocessedResSavePath,
                    preAction.preprocessedResUrl,
                    preAction.preprocessedResPath,
                    downloadResInput
                )
                if ("wanted_imgToImg_fill_bg_rect" == preAction.actionId) {
                    val fontUrl =
                        ServerConfig.getApiUrl("font" + File.separator + "JiangChengJieXingTi.ttf")
                    val fontPath =
                        AppDirectories.getInstance().getFontPath("JiangChengJieXingTi.ttf")
                    addDownloadIfMissing(fontPath, fontUrl, null, downloadResInput)
                }
            }
        }
        val postAction = ConfigManager2.getInstance().getPostAction(
            actionDreamStyleItem.postActionId
        )
        if (postAction != null) {
            addDownloadIfMissing(
                postAction.getResZipSavePath(),
                postAction.getResUrl(),
                postAction.getResLocalPath(),
                downloadResInput
            )
        }
    }

    /**
     * The existence check is made at build time; a null URL is stored as an empty string, and no
     * check is made for an item already queued.
     */
    private fun addDownloadIfMissing(
        savePath: String,
        resUrl: String?,
        localPath: String?,
        downloadResInput: DownloadResInput,
    ) {
        if (!File(savePath).exists()) {
            val item = DownloadResItem(savePath, resUrl.orEmpty(), localPath)
            downloadResInput.downloadResItems.add(item)
        }
    }

    /**
     * A null image name queues nothing; otherwise the local path and URI come from ProjectManager.
     */
    private fun addAdapterImageDownload(downloadResInput: DownloadResInput, imageName: String?) {
        if (imageName == null) return
        val imagePath =
            ProjectManager.getInstance().getIpAdapterPath(imageName)
        val imageUrl =
            ProjectManager.getInstance().getIpAdapterUri(imageName)
        addDownloadIfMissing(imagePath, imageUrl, null, downloadResInput)
    }

    /**
     * A non-null artwork ip-adapter wins; otherwise the style's ip-adapter is returned, possibly
     * null.
     */
    private fun getIpAdapter(dreamStyleItem: DreamStyleItem, artwork: Artwork?): IpAdapter? {
        if (artwork != null) {
            val ipAdapter = artwork.ipAdapter
            if (ipAdapter != null) return ipAdapter
        }
        return dreamStyleItem.ipAdapter
    }

    private fun buildInpaintEditInput(artwork: Artwork): InpaintEditInput? {
        val inpaintParams = artwork.inpaintParams
        if (inpaintParams != null) {
            val inpaintMode = inpaintParams.inpaintMode
            if (inpaintMode != null) {
                return InpaintEditInput(
                    inpaintMode,
                    artwork.inpaintParams?.stylePromptId,
                    isReEdit = false
                )
            }
        }
        return null
    }

    private fun isAdetailerEnabledFor(artwork: Artwork?): Boolean {
        // With a null artwork only the server flag decides.
        var enabled = DetailEnhanceManager.isServerAdetailerEnabled()
        if (artwork != null) {
            enabled = enabled && (isPersonTopic(artwork) || artwork.ipAdapter != null)
            if (artwork.isHeadIconTemplate) {
                enabled = false
            }
        }
        return enabled
    }

    /**
     * 非动物、风景、建筑、物体类话题时返回 true
     */
    private fun isPersonTopic(artwork: Artwork): Boolean {
        // A topic that cannot be found counts as a person topic.
        val topic = ArtworkViewModel2.getInstance().findTopicOfArtwork(artwork)
        val sceneTopicIds = listOf("Animal", "Landscape", "Architecture", "Object")
        return if (topic != null) !sceneTopicIds.contains(topic.topicId) else true
    }

    private fun resolveCanvasAspect(artwork: Artwork, media: Any?): Int {
        // ComfyUI artworks use free ratio (-1) when media is given and their configured ratio
        // otherwise. Demo and control-mode items use 0; an image path uses the ratio code nearest
        // its width/height; anything else, including a crop result or null, uses the artwork's
        // configured ratio code.
        if (artwork.isComfyUI) {
            Log.e(
                "qwe=====",
                "\u753b\u540c\u6b3e\u6bd4\u4f8b\u9009\u62e9\uff1a\u4f7f\u7528\u81ea\u7531\u6bd4\u4f8b(ComfyUI)-> AiDreamProject.CROP_TYPE_FREE"
            )
            if (media != null) {
                return -1
            }
            return RatioHelper.ratioTypeCodeOfColonSplitRatioStr(artwork.ratio)
        }
        if (media is DemoMediaItem || media is ControlModeItem) {
            Log.e(
                "qwe=====",
                "\u753b\u540c\u6b3e\u6bd4\u4f8b\u9009\u62e9\uff1a\u4f7f\u7528demo\u56fe-> AiDreamProject.CROP_TYPE_1_1"
            )
            return 0
        }
        if (media is String) {
            val size = BitmapUtil.getImageSize(media)
            val relativeRatioType = RatioHelper.getRelativeRatioType(size[0] * 1.0f / size[1])
            Log.e(
                "qwe=====",
                "\u753b\u540c\u6b3e\u6bd4\u4f8b\u9009\u62e9\uff1a\u4f7f\u7528\u9009\u62e9\u7684\u56fe\u6bd4\u4f8b-> " +
                    size[0] + " * " + size[1] + " ratio:" + size[0] * 1.0f / size[1] + " use:" + relativeRatioType
            )
            return relativeRatioType
        }
        return RatioHelper.ratioTypeCodeOfColonSplitRatioStr(artwork.ratio)
    }

    /**
     * Control mode 15 forces crop type 0.
     */
    private fun applyCropTypeOverride(imageInput: ImageInput, controlMode: Int) {
        if (controlMode == 15) {
            imageInput.cropType = 0
        }
    }

    /**
     * Example: supported ratios [0, 4] and crop aspect 2 give 0; aspect 4 is kept, aspect -1 is
     * never changed, and an empty list leaves any aspect as is.
     */
    private fun applyStyleAspectRatio(imageInput: ImageInput, dreamStyleItem: DreamStyleItem) {
        val styleAvailableRatioList = ConfigManager2.getInstance().getSupportedRatios(dreamStyleItem)
        if (styleAvailableRatioList.isNotEmpty() &&
            imageInput.cropAspect != -1 &&
            !styleAvailableRatioList.contains(imageInput.cropAspect)
        ) {
            imageInput.cropAspect = styleAvailableRatioList[0]
        }
    }

    /**
     * Channel 1 is remapped to 2 when the new billing channel is enabled, else 0; any other
     * channel is kept.
     */
    private fun resolveTaskChannel(taskData: TaskData): Int {
        return if (taskData.taskChannel == 1) {
            if (BillingCatalog.isNewChannelEnabled()) 2 else 0
        } else {
            taskData.taskChannel
        }
    }

    /**
     * Reuses the stored variation seed so derived tasks follow the same variation; a new random
     * seed is drawn only when none is stored.
     */
    private fun resolveVariationSeed(taskData: TaskData): Long {
        return if (taskData.extraArgsInput.hasVariationSeed())
            taskData.extraArgsInput.variationSeed
        else randomVariationSeed()
    }

    private fun randomVariationSeed(): Long {
        // The range is bounded by RandomUtils.randomLong between 0 and 4294967294.
        return RandomUtils.randomLong(0L, 4294967294L)
    }

    private fun getDefaultSubSeedStrength(): Float {
        return 0.0f
    }

    /**
     * For mode -1 or less the denoising stands in for the weight: mode -1, weight 1.0, denoising
     * 0.6 gives 0.6; mode 2 gives 1.0.
     */
    private fun pickControlWeight(
        mode: Int,
        weight: Float,
        denoising: Float,
    ): Float {
        return if (mode <= -1) denoising else weight
    }

    private fun getControlWeightForArtwork(artwork: Artwork): Float {
        // Artworks with an ip-adapter always use a fixed 0.6 weight.
        return if (artwork.ipAdapter != null) 0.6f else artwork.controlWeight
    }

    /**
     * Chooses the image path by media type: a String is the path itself, a demo item gives its
     * task image path, a control-mode item gives its reference path plus the crop type from
     * ControlMode, a crop result gives its crop path; null or any other type yields an input with
     * no path.
     */
    private fun buildImageInput(
        media: Any? = null,
        canvasAspect: Int,
        denoising: Float = 0.6f,
    ): ImageInput {
        val imageInput: ImageInput
        if (media is String) {
            imageInput = ImageInput(media, canvasAspect, denoising = denoising)
        } else if (media is DemoMediaItem) {
            imageInput = ImageInput(media.taskImageLocalPath, canvasAspect, denoising = denoising)
        } else if (media is ControlModeItem) {
            val imageLocalPath = media.getImageReferenceLocalPath()
            val cropType = ControlMode.getCropTypeForCropHandler(media)
            imageInput = ImageInput(
                imageLocalPath,
                canvasAspect,
                cropType,
                denoising = denoising
            )
        } else if (media is CropImageResultBean) {
            imageInput = ImageInput(media.cropImagePath, canvasAspect, denoising = denoising)
        } else {
            imageInput = ImageInput(cropAspect = canvasAspect, denoising = denoising)
        }
        return imageInput
    }

    private fun getSubSeedStrength(taskData: TaskData): Float {
        val subSeedStrength: Float
        // A new micro-draw task must carry a micro-draw input; the !! throws a
        // NullPointerException otherwise.
        if (taskData.isNewMicroDraw) {
            val microDrawInput = taskData.microDrawInput
            subSeedStrength = microDrawInput!!.subSeedStrength
        } else {
            subSeedStrength = getDefaultSubSeedStrength()
        }
        return subSeedStrength
    }

    /**
     * Built-in hue prompt used by the lineart builders when no other hue prompt is available.
     */
    private val PRODUCT_LINEART_HUE_PROMPT =
        "((white background)), ((simple background)), (masterpieces), (high quality), (ultra-detailed), (illustration), (delicate), (dreamy), (mesmerizing details), intricate features, (colorful theme:1.5), (movie lighting), (fancy)"
}
