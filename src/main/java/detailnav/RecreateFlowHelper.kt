package detailnav

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import app.crop.SimpleCropParams
import app.task2.P2PTaskBuilder
import app.task2.TaskBuilder
import com.alibaba.fastjson.JSON
import com.dranonix.art.generator.activity.DreamRecreateActivity
import com.dranonix.art.generator.activity.GenerativeIllegalResultActivity
import com.dranonix.art.generator.activity.enterActivityHelper.AiDreamLaunchHelper
import com.dranonix.art.generator.activity.enterActivityHelper.MediaSelectLaunchBuilder
import com.dranonix.art.generator.activity.shop.ShopActivity
import com.dranonix.art.generator.bean.CropImageResultBean
import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.bean.config.DemoMediaItem
import com.dranonix.art.generator.bean.inpaintedit.Data
import com.dranonix.art.generator.bean.media.MediaDemo
import com.dranonix.art.generator.billing.manager.BillingManager
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.RedrawLineartDialog
import com.dranonix.art.generator.helper.DreamTaskRunner
import com.dranonix.art.generator.helper.AiDreamSubmitTaskHelper2
import com.dranonix.art.generator.helper.DemoMediaHelper
import com.dranonix.art.generator.helper.RandomPromptHelper
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.manager.ProvisionalNoticeManager
import com.dranonix.art.generator.renderModel.RatioHelper
import com.dranonix.art.generator.repository.taskData.InpaintEditInput
import com.dranonix.art.generator.repository.taskData.TaskData
import com.dranonix.art.generator.utils.BitmapUtil
import com.dranonix.art.generator.utils.ThreadUtils
import com.dranonix.art.generator.utils.ToastUtils
import com.dranonix.art.generator.vm.UserInfoManager

/**
 * Shared state lives in cropInfo. handleCropIntent fills it from a returned Intent, and
 * submitDraftTask or the mask path in recreateDraft clears it once a task is submitted. Calls are
 * expected on one flow at a time, because every entry point reads and writes this single field.
 */
object RecreateFlowHelper {

    /** 裁剪信息 */
    private var cropInfo: SimpleCropParams? = null

    // ────────────────────────────────────────────────────────────────────────
    //  公开入口
    // ────────────────────────────────────────────────────────────────────────

    /** 公告检查与积分校验通过后，启动"重新生成"的选图流程 */
    fun startRecreateFlow(activity: Activity, draft: AiDreamDraft?) {
        // The notice check runs before anything else. When it fails, the method returns silently
        // without checking the draft, the points or the style.
        val noticeManager = ProvisionalNoticeManager.instance
        if (!noticeManager.canShowTextArtNotice(activity)) {
            return
        }
        // A null draft does nothing, and no dialog or shop page opens.
        if (draft == null) {
            return
        }
        // Drafts with lineartDraftType 0 show RedrawLineartDialog here, as checkPointsAndRecreate
        // does for the same case.
        if (draft.lineartDraftType == 0) {
            RedrawLineartDialog.show(activity, draft)
            return
        }
        // This repeats the points gate in checkPointsAndRecreate: Pix2Pix drafts open the shop
        // with 5, all others with 3, and both pass 201.
        val pointsDemand = draft.getPointsDemand()
        if (!BillingManager.hasEnoughPoints(pointsDemand)) {
            // 积分不足，跳转积分商店
            if (draft.isPix2PixDraft) {
                ShopActivity.launchFromActivity(activity, 5, 201)
            } else {
                ShopActivity.launchFromActivity(activity, 3, 201)
            }
            return
        }
        // 有风格且有裁剪信息的草稿才进入选图流程
        val style = draft.getDreamStyle()
        // The picker opens only when the draft has both a style and imageCropInfo; otherwise the
        // flow ends with no feedback. The style's unsupported ratios become the picker's disabled
        // ratio list.
        if (style != null) {
            val unsupportedRatios = ConfigManager2.getInstance().getUnsupportedRatios(style)
            val cropImageResultBean = draft.imageCropInfo
            if (cropImageResultBean != null) {
                showRecreateDialog(activity, draft, unsupportedRatios)
            }
        }
    }

