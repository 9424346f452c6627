/*
 * Holds one camera draft and its project as LiveData, and turns the draft's submitState and
 * taskState into a numeric displayState and an imagePath that a screen observes. setProject must
 * run before the cancel, submit, gallery-save, save and share actions do anything, because
 * isMissingDraftOrProject needs both draftData and projectData set. Slow work runs on
 * Dispatchers.IO inside viewModelScope, while pendingCount is raised and lowered on the main
 * thread around it. Save and share reload the task's result bitmap, may pass it through
 * SavePageHelper.prepareBitmap, write PNG files, and poll a cancel flag that the loading dialog
 * sets.
 */
package com.dranonix.art.generator.vm

import android.app.Activity
import android.content.Intent
import android.graphics.RectF
import android.net.Uri
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.ApiRequests
import callback.ResultCallback
import com.dranonix.art.generator.App
import com.dranonix.art.generator.activity.CameraTaskDisplayActivity
import com.dranonix.art.generator.activity.shop.ShopActivity
import com.dranonix.art.generator.bean.aicamera.CameraDraft
import com.dranonix.art.generator.bean.aicamera.CameraProject
import com.dranonix.art.generator.billing.manager.BillingConfigManager
import com.dranonix.art.generator.billing.manager.BillingManager
import com.dranonix.art.generator.billing.manager.BillingProCardManager
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.LoadingDialog4
import com.dranonix.art.generator.dialog.RateUsDialog2
import com.dranonix.art.generator.dialog.SaveSuccessTipDialog
import com.dranonix.art.generator.dialog.TwoButtonDialog
import com.dranonix.art.generator.helper.CameraSubmitTaskHelper
import com.dranonix.art.generator.helper.ProjectTaskHelper
import com.dranonix.art.generator.helper.UserPreferenceHelper
import com.dranonix.art.generator.helper.VipGuard
import com.dranonix.art.generator.manager.CameraProjectManager
import com.dranonix.art.generator.utils.AppDirectories
import com.dranonix.art.generator.utils.BitmapUtil
import com.dranonix.art.generator.utils.ConfigUtils
import com.dranonix.art.generator.utils.ShareHelper
import com.dranonix.art.generator.utils.ToastUtils
import com.dranonix.art.generator.view.savepage.SavePageHelper
import app.task5.FeatureType
import app.files.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.livedata.DistinctLiveData
import app.livedata.EventLiveData
import app.media.MediaSaver
import prefs.PreferencesManager
import app.video.DualRendererBase
import kotlin.jvm.internal.Ref

class CameraTaskDisplayViewModel : ViewModel() {
    /**
     * Set only by setProject; its submitState and taskState drive setProject and dealTaskState,
     * and its null state blocks the guarded actions.
     */
    private val draftData = MutableLiveData<CameraDraft?>()
    private val projectData = MutableLiveData<CameraProject?>()
    /**
     * Set by both setDraft and setProject; delete, save, share and the markEnterSavePreview call
     * in dealTaskState read this rather than draftData.
     */
    private val loadedDraft = MutableLiveData<CameraDraft?>()

    private val cameraId = DistinctLiveData("")
    /**
     * Starts at Integer.MAX_VALUE, which is none of the values -3 to 1 that the code assigns, so
     * the `!= -1` checks in delete, save and share reject it.
     */
    private val displayState = DistinctLiveData(Integer.MAX_VALUE)
    private val imagePath = DistinctLiveData("")
    /**
     * Each async action adds one before its work and subtracts one after, on the main thread; the
     * `!!` reads depend on the non-null initial 0.
     */
    private val pendingCount = DistinctLiveData(0)
    /**
     * Fired with true only by the last branch of dealTaskState.
     */
    private val retryEvent = EventLiveData<Boolean>()
    /**
     * Receives false when the cancel request fails and true once the pro card is refreshed and the
     * draft is deleted.
     */
    private val cancelResult = EventLiveData<Boolean>()

    /**
     * Leaves draftData and projectData untouched, so every guarded action still returns early
     * until setProject is called.
     */
    fun setDraft(draft: CameraDraft) {
        loadedDraft.value = draft
        cameraId.value = draft.cameraId ?: ""
    }

    fun setDisplayState(state: Int) {
        displayState.value = state
    }

