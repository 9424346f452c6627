/*
 * Describes one image-generation task: the constructor properties carry the user's inputs, and the
 * body properties hold request, response and output objects that are filled in while the task
 * runs. Only constructor properties count toward the data class's equals, hashCode and copy, so a
 * copy starts with fresh, empty output and request holders. Most body holders are marked
 * @JsonIgnore and are left out of Jackson serialization. The derived flags read fixed taskType
 * codes (3, 17, 18, 19), the concrete controlNetInput subtype, and the ConfigManager2,
 * ArtworkViewModel2 and BillingConfigManager singletons, so several of them can change between
 * reads.
 */
package com.dranonix.art.generator.repository.taskData

import com.fasterxml.jackson.annotation.JsonIgnore
import com.dranonix.art.generator.bean.aidream.AiDreamImageType
import com.dranonix.art.generator.bean.aidream.extra.DraftTaskExtraData
import com.dranonix.art.generator.bean.artwork.Artwork
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.bean.config.dream.UNDPostProcessorLut
import com.dranonix.art.generator.billing.manager.BillingConfigManager
import com.dranonix.art.generator.http.request.AsyncAIDreamComfyUIRequest
import com.dranonix.art.generator.http.request.AsyncAIDreamNewStyleRequest
import com.dranonix.art.generator.http.request.AsyncAIDreamRequest
import com.dranonix.art.generator.http.request.AlvibexP2PAsyncInferVo
import com.dranonix.art.generator.http.response.AsyncAIDreamResponse
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.vm.ArtworkViewModel2
import java.io.File

/**
 * 任务数据
 */
