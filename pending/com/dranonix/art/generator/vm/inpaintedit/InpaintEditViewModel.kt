package com.dranonix.art.generator.vm.inpaintedit

import com.dranonix.art.generator.activity.enterActivityHelper.QuadeVelEnterParam
import com.dranonix.art.generator.bean.inpaintedit.Data
import com.dranonix.art.generator.bean.inpaintedit.InpaintModeItem
import com.dranonix.art.generator.bean.inpaintedit.InpaintPromptStyleItem
import com.dranonix.art.generator.bean.inpaintedit.PromptEditUndoRedoData
import com.dranonix.art.generator.bean.inpaintedit.UserIntent
import com.dranonix.art.generator.detect.hair.AIHairDetectHelper
import com.dranonix.art.generator.helper.UndoRedoHistory
import com.dranonix.art.generator.manager.ProjectManager
import com.dranonix.art.generator.repository.inpaintedit.InpaintEditRepository
import com.dranonix.art.generator.utils.BitmapUtil
import app.files.FileUtils
import app.mask.SessionManager
import kotlinx.coroutines.flow.FlowCollector

class InpaintEditViewModel : BaseViewModel2<UserIntent, UIState, Data>() {

    /**
     * The getter builds a new collector on every read; each one only forwards every Data to
     * updateUIState.
     */
    override val dataCollector: FlowCollector<Data>
        get() = object : FlowCollector<Data> {
            suspend fun handleData(data: Data) {
                updateUIState(data)
            }

            override suspend fun emit(value: Data) {
                handleData(value)
            }
        }

    /**
     * Every Data becomes a complete new UIState, so each emission replaces the whole view state
     * rather than patching single flags.
     */
    private fun updateUIState(datas: Data) {
        // Emitting inside launch lets the non-suspending collector path hand off without waiting
        // for viewStateFlow.
        launch { viewStateFlow.emit(
            UIState(
                showOutpaintPicList = datas.showOutpaintPicList,
                outpaintPicList = datas.outpaintPicList,
                needSelectRegionIntentId = datas.needSelectRegionIntentId,
                preparing = datas.preparing,
                onAutoDestroy = datas.onAutoDestroy,
                autoDestroyReasonId = datas.autoDestroyReasonId,
                handleIntentId = datas.handleIntentId,
                onLoading = datas.onLoading,
                canShowRedoStatus = datas.canShowRedoStatus,
                canClickUndoBtn = datas.canClickUndoBtn,
                canClickRedoBtn = datas.canClickRedoBtn,
                canShowBottomAddNewSeedBtnUIState = datas.canShowBottomAddNewSeedBtnUIState,
                showProgressView = datas.showProgressView,
                canClickEmptyMaskBtn = datas.canClickEmptyMaskBtn,
                canClickFullMaskBtn = datas.canClickFullMaskBtn,
                showLeftTopFullScreenBtn = datas.showLeftTopFullScreenBtn,
                showRightTopFullScreenBtn = datas.showRightTopFullScreenBtn,
                showContent = datas.showContent,
                showTrySave = datas.showTrySave,
                showInputSeedInDialog = datas.showInputSeedInDialog,
                canShowStartTaskBtn = datas.canShowStartTaskBtn,
                canShowCustomSeed = datas.canShowCustomSeed,
                canShowDoneBtn = datas.canShowDoneBtn,
                canShowEditFunTV = datas.canShowEditFunTV,
                canShowTopRegionConstraints = datas.canShowTopRegionConstraints,
                canShowAIDetectFun = datas.canShowAIDetectFun,
                canShowInpaintModeSelection = datas.canShowInpaintModeSelection,
                canShowPromptItems = datas.canShowPromptItems,
                canShowStartMaskEdit = datas.canShowStartMaskEdit,
                canShowFreeDrawBtn = datas.canShowFreeDrawBtn,
                canShowDealLastResultContent = datas.canShowDealLastResultContent,
                showInputPerfectSeedInDialog = datas.showInputPerfectSeedInDialog
            )
        )}
    }