    /**
     * The when branches are tested in order and the first match wins: with submitState 2 and
     * taskState 3, the state is -3 because the 3 test comes first. If no branch matches,
     * displayState and imagePath keep their earlier values.
     */
    fun setProject(draft: CameraDraft, project: CameraProject) {
        draftData.value = draft
        projectData.value = project
        loadedDraft.value = draft
        cameraId.value = project.cameraStyleId ?: ""
        //设置拍照 任务状态
        draftData.value?.let { cameraDraft->
            when {
                cameraDraft.submitState == 3 || cameraDraft.taskState == 3 -> {
                    displayState.value = -3
                    imagePath.value = ""
                }
                cameraDraft.submitState == 2 || cameraDraft.taskState == 2 -> {
                    displayState.value = -2
                    imagePath.value = cameraDraft.updateImagePath ?: ""
                }
                // Only this branch reads the project: enterSavePreview true gives -1 and the
                // project's save source path, false gives 1 and leaves imagePath unchanged.
                cameraDraft.taskState == 0 && cameraDraft.submitState == 1 -> {
                    if (project.enterSavePreview) {
                        displayState.value = -1
                        imagePath.value = project.getTaskSaveSrcPath()
                    } else {
                        displayState.value = 1
                        // The display state is already 1 on return; the flag is written on IO
                        // without waiting, so a later setProject picks the -1 path.
                        viewModelScope.launch(Dispatchers.IO) {
                            CameraProjectManager.getInstance().markEnterSavePreview(cameraDraft)
                        }
                    }
                }
                // 否则显示示例图
                cameraDraft.taskState == 1 || cameraDraft.submitState == 0 -> {
                    displayState.value = 0
                    imagePath.value = cameraDraft.updateImagePath ?: ""
                }
            }
            Log.e("qwe======", "setProject: displayState ${cameraDraft.submitState} ${cameraDraft.taskState}")
        }
        Log.e("qwe======", "setProject: displayState ${displayState.value}")
    }

    /**
     * Re-runs the setProject order on the current draftData, but the outcome of the taskState 0
     * and submitState 1 branch depends on the current displayState. Example: after submitDraft
     * sets 0, a finished task moves it to 1 and marks the preview; a further call moves it to -1.
     * The 2 branch leaves imagePath alone.
     */
    fun dealTaskState() {
        draftData.value?.let { cameraDraft->
            when {
                cameraDraft.submitState == 3 || cameraDraft.taskState == 3 -> {
                    displayState.value = -3
                    imagePath.value = ""
                }
                cameraDraft.submitState == 2 || cameraDraft.taskState == 2 -> {
                    displayState.value = -2
                }
                cameraDraft.taskState == 0 && cameraDraft.submitState == 1 -> {
                    if (displayState.value == 0) {
                        displayState.value = 1
                        viewModelScope.launch(Dispatchers.IO) {
                            // Uses loadedDraft, not draftData, as the draft to mark.
                            loadedDraft.value?.let { draft ->
                                CameraProjectManager.getInstance().markEnterSavePreview(draft)
                            }
                        }
                    } else if (displayState.value != 0) {
                        displayState.value = -1
                    }
                }
                // 否则显示示例图
                cameraDraft.taskState == 1 || cameraDraft.submitState == 0 -> {
                    // Changes no state; observers of retryEvent react instead.
                    retryEvent.value = true
                }
            }
        }
    }

    fun getRetryEvent(): EventLiveData<Boolean> = retryEvent

    fun getCancelResult(): EventLiveData<Boolean> = cancelResult

    fun getLoadedDraft(): MutableLiveData<CameraDraft?> = loadedDraft

    fun getCameraId(): DistinctLiveData<String> = cameraId

    fun getImagePath(): DistinctLiveData<String> = imagePath

    fun getDisplayState(): DistinctLiveData<Int> = displayState

    fun getPendingCount(): DistinctLiveData<Int> = pendingCount

    // Requests cancellation of the task; on success refreshes the pro card and removes the draft
    fun submitAiDream() {
        if (isMissingDraftOrProject()) return
        // Raised before the request; the callback lowers it on Main for both failure and success.
        pendingCount.value = pendingCount.value!!+1
        projectData.value?.let { project ->
            ApiRequests.cancelDream(
                project.aiDreamDraft.taskId,
                project.aiDreamDraft
            ) { aiRawData, callResult ->
                viewModelScope.launch(Dispatchers.Main) {
                    pendingCount.value = pendingCount.value!!-1
                    // A null or unsuccessful result stops here, so nothing is refreshed or
                    // deleted.
                    if (callResult == null || !callResult.isSuccessful) {
                        cancelResult.value = false
                        return@launch
                    }
                    // Both calls finish on IO before cancelResult is set to true, so observers see
                    // the draft already deleted.
                    withContext(Dispatchers.IO) {
                        BillingProCardManager.refreshProCard()
                        CameraProjectManager.getInstance().deleteDraft(project.aiDreamDraft.id)
                    }
                    cancelResult.value = true
                }
            }
        }
    }