data class TaskData(
    /**
     * 梦风格
     */
    val dreamStyleItem: DreamStyleItem = DreamStyleItem.createNoStyleItem(),

    /**
     * 梦模式type，
     * 如果dreamStyleItem的mode不为0，数据从dreamStyleItem里取出；否则数据从mode里取
     */
    val mode: Int = 0,

    /**
     * 随机数
     */
    var seed: Long = -1,

    var aiDraftId: Long = -1,
    /**
     * 是否使用细节修复
     * 默认值: false
     */
    val adetailerUse: Boolean = false,

    /**
     * 绘图模式
     */
    val pattern: Int = 0,
    /**
     * 画作模板id
     */
    val artworkTask: String? = null,

    val usePromptId: Int = 0,

    /**
     * 草稿任务的额外数据
     */
    val draftTaskExtraData: DraftTaskExtraData? = null,

    /**
     * 参考图
     */
    val ipAdapterImage: String? = null,
    val aiDreamImageType: AiDreamImageType? = null,
    /**
     * 任务渠道，为1时不计算任务点数
     */
    var taskChannel: Int = 0,
    /**
     * ControlNet参数
     */
    val controlNetInput: ControlNetInput,
    /**
     * 额外参数
     */
    val extraArgsInput: ExtraArgsInput,

    /**
     * 提示词
     */
    val promptInput: PromptInput = PromptInput(),

    /**
     * 下载资源
     */
    val downloadResInput: DownloadResInput = DownloadResInput(),
    /**
     * 检测相关的输入
     */
    val detectInput: DetectInput = DetectInput(),
    /**
     * 图片输入
     */
    var imageInput: ImageInput = ImageInput(),
    /**
     * 二维码
     */
    val qrCodeInput: QrCodeInput = QrCodeInput(),
    /**
     * 线稿任务需要使用的参数
     */
    val lineartTaskInput: LineartTaskInput = LineartTaskInput(),
    /**
     * micro_draw 需要的参数
     */
    val microDrawInput: MicroDrawInput? = null,
    /**
     * hires特定需要的参数
     */
    val hiresDrawInput: HiresInput = HiresInput(),
    /**
     * p2p任务的额外参数
     */
    val p2pExtraArgsInput: TaskP2PExtraArgsInput = TaskP2PExtraArgsInput(),
    val sfNameInput: SfNameInput = SfNameInput(),
    /**
     * ai换发
     */
    val aiHairInput: AIHairInput? = null,
    /**
     * 人脸重绘
     */
    val faceRedrawInput: FaceRedrawInput? = null,
    /**
     * 局部重绘相关的输入控制，为空时不是局部重绘任务
     */
    var inpaintEditInput: InpaintEditInput? = null,
    /**
     * 本地端使用的额外任务参数
     */
    var uiExtraData: UIExtraData? = null,

    /**
     * 任务类型
     *
     * @see [com.dranonix.art.generator.repository.taskData.TaskType]
     */
    val taskType: Int = 0,
) {
    /**
     * 输出参数设置
     */
    //提示词
    @JsonIgnore
    val promptOutput = PromptOutput()

    // gp3 使用的请求数据
    @JsonIgnore
    var aiDreamRequestData = AsyncAIDreamRequest()

    // comfyUI 使用的请求数据
    @JsonIgnore
    var aiDreamComfyUIRequestData: AsyncAIDreamComfyUIRequest? = null

    // 新风格使用的请求数据
    @JsonIgnore
    var aiDreamNewStyleRequestData: AsyncAIDreamNewStyleRequest? = null

    // p2p 使用的请求数据
    @JsonIgnore
    var aiDreamP2PRequestData = AlvibexP2PAsyncInferVo()

    /**
     * Starts as null and is replaced as a whole once a response object is available; like the
     * request holders above, it is excluded from JSON.
     */
    @JsonIgnore
    var aiDreamResponse: AsyncAIDreamResponse? = null

    val imageOutput = ImageOutput()

    //ai换发detectOutput
    val aiHairDetectOutput = AIHairOutput()

    /**
     * These timings live only in memory, because the annotation keeps them out of serialized task
     * data.
     */
    @JsonIgnore
    val taskConsumeTimeOutput = TaskConsumeTimeOutput()

    /**
     * Debug text is kept out of JSON and, as a body property, does not take part in equality
     * either.
     */
    @JsonIgnore
    val debugTaskMessage = DebugTaskMessage()

    /**
     * Only the input side of detection is serialized; this output holder is skipped by Jackson.
     */
    @JsonIgnore
    val detectOutput = DetectOutput()

    //局部重绘输出
    val inpaintEditOutput = InpaintEditOutput()

    /**
     * Gives true both when no path is set and when the path points to a missing file, so a stale
     * path to a deleted image counts the same as no image.
     */
    fun hasNoUserInputImage(): Boolean = imageInput.imagePath?.let {
        // Only existence is checked here; the file is never read or opened.
        !File(it).exists()
    } ?: true

    // 后处理动作中的第一个动作是否为LUT渲染
    @JsonIgnore
    fun hasRenderInPostDeal(): Boolean = ConfigManager2.getInstance().getPostAction(dreamStyleItem.postActionId)
        ?.actions?.firstOrNull()?.extend is UNDPostProcessorLut

    /**
     * Turns the task's settings into the mode number sent to the server, with some ControlNet
     * remapping and an override for hair tasks.
     */
    @JsonIgnore
    fun calcServerMode(): Int {
        // A non-zero mode on the style wins over the constructor's mode; for example, style mode 0
        // with mode 6 gives 6, while style mode 5 with mode 6 gives 5.
        val curMode = dreamStyleItem.mode.takeIf { it != 0 } ?: mode
        // The remap applies only to a NormalControlNetInput that is not in image-to-image control
        // mode; any other input type skips straight to the final choice.
        if (controlNetInput is NormalControlNetInput && controlNetInput.isNotImgToImgControlMode()) {
            // Only 5 and 6 are remapped here; any other curMode leaves the when without returning
            // and falls through.
            when (curMode) {
                // Returns early, before the hair checks below, so a hair-dye task whose curMode is
                // 5 with a matching ControlNet gets 9, not 13.
                5 -> {
                    return 9
                }

                6 -> {
                    return 10
                }
            }
        }
        // Hair dye is tested before hair style; taskType can only be 18 or 19, so at most one of
        // them matches.
        return when {
            // Gives 13 whenever taskType is 18 and no ControlNet remap returned first.
            isAiHairDye -> 13
            isAiHairStyle -> 14
            else -> curMode
        }
    }

    /**
     * 是否启用hires，通过taskType判断
     */
    @JsonIgnore
    fun enableHires(): Boolean = taskType == 17

    /**
     * 整张借鉴
     */
    @get:JsonIgnore
    val isCnStyleType: Boolean
        get() {
            // The smart cast works because controlNetInput is a val; any other subtype gives
            // false.
            return if (controlNetInput is NormalControlNetInput) {
                controlNetInput.isCnStyleType()
            } else {
                false
            }
        }

    /**
     * 人脸借鉴
     */
    @get:JsonIgnore
    val isCnFaceType: Boolean
        get() {
            // Works like isCnStyleType and delegates the same way, so only a NormalControlNetInput
            // can report face borrowing.
            return if (controlNetInput is NormalControlNetInput) {
                controlNetInput.isCnFaceType()
            } else {
                false
            }
        }

    /**
     * 任务来源，是否是画室画作
     */
    @get:JsonIgnore
    val isFromArtwork: Boolean
        get() {
            // Every read runs a full template lookup through the artwork getter, so isFreeRatio
            // and other callers pay for that lookup each time.
            return artwork != null
        }

    /**
     * Looked up through ArtworkViewModel2 on every read rather than cached, so the result follows
     * whatever that manager holds at the time; a null artworkTask always gives null.
     */
    @get:JsonIgnore
    val artwork: Artwork?
        get() {
            if (artworkTask == null) return null
            return ArtworkViewModel2.getInstance().findArtworkByTemplateId(artworkTask)
        }

    //是否支持自由比例裁剪
    @get:JsonIgnore
    val isFreeRatio
        get() = (TaskType.isFreeCropDraft(taskType)
                || isFromArtwork || isComfyUITask)
                && !needDreamPreAction()

    /**
     * 任务点数
     */
    @get:JsonIgnore
    val needPointDemand: Int
        get() = if (taskChannel == 1) 0
        else BillingConfigManager.pointsForTaskTypeIds(sceneIdList)

    /**
     * 任务对应的计费场景类型
     */
    @get:JsonIgnore
    val sceneIdList get() =
        BillingConfigManager.resolveTaskTypeIds(this)

    //是否是comfyUI任务
    @get:JsonIgnore
    val isComfyUITask: Boolean
        get() = dreamStyleItem.isComfyUIStyle()


    /**
     * 是否是hires任务，通过taskType判断，和Hiresinput等无关
     */
    @get:JsonIgnore
    val isHires: Boolean
        get() = taskType == 17

    /**
     * 是否是新版微绘：有microDrawInput且设置了variation seed
     */
    @get:JsonIgnore
    val isNewMicroDraw: Boolean
        get() = microDrawInput != null && extraArgsInput.hasVariationSeed()

    /**
     * 是否是老版微绘：有microDrawInput但没有设置variation seed
     */
    @get:JsonIgnore
    val isOldMicroDraw_forGp3_5: Boolean
        get() = microDrawInput != null && !extraArgsInput.hasVariationSeed()

    /**
     * 面部调整
     */
    @get:JsonIgnore
    val isFaceRedraw: Boolean
        get() = taskType == 3

    /**
     * inpaintEditInput is a var, so this flag can change after the task is built, and it is
     * recomputed on each read.
     */
    @get:JsonIgnore
    val isInpaintEditTask
        get() = inpaintEditInput != null

    //是否需要处理线稿全流程的第二步
    @get:JsonIgnore
    val isLineartAllTaskStage2
        get() = (lineartTaskInput.lineartTaskType == 0
                && lineartTaskInput.lineartTaskSteps == 1)

    // 是否有前置操作
    @JsonIgnore
    fun needDreamPreAction(): Boolean =
        ConfigManager2.getInstance().getPreAction(dreamStyleItem.preActionId) != null

    /**
     * 是否设置了对图片的后处理，比如滤镜
     */
    @JsonIgnore
    fun needMakeupRender(): Boolean = hasRenderInPostDeal()

    /**
     * 是否是AI发色
     */
    @get:JsonIgnore
    val isAiHairDye: Boolean
        get() = taskType == 18

    /**
     * 是否是AI发型
     */
    @get:JsonIgnore
    val isAiHairStyle: Boolean
        get() = taskType == 19
}