    class LoadInpaintModeItemsLambda() {
        suspend operator fun invoke() : List<InpaintModeItem> {
            return InpaintEditRepository.loadInpaintModes()
        }
    }

    class LoadPresetPromptGroupsLambda() {
        suspend operator fun invoke() : Map<String, List<InpaintPromptStyleItem>> {
            return InpaintEditRepository.getPromptStyleMap()
        }
    }

    inner class CheckParamsDetectLambda(
        private val detectDemand: ParamsCheck.DetectDemand,
        private val finishedCb : Runnable) {
            suspend operator fun invoke() {
                // copy2(false) passes a copy of the demand to checkParamsEntry, so the caller's
                // detectDemand object itself is left as it was.
                checkParamsEntry(detectDemand.copy2(false), finishedCb)
            }
        }

    class CheckParamsErrorCodeLambda(private val curData: Data) {
        suspend operator fun invoke(): Int {
            // The error code is computed from the uploaded image path in the Data captured when
            // this object was made, not from later state.
            return AIHairDetectHelper.getErrorCodeForAIHair(curData.uploadImageData.uploadImagePath)
        }
    }

    class InitializeMaskSaveLambda(private val recreateData: QuadeVelEnterParam?) {
        suspend operator fun invoke() {
            // Name is the current time in milliseconds plus "mask.png", so each call gets a new
            // file and never overwrites a mask from an earlier session.
            val maskNewPath = ProjectManager.getInstance()
                    .getCropImagePath(System.currentTimeMillis().toString() + "mask.png")

            // Copy the mask of the recreated task into a fresh file and make it the current session image
            if (FileUtils.copyFilePath(recreateData?.getMaskPath(), maskNewPath)) {
                // Path and bitmap change only when the copy succeeds; when recreateData is null or
                // the copy fails, the session keeps its previous image.
                SessionManager.getInstance().setImagePath(maskNewPath)
                SessionManager.getInstance().setMainBitmap(BitmapUtil.readBitmap(maskNewPath))
            }
        }
    }

    inner class UndoRedoCallback() : UndoRedoHistory.Listener<PromptEditUndoRedoData> {
        override fun onUndo(data: PromptEditUndoRedoData?) {
            // The false flag is passed so the restored prompt and style are applied without being
            // recorded as a new history step.
            sendIntent(UserIntent.InputCustomPromptIntent(data?.prompt, false))
            sendIntent(UserIntent.SelectQuadeVelStyleItemByIdIntent(
                    data?.presetQuadeVelStyleItemEffectId, false))
            // Redo/undo availability is refreshed after the two restore intents, so the buttons
            // reflect the history once the restored values are sent.
            sendIntent(UserIntent.RefreshRedoUndoIntent)
        }

        override fun onReset(data: PromptEditUndoRedoData?) {
            // A reset restores no prompt or style; only the button state is refreshed.
            sendIntent(UserIntent.RefreshRedoUndoIntent)
        }

        /**
         * Mirrors onUndo: the same three intents are sent in the same order.
         */
        override fun onRedo(data: PromptEditUndoRedoData?) {
            sendIntent(UserIntent.InputCustomPromptIntent(data?.prompt, false))
            sendIntent(UserIntent.SelectQuadeVelStyleItemByIdIntent(
                    data?.presetQuadeVelStyleItemEffectId, false))
            sendIntent(UserIntent.RefreshRedoUndoIntent)
        }
    }

    inner class StartTaskAutoDetectLambda(
            private val useAutoDetectMask: Boolean,
            private val intent: UserIntent.SubmitTaskIntent) {
        suspend operator fun invoke() {
            // The caller decides whether the auto-detected mask is used for the task.
            buildTaskDataEntry(useAutoDetectMask, intent.taskDataConsumer)
        }
    }

    inner class StartTaskLambda(private val intent: UserIntent.SubmitTaskIntent) {
        suspend operator fun invoke() {
            // Same as StartTaskAutoDetectLambda with the auto-detected mask always turned off.
            buildTaskDataEntry(false, intent.taskDataConsumer)
        }
    }

}