    /**
     * Acts only when displayState is -1. The left button does nothing. The right one deletes
     * loadedDraft by id on IO, then goes back on the main thread.
     */
    fun onDeleteProject(activity: Activity) {
        if (isMissingDraftOrProject()) return
        if (displayState.value!=-1) return
        val toastTip = activity.getString(R.string.Are_you_sure_to_delete_this_artwork)
        val deleteDialog = TwoButtonDialog(activity, toastTip)
        deleteDialog.show()
        deleteDialog.setListener(object : TwoButtonDialog.TwoButtonListener {
            override fun onLeft() {
            }

            override fun onRight() {
                viewModelScope.launch(Dispatchers.Main) {
                    pendingCount.value = pendingCount.value!!+1
                    withContext(Dispatchers.IO) {
                        loadedDraft.value?.let {
                            val mgr = CameraProjectManager.getInstance()
                            mgr.deleteDraft(it.id)
                        }
                    }
                    pendingCount.value = pendingCount.value!!-1
                    activity.onBackPressed()
                }
            }
        })
    }

    /**
     * Both the balance check and the affordability check use the IMG_TO_IMG point cost. Example:
     * with a cost of 10 and a balance of 8, the first check shows a toast and opens the shop with
     * argument 2. A balance high enough that canAfford still rejects gets the other toast and no
     * shop.
     */
    fun submitDraft(activity: CameraTaskDisplayActivity) {
        if (isMissingDraftOrProject()) {
            return
        }
        val balance = BillingManager.getBalance()
        if (balance < BillingConfigManager.pointsForTaskType(FeatureType.IMG_TO_IMG)) {
            ToastUtils.showResToast(R.string.has_no_rest_point)
            ShopActivity.launchFromContext(activity, 2)
            return
        }
        if (!BillingManager.canAfford(
                BillingConfigManager.pointsForTaskType(FeatureType.IMG_TO_IMG)
            )
        ) {
            ToastUtils.showResToast(R.string.toast_withholding_card_can_not_submit_tip)
            return
        }

        // submitAsync is not awaited; the state reset below happens right after the submit is
        // started.
        draftData.value?.let { draft ->
            CameraSubmitTaskHelper(activity).submitAsync(
                draft.id,
                draft.updateImagePath,
                draft.cameraId
            )
        }
        // Until setProject supplies a new draft, this local 0 means dealTaskState, unless
        // taskState is 2 or 3, reaches its last branch and fires retryEvent.
        draftData.value?.submitState = 0
        displayState.value = 0
    }

    /**
     * Needs a non-zero displayHeight and displayState -1, then runs the save through
     * VipGuard.runIfPaid.
     */
    fun saveAiDreamPicChecked(activity: Activity, displayHeight: Int, rect: RectF) {
        if (isMissingDraftOrProject()) return
        if (displayHeight == 0) return
        if (displayState.value!=-1) return
        VipGuard.runIfPaid(activity) {
            // Guards against the block running when the activity is already finishing or
            // destroyed.
            if (activity.isDestroyed || activity.isFinishing ) return@runIfPaid
            saveAiDreamPic(activity, displayHeight, rect)
        }
    }

    /**
     * Copies draftData's updateImagePath into the DCIM folder under a timestamped name. A null
     * source path counts as a failed save. On success, a media-scanner broadcast with a file URI
     * makes the copy visible.
     */
    fun saveToGallery() {
        if (isMissingDraftOrProject()) return
        viewModelScope.launch(Dispatchers.Main) {
            pendingCount.value = pendingCount.value!!+1
            val path = AppDirectories.getInstance().dcimDir + "AI_Generative_Art-" + System.currentTimeMillis() + ".png"
            val saved = withContext(Dispatchers.IO) {
                val imagePath = draftData.value?.updateImagePath
                imagePath != null && FileUtils.copyFilePath(imagePath, path)
            }
            if (saved) {
                ToastUtils.showToast("保存成功")
                App.instance?.sendBroadcast(
                    Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path"))
                )
            } else {
                ToastUtils.showToast("保存失败")
            }
            pendingCount.value = pendingCount.value!!-1
        }
    }

    /**
     * Uses the same gates as saving but without VipGuard.
     */
    fun shareAiDreamPicChecked(activity: Activity, displayHeight: Int, rect: RectF) {
        if (isMissingDraftOrProject()) return
        if (displayHeight == 0) return
        if (displayState.value!=-1) return
        shareAiDreamPic(activity, displayHeight, rect)
    }