    /** 处理选图/裁剪返回的 Intent */
    fun handleCropIntent(activity: Activity, data: Intent?, draft: AiDreamDraft?) {
        // A missing Intent or draft is ignored, and cropInfo keeps whatever value it had before.
        if (data == null) {
            return
        }
        if (draft == null) {
            return
        }
        // Three extras are tried in a fixed priority: the "cropImageResultBean" JSON first, then
        // the "imageCropResultBean" path, then the "demoItem" JSON. If all three are empty,
        // nothing is submitted and cropInfo is left untouched.
        var cropResultBean = data.getStringExtra("imageCropResultBean")
        val stringExtra = data.getStringExtra("cropImageResultBean")
        val cropJson = data.getStringExtra("demoItem")
        if (!TextUtils.isEmpty(stringExtra)) {
            // 裁剪结果 JSON
            val cropTrackBean = JSON.parseObject<CropImageResultBean?>(stringExtra, CropImageResultBean::class.java)
            // Crop parameters are built from the parsed bean, then the same points and lineart
            // gates as any recreate are applied.
            cropInfo = SimpleCropParams(cropTrackBean)
            checkPointsAndRecreate(activity, draft)
        } else if (!TextUtils.isEmpty(cropResultBean)) {
            // 仅有图片路径
            val cropParams = SimpleCropParams()
            // With only a path, that path serves as both imagePath and imageCropPath. The aspect
            // comes from the draft's result ratio, except ComfyUI tasks, which force -1.
            cropInfo = cropParams
            cropParams.imagePath = cropResultBean
            cropParams.imageCropPath = cropResultBean
            cropParams.aspectType = draft.getResultRatio()
            if (draft.isComfyUITask()) {
                cropParams.aspectType = -1
            }
            checkPointsAndRecreate(activity, draft)
        } else if (!TextUtils.isEmpty(cropJson)) {
            // 从 Demo 选图
            val demoItem = JSON.parseObject<DemoMediaItem?>(cropJson, DemoMediaItem::class.java)
            // JSON that parses to null ends the flow here, without assigning cropInfo.
            if (demoItem == null) {
                return
            }
            val imagePath = demoItem.getTaskImagePath()
            // The demo's task image path is used with the draft's result ratio. ComfyUI tasks
            // again get -1.
            cropInfo = SimpleCropParams(imagePath, draft.getResultRatio())
            if (draft.isComfyUITask()) {
                cropInfo?.aspectType = -1
            }
            checkPointsAndRecreate(activity, draft)
        }
    }

    /** 检查线稿类型与积分并触发重新生成 */
    fun checkPointsAndRecreate(activity: Activity, draft: AiDreamDraft?) {
        if (draft == null) {
            return
        }
        // Lineart drafts of type 0 get the redraw dialog instead of a new task, even after an
        // image was picked.
        if (draft.lineartDraftType == 0) {
            RedrawLineartDialog.show(activity, draft)
            return
        }
        val pointsDemand = draft.getPointsDemand()
        if (!BillingManager.hasEnoughPoints(pointsDemand)) {
            if (draft.isPix2PixDraft) {
                ShopActivity.launchFromActivity(activity, 5, 201)
            } else {
                ShopActivity.launchFromActivity(activity, 3, 201)
            }
            return
        }
        // This is reached only after both gates pass. cropInfo, set beforehand by
        // handleCropIntent, is consumed downstream.
        recreateDraft(activity, draft)
    }

    /**
     * 判断草稿对应功能的公告检查是否未通过。
     * @return true 表示检查未通过；草稿为空时返回 false
     */
    fun isPermissionMissing(activity: Activity, draft: AiDreamDraft?): Boolean {
        // A null draft counts as not missing, so callers that check this proceed.
        if (draft == null) {
            return false
        }
        // Inpaint-edit drafts map their inpaintMode to a notice board type and mode. A missing
        // inpaintEditInput passes a null mode into both lookups.
        if (draft.isInpaintEditDraft()) {
            val inpaintEditInput = draft.taskData?.inpaintEditInput
            val inpaintMode = inpaintEditInput?.inpaintMode
            val type = Data.getNoticeBoardType(inpaintMode)
            val mode = Data.getNoticeBoardMode(inpaintMode)
            return !ProvisionalNoticeManager.instance.canShowNoticeMode(activity, type, mode)
        }
        // Draft kinds are tested in this order, and the first match decides. Drafts matching none
        // fall back to the text-art notice.
        if (draft.isAiRemove()) {
            return !ProvisionalNoticeManager.instance.canShowMode12(activity)
        }
        if (draft.isAiHairDye()) {
            return !ProvisionalNoticeManager.instance.canShowMode13(activity)
        }
        if (draft.isAiHairStyle()) {
            return !ProvisionalNoticeManager.instance.canShowMode14(activity)
        }
        if (draft.isAISnow()) {
            return !ProvisionalNoticeManager.instance.canShowMode18(activity)
        }
        return !ProvisionalNoticeManager.instance.canShowTextArtNotice(activity)
    }