    private fun isMissingDraftOrProject(): Boolean {
        return draftData.value == null || projectData.value == null
    }

    /**
     * The Ref holders let the dialog's cancel callback and this coroutine share the cancel flag
     * and the renderer. exportCallback is the single end point: on cancel it deletes every path
     * from buildSavePaths; on success without cancel it shows the tip; on failure without cancel
     * it shows an error toast.
     */
    private fun saveAiDreamPic(activity: Activity, displayHeight: Int, rect: RectF) {
        viewModelScope.launch(Dispatchers.Main) {
            val isCancel = Ref.BooleanRef()
            val loadingDialog = LoadingDialog4(activity, activity.getString(R.string.Exporting))
            val dualVideoRenderer = Ref.ObjectRef<DualRendererBase>()
            loadingDialog.setCallback {
                isCancel.element = true
                dualVideoRenderer.element?.cancel()
                loadingDialog.dismiss()
            }
            loadingDialog.show()
            val tmpList = withContext(Dispatchers.IO) {
                buildSavePaths(isCancel, displayHeight, activity)
            }
            val exportCallback = ResultCallback<Boolean> { isSuccess ->
                viewModelScope.launch(Dispatchers.Main) {
                    if (!isCancel.element && !isSuccess) {
                        ToastUtils.showResToast(R.string.toast_export_camera_mv_error)
                    }
                    loadingDialog.dismiss()
                    if (isCancel.element) {
                        withContext(Dispatchers.IO) {
                            for (s in tmpList) {
                                FileUtils.deleteFilePath(s)
                            }
                        }
                    } else if (isSuccess) {
                        showSaveSuccessTip(activity)
                    }
                }
            }
            // A cancel during buildSavePaths ends the export here, so the written files are
            // deleted.
            if (isCancel.element) {
                exportCallback.accept(false)
                return@launch
            }
            val draft = loadedDraft.value ?: return@launch
            val dest = draft.getTaskSaveSrcPath()
            // saveCameraMv reports its outcome through exportCallback; the returned renderer is
            // kept so the dialog can cancel it.
            dualVideoRenderer.element = withContext(Dispatchers.IO) {
                CameraProjectManager.getInstance()
                    .saveCameraMv(draft.updateImagePath, dest, exportCallback)
            }
            // A null renderer counts as failure. A cancel that arrived while the renderer was
            // being created found the Ref empty, so the renderer is cancelled here instead.
            if (dualVideoRenderer.element == null) {
                exportCallback.accept(false)
            } else if (isCancel.element) {
                dualVideoRenderer.element?.cancel()
            }
        }
    }

    /**
     * The stored count goes up by one each time the tip is dismissed, and the rate dialog shows
     * only when one is pending and the new count is 1, 3 or 5. Example: stored 2 becomes 3, the
     * dialog shows if pending, and 3 is saved.
     */
    private fun showSaveSuccessTip(activity: Activity) {
        SaveSuccessTipDialog.show(activity, object : SaveSuccessTipDialog.DismissListener {
                override fun onDismiss() {
                    var count = PreferencesManager.getInstance().getDefaultStore().getInt("SP_SAVE_COUNT", 0)
                    count++
                    if (UserPreferenceHelper.isRatePopupPending() && (count == 1 || count == 3 || count == 5)) {
                        RateUsDialog2(activity).show()
                    }
                    PreferencesManager.getInstance().getDefaultStore().putInt2("SP_SAVE_COUNT", count)
                }
            })
    }

    /**
     * Unlike saving, there is no renderer to cancel, so cancelling only sets the flag; the dialog
     * is dismissed after the IO step either way.
     */
    private fun shareAiDreamPic(activity: Activity, displayHeight: Int, rect: RectF) {
        viewModelScope.launch(Dispatchers.Main) {
            val isCancel = Ref.BooleanRef()
            val loadingDialog = LoadingDialog4(activity, activity.getString(R.string.Exporting))
            loadingDialog.setCallback {
                isCancel.element = true
                loadingDialog.dismiss()
            }
            loadingDialog.show()
            val savePath = withContext(Dispatchers.IO) {
                buildSharePath(isCancel, displayHeight)
            }
            loadingDialog.dismiss()
            if (isCancel.element) {
                withContext(Dispatchers.IO) {
                    FileUtils.deleteFilePath(savePath)
                }
            } else if (savePath.isNotEmpty()) {
                // If cancel came during IO, the partly written file is deleted instead of shared.
                // An empty path from buildSharePath is not shared.
                ShareHelper(activity).shareFile(savePath, false, "image/*", null, "") {}
            }
        }
    }