    // ────────────────────────────────────────────────────────────────────────
    //  内部实现
    // ────────────────────────────────────────────────────────────────────────

    private fun buildDefaultTaskData(draft: AiDreamDraft): TaskData? {
        // Only imagePath is used here, not imageCropPath. A null cropInfo passes a null path to
        // the builder.
        val cropPath = cropInfo?.imagePath
        return P2PTaskBuilder.createP2PTaskData(draft, cropPath, true)
    }

    private fun recreateDraft(activity: Activity, draft: AiDreamDraft) {
        // Non-Pix2Pix drafts skip this block and go straight to background preparation.
        if (draft.isPix2PixDraft) {
            val inpaintEditInput: InpaintEditInput? =
                if (draft.isInpaintEditDraft()) draft.taskData?.inpaintEditInput else null
            // Pix2Pix drafts count as general when they are not inpaint-edit drafts or when their
            // mode is "general". Other inpaint modes fall through to the background path.
            val isGeneralInpaint = !draft.isInpaintEditDraft() || "general" == inpaintEditInput?.inpaintMode
            if (isGeneralInpaint) {
                // An empty mask only shows a toast. No task is submitted and cropInfo stays set.
                if (TextUtils.isEmpty(draft.getImageMask())) {
                    ToastUtils.showToast(activity.getString(R.string.p2p_server_close_tip))
                } else {
                    val helper = AiDreamSubmitTaskHelper2(
                        activity,
                        { result -> onMaskDraftChosen(activity, result) },
                        null
                    )
                    // buildDefaultTaskData reads cropInfo, so the clear on the next line must stay
                    // after this call or the crop path would be lost.
                    helper.submitTask(activity, buildDefaultTaskData(draft))
                    cropInfo = null
                }
                return
            }
        }
        // Image-size reads in prepareDraftAsync happen off the main thread. Submission is posted
        // back to the main thread afterwards.
        ThreadUtils.runOnBackground { prepareDraftAsync(draft, activity) }
    }

    private fun onMaskDraftChosen(activity: Activity, result: AiDreamDraft) {
        // launch receives the negation of isVip(), and the variable name is kept as is.
        val isTourist = UserInfoManager.getInstance().isVip()
        AiDreamLaunchHelper.launch(activity, result, !isTourist)
        // Only a DreamRecreateActivity or GenerativeIllegalResultActivity host is closed after the
        // launch; other hosts stay open.
        if (isRecreateOrIllegalResultActivity(activity)) {
            activity.finish()
        }
    }

    private fun prepareDraftAsync(draft: AiDreamDraft, activity: Activity) {
        // The seed stays -1 unless the draft is not a head-icon draft and has a nonzero random
        // prompt id. In that case RandomPromptHelper picks the next seed for that style and
        // prompt.
        var randomSeed = -1L
        if (!draft.isHeadIconDraft() && draft.getRandomPromptId() != 0) {
            val randomPromptId = draft.getRandomPromptId()
            val stylesId = draft.getDreamStyle().stylesId
            randomSeed = RandomPromptHelper.getInstance().getNextSeed(stylesId, randomPromptId)
        }
        // 艺术摄影、室内设计、发型草稿按原图宽高重新计算比例
        if (draft.isArtPhotographyDraft() || draft.isAiInteriorDesign() || draft.isAiHair()) {
            // The shared cropInfo is mutated in place on the background thread, before the
            // main-thread post reads it.
            val currentCrop = cropInfo
            if (currentCrop != null) {
                val wh = BitmapUtil.getImageSize(currentCrop.imagePath)
                // The ratio is width over height, for example 1080×1920 gives 0.5625, which
                // RatioHelper then maps to an aspect type.
                val aspectRatio = 1.0f * wh[0] / wh[1]
                currentCrop.aspectType = RatioHelper.getRelativeRatioType(aspectRatio)
            }
        }
        // Task building and submission run on the main thread, after the background work has
        // finished.
        ThreadUtils.postToMainThread {
            submitDraftTask(draft, randomSeed, activity)
        }
    }

    private fun submitDraftTask(draft: AiDreamDraft, randomSeed: Long, activity: Activity) {
        val helper = DreamTaskRunner({ result ->
            onDraftTaskDone(activity, result)
        }, null)
        // The current cropInfo is passed explicitly. The last argument is true for any host other
        // than DreamRecreateActivity.
        val taskData = buildTaskData(draft, randomSeed, cropInfo, isNotDreamRecreateActivity(activity))
        helper.submitTaskDefault(taskData)
        // Clearing here stops a later recreate from reusing this crop.
        cropInfo = null
    }