    /**
     * Passes 3000f and two false flags to BitmapUtil.loadBitmap for the task's save source. Each
     * of the two DCIM names calls currentTimeMillis separately, so their timestamps may differ. An
     * invalid bitmap, or a cancel before preparation, returns an empty list.
     */
    private suspend fun buildSavePaths(
        isCancel: Ref.BooleanRef,
        displayHeight: Int,
        activity: Activity
    ): List<String> {
        val draft = loadedDraft.value ?: return ArrayList()
        var bitmap = BitmapUtil.loadBitmap(
            draft.getTaskSaveSrcPath(),
            3000f,
            false,
            false
        )
        val result = ArrayList<String>()
        val savePngPath =
            AppDirectories.getInstance().dcimDir + "AI_Generative_Art-" + System.currentTimeMillis() + ".png"
        val saveSrcPath =
            AppDirectories.getInstance().dcimDir + "AI_Generative_Art-" + System.currentTimeMillis() + "_src.png"
        result.add(savePngPath)
        result.add(saveSrcPath)
        if (!BitmapUtil.isValidBitmap(bitmap)) {
            return ArrayList()
        }
        if (isCancel.element) {
            if (bitmap != null && !bitmap.isRecycled) {
                bitmap.recycle()
            }
            return ArrayList()
        }
        // The prepared bitmap is used only under a strong compliance tip; if prepareBitmap returns
        // a different bitmap, the original is recycled.
        if (SavePageHelper.isStrongComplianceTip(SavePageHelper.getThirdComplianceTipType()) && BitmapUtil.isValidBitmap(
                bitmap
            )
        ) {
            val preparedBitmap = SavePageHelper.prepareBitmap(bitmap!!, displayHeight)
            if (bitmap != preparedBitmap) {
                bitmap.recycle()
            }
            bitmap = preparedBitmap
        }
        // A cancel after preparation returns both paths without writing either, so the caller's
        // delete loop also covers them.
        if (isCancel.element) {
            if (bitmap != null && !bitmap.isRecycled) {
                bitmap.recycle()
            }
            return result
        }

        // Metadata for the PNG comes from buildDreamMeta on the project's aiDreamDraft, which may
        // be null if getProjectById finds no project.
        val project = CameraProjectManager.getInstance().getProjectById(draft.id)
        val aiDreamDraft = project?.aiDreamDraft
        val taskType = ProjectTaskHelper.buildDreamMeta(aiDreamDraft)
        MediaSaver.saveBitmap(bitmap, savePngPath, listOf(taskType))
        // Only the copied original is passed to the media scan; both paths are returned even if
        // the copy fails.
        if (FileUtils.copyFilePath(draft.updateImagePath, saveSrcPath)) {
            ConfigUtils.scanMediaFile(activity, saveSrcPath)
        }
        return result
    }

    /**
     * Follows the buildSavePaths steps but writes a single PNG to tempDir. An invalid bitmap, or a
     * cancel before preparation, returns "". A cancel after preparation returns the path
     * unwritten, and the caller then deletes that path.
     */
    private suspend fun buildSharePath(isCancel: Ref.BooleanRef, displayHeight: Int): String {
        val draft = loadedDraft.value ?: return ""
        var bitmap = BitmapUtil.loadBitmap(
            draft.getTaskSaveSrcPath(),
            3000f,
            false,
            false
        )
        val savePngPath =
            AppDirectories.getInstance().tempDir + "AI_Generative_Art-" + System.currentTimeMillis() + ".png"
        if (!BitmapUtil.isValidBitmap(bitmap)) {
            return ""
        }
        if (isCancel.element) {
            if (bitmap != null && !bitmap.isRecycled) {
                bitmap.recycle()
            }
            return ""
        }

        if (SavePageHelper.isStrongComplianceTip(SavePageHelper.getThirdComplianceTipType()) && BitmapUtil.isValidBitmap(
                bitmap
            )
        ) {
            val preparedBitmap = SavePageHelper.prepareBitmap(bitmap!!, displayHeight)
            if (bitmap != preparedBitmap) {
                bitmap.recycle()
            }
            bitmap = preparedBitmap
        }

        if (isCancel.element) {
            if (bitmap != null && !bitmap.isRecycled) {
                bitmap.recycle()
            }
            return savePngPath
        }

        val project = CameraProjectManager.getInstance().getProjectById(draft.id)
        val aiDreamDraft = project?.aiDreamDraft
        val taskType = ProjectTaskHelper.buildDreamMeta(aiDreamDraft)

        MediaSaver.saveBitmap(bitmap, savePngPath, listOf(taskType))
        return savePngPath
    }
}