    private fun onDraftTaskDone(activity: Activity, result: AiDreamDraft) {
        val isTourist = UserInfoManager.getInstance().isVip()
        AiDreamLaunchHelper.launch(activity, result, !isTourist)
        if (isRecreateOrIllegalResultActivity(activity)) {
            activity.finish()
        }
    }

    private fun buildTaskData(
        draft: AiDreamDraft,
        randomSeed: Long,
        cropInfo: SimpleCropParams?,
        isNotRecreatePage: Boolean,
    ): TaskData? {
        var cropImagePath: String? = null
        val aspectType: Int?
        if (cropInfo != null) {
            cropImagePath = cropInfo.imageCropPath
            if (TextUtils.isEmpty(cropImagePath)) {
                cropImagePath = cropInfo.imagePath
            }
            aspectType = cropInfo.aspectType
        } else {
            aspectType = draft.getResultRatio()
        }
        // Outside the recreate page the draft id is replaced by -1. On that page the existing
        // draft id is passed to rebuildTaskData.
        val draftId = if (isNotRecreatePage) -1L else draft.id
        val taskData = draft.getTaskDataNotEmpty()
        return TaskBuilder.rebuildTaskData(taskData, draftId, randomSeed, cropImagePath, aspectType, null)
    }

    private fun isNotDreamRecreateActivity(activity: Activity): Boolean {
        return activity !is DreamRecreateActivity
    }

    private fun isRecreateOrIllegalResultActivity(activity: Activity): Boolean {
        return activity is DreamRecreateActivity || activity is GenerativeIllegalResultActivity
    }

    /**
     * 启动"重新生成"的选图流程，设置素材列表、禁用比例、标题等。
     */
    private fun showRecreateDialog(activity: Activity, draft: AiDreamDraft, disabledRatios: MutableList<Int>?) {
        // These defaults (module 25, tip type 0, func code 0, no demos, no album tip) apply to
        // drafts that match no branch below.
        var showTipType = 0
        var moduleCode = 25
        var demos: ArrayList<MediaDemo> = ArrayList()
        var funcCode = 0
        var albumTip: String? = null
        var showPreAlbumTip = false

        // Only the first true branch runs, so a draft matching several checks gets the settings of
        // the earliest one.
        when {
            draft.isArtPhotographyDraft() -> {
                demos.addAll(DemoMediaHelper.getArtPhotographyDemos())
                showTipType = 6
                moduleCode = 16
            }
            draft.isAiInteriorDesign() -> {
                demos.addAll(DemoMediaHelper.getInteriorDesignDemos())
                showTipType = 10
                moduleCode = 31
            }
            draft.isAIClothes() -> {
                demos.addAll(DemoMediaHelper.getAiCostumesDemos())
                showTipType = 7
                moduleCode = 26
            }
            draft.isAIBg() -> {
                demos.addAll(DemoMediaHelper.getAiBackgroundDemos())
                showTipType = 8
                moduleCode = 27
            }
            draft.isAISky() -> {
                demos.addAll(DemoMediaHelper.getSkyDemos())
                showTipType = 9
                moduleCode = 28
            }
            draft.isAiHair() -> {
                // Hair drafts get an empty demo list and an album tip, and they are the only
                // branch that turns showPreAlbumTip on.
                demos.addAll(DemoMediaHelper.getEmptyDemos())
                albumTip = activity.getString(R.string.ai_hair_selected_bottom_tip)
                showPreAlbumTip = true
                showTipType = 11
                moduleCode = 32
            }
            draft.isCnFaceDraft() -> {
                // Face drafts load demos of type 8 and are the only branch that sets a nonzero
                // func code (2).
                demos.addAll(DemoMediaHelper.getDemosForType(8))
                albumTip = activity.getString(R.string.face_media_selected_bottom_tip)
                showTipType = 12
                moduleCode = 1
                funcCode = 2
            }
        }

        // The picker is configured from the values chosen above. funcCode is sent as a string, the
        // points demand and aspect type come from the draft, and warn type is fixed at 1.
        MediaSelectLaunchBuilder(activity, moduleCode)
            .setShowTipType(showTipType)
            .setFuncCode(funcCode.toString())
            .setDemos(demos)
            .setRedraw(true)
            .setPointsDemandOverride(draft.getPointsDemand())
            .applyDraft(draft)
            .setTitle(activity.getString(R.string.title_change_image_recreate))
            .setDisabledRatioList(disabledRatios)
            .setAspectType(draft.getResultRatio())
            .setShowPreAlbumTip(showPreAlbumTip)
            .setAlbumTip(albumTip)
            .setWarnType(1)
            .launch()
    }
}
