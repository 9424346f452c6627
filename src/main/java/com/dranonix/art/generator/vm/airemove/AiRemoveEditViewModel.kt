/*
 * Holds the state of an image editor where the user brushes over regions and asks for an
 * object-removal task. Intents arrive through sendIntent and a channel, and one collector
 * coroutine handles them one at a time. Each handler writes a fresh copy of the edit state. A
 * second coroutine combines that state with the compliance watermark flag and rebuilds the UI
 * state from it. Image switches and brush strokes are pushed to the state's undo/redo handler as
 * commands, which replay their changes through handleIntent or the path list. A companion helper
 * writes an all-black mask image to disk.
 */
package com.dranonix.art.generator.vm.airemove

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.task2.TaskBuilder
import command.Command
import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.bean.compliance.meta.ImplicitMetaData
import com.dranonix.art.generator.helper.ProjectTaskHelper
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.AppDirectories
import com.dranonix.art.generator.utils.BitmapUtil
import com.dranonix.art.generator.utils.ToastUtils
import com.dranonix.art.generator.view.airemove.BrushMaskView.Companion.PathInfo
import java.io.File
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import app.compliance.AppServices

class AiRemoveEditViewModel : ViewModel() {

    /**
     * Source of truth for editing; the UI never observes it directly, only the UIState derived
     * from it.
     */
    private val editState = MutableStateFlow(ActivityData())
    private val displayState = MutableStateFlow(UIState())
    val displayStateFlowValue: StateFlow<UIState> = displayState

    /**
     * Intents are funnelled through this channel so a single collector handles them in sequence
     * instead of handlers running concurrently.
     */
    private val intentChannel = Channel<AiRemoveIntent>()
    private val intentFlow = intentChannel.receiveAsFlow()
    /**
     * Maps a result image path to the draft recorded for it by storeDraft.
     */
    private val draftMap = mutableMapOf<String, AiDreamDraft>()

    /**
     * Looks up the draft for the image currently shown and passes null when none was recorded for
     * that path.
     */
    val implicitMetaData: ImplicitMetaData?
        get() = ProjectTaskHelper.buildDreamMeta(draftMap[imagePath])

    init {
        viewModelScope.launch {
            intentFlow.collect { intent -> handleIntent(intent) }
        }
        viewModelScope.launch {
            // Rebuild the UI state whenever the edit state or the global flag changes
            AppServices.getComplianceRepository().watermarkEnabledFlow.combine(editState) { _, data -> data }
                .collect { emitDisplayState(it) }
        }
    }

    /**
     * Dispatches each intent to exactly one handler; all handlers run on the collector coroutine
     * from init, except when undo/redo commands call this directly.
     */
    private suspend fun handleIntent(intent: AiRemoveIntent) {
        when (intent) {
            is AiRemoveIntent.InitIntent -> loadImage(intent)
            is AiRemoveIntent.ChangeImageIntent -> changeImage(intent)
            is AiRemoveIntent.ApplyIntent -> clearSelection()
            is AiRemoveIntent.RedoIntent -> resetEditState()
            is AiRemoveIntent.ExitIntent -> setPaintMode()
            is AiRemoveIntent.ConfirmIntent -> toggleMaskVisibility()

            is AiRemoveIntent.SaveIntent -> selectTool()
            is AiRemoveIntent.ClearIntent -> clearMask()
            is AiRemoveIntent.UndoIntent -> undo()
            is AiRemoveIntent.AdjustIntensityIntent -> applyBrushAdjustment(intent)
            is AiRemoveIntent.ResetIntent -> resetOverlay()

            is AiRemoveIntent.RecordCurLocationPositionIntent -> setCursorPosition(intent)
            is AiRemoveIntent.RecordPathIntent -> recordPath(intent)
            is AiRemoveIntent.CancelIntent -> redo()
            is AiRemoveIntent.CreateTaskIntent -> loadTaskData(intent)
            is AiRemoveIntent.ShowLastImageIntent -> showLastImage(intent)
            is AiRemoveIntent.RecordTaskInfoIntent -> storeDraft(intent)
        }
    }

    /**
     * Non-suspending entry point for the view; each call launches a coroutine that suspends on
     * send until the collector takes the intent.
     */
    fun sendIntent(intent: AiRemoveIntent) {
        onIntentReceived(intent)
        viewModelScope.launch { intentChannel.send(intent) }
    }

    private fun onIntentReceived(intent: AiRemoveIntent) = Unit

    private suspend fun emitDisplayState(data: ActivityData) {
        // The new UI state is derived from the previous one, so fields that ActivityData does not
        // set are carried forward.
        displayState.emit(data.buildUiState(displayState.value))
    }

    private suspend fun setCursorPosition(userIntent: AiRemoveIntent.RecordCurLocationPositionIntent) {
        val data = editState.value.copy(
            lastTouchNormalizedX = userIntent.locatorNormalizedXInViewport,
            lastTouchNormalizedY = userIntent.locatorNormalizedYInViewport,
            isBrushing = true,
        )
        editState.emit(data)
    }

    private suspend fun clearMask() {
        val data = editState.value.copy(
            isAdjustIntensity = false
        )
        editState.emit(data)
    }

    private suspend fun resetOverlay() {
        val data = editState.value.copy(
            isBrushing = false
        )
        editState.emit(data)
    }

    private suspend fun undo() {
        // Guard so an empty history only shows a toast and leaves the state unchanged.
        if (!canUndo()) {
            ToastUtils.showResToast(R.string.no_undo_redo_operation)
            return
        }
        val data = editState.value.copy()
        data.opRedoUndoHandler.undo()
        editState.emit(data)
    }

    private suspend fun redo() {
        if (!canRedo()) {
            ToastUtils.showResToast(R.string.no_undo_redo_operation)
            return
        }
        val data = editState.value.copy()
        data.opRedoUndoHandler.redo()
        editState.emit(data)
    }

    private suspend fun applyBrushAdjustment(intent: AiRemoveIntent.AdjustIntensityIntent) {
        // The bar type decides which brush property the intensity drives: 0 maps it to
        // strokeAlias, 1 to strokeWidth, and any other value makes the intent a no-op.
        when (editState.value.intensityBarType) {
            0 -> {
                editState.emit(
                    editState.value.copy(
                        strokeAlias = ActivityData.intensityToStrokeAlias(intent.intensity),
                        isAdjustIntensity = true
                    )
                )
            }

            1 -> {
                editState.emit(
                    editState.value.copy(
                        strokeWidth = ActivityData.intensityToStrokeWidth(intent.intensity),
                        isAdjustIntensity = true
                    )
                )
            }
        }
    }

    fun hasImage() = editState.value.canUndoOrRedo()

    fun isSaveEnabled() = editState.value.isShowingGeneratedResult()

    fun isEditing() = !editState.value.intensityBarUnfold

    val maskPath: String get() = editState.value.imagePathBeforeGeneration

    val imagePath: String get() = editState.value.curImagePath

    fun canUndo(): Boolean = editState.value.canUndo()

    fun canRedo(): Boolean = editState.value.canRedo()

    private suspend fun selectTool() {
        editState.emit(editState.value.copy(penType = 1))
    }

    private suspend fun resetEditState() {
        editState.emit(editState.value.copy(penType = 0))
    }

    private suspend fun setPaintMode() {
        editState.emit(editState.value.copy(intensityBarType = 1))
    }

    private suspend fun clearSelection() {
        editState.emit(editState.value.copy(intensityBarType = 0))
    }

    private suspend fun updatePathInfoList(pathInfoList: List<PathInfo>) {
        editState.emit(editState.value.copy(curPathInfoList = pathInfoList))
    }

    private suspend fun loadImage(intent: AiRemoveIntent.InitIntent) {
        // Assigned synchronously so the view size is already in place when changeImage reads
        // editState.value on the next line.
        editState.value = editState.value.copy(viewWidth = intent.viewWidth, viewHeight = intent.viewHeight)
        // A missing initial path becomes an empty string and is treated as a non-AI image, so it
        // also becomes imagePathBeforeGeneration.
        changeImage(AiRemoveIntent.ChangeImageIntent(imagePath = intent.initializeImagePath ?: "", isGeneratedByAI = false))
    }

    private suspend fun changeImage(intent: AiRemoveIntent.ChangeImageIntent) {
        val curData = editState.value
        // For a non-AI image the new path is also the pre-generation path; for an AI result the
        // pre-generation path comes from the intent. Brush paths are cleared because they belong
        // to the previous image.
        val newData = editState.value.copy(
            imagePathBeforeGeneration = if (!intent.isGeneratedByAI) intent.imagePath else intent.imagePathBeforeGeneration,
            curImagePath = intent.imagePath,
            isCurImageGeneratedByAI = intent.isGeneratedByAI,
            curPathInfoList = listOf()
        )
        // Replays from undo/redo set isRedoUndoOp, so they do not push new commands; nothing is
        // pushed for the first image loaded.
        if (!intent.isRedoUndoOp && curData.hasCurImage()) {
            newData.opRedoUndoHandler.push(
                object : Command {
                    // Undo re-runs a ChangeImageIntent built from the captured previous state,
                    // then restores that state's brush paths. The `.let { }` turns the launched
                    // Job into Unit.
                    override fun undo() = viewModelScope.launch {
                        handleIntent(
                            AiRemoveIntent.ChangeImageIntent(
                                imagePath = curData.curImagePath,
                                isGeneratedByAI = curData.isCurImageGeneratedByAI,
                                imagePathBeforeGeneration = curData.imagePathBeforeGeneration,
                                isRedoUndoOp = true
                            )
                        )
                        updatePathInfoList(curData.curPathInfoList)
                    }.let { }

                    // Redo reapplies the captured new image and empties the path list, matching
                    // what the original change did.
                    override fun redo() = viewModelScope.launch {
                        handleIntent(
                            AiRemoveIntent.ChangeImageIntent(
                                imagePath = newData.curImagePath,
                                isGeneratedByAI = newData.isCurImageGeneratedByAI,
                                imagePathBeforeGeneration = newData.imagePathBeforeGeneration,
                                isRedoUndoOp = true
                            )
                        )
                        updatePathInfoList(listOf())
                    }.let { }

                }, true
            )
        }
        editState.emit(newData)
    }

    private suspend fun toggleMaskVisibility() {
        editState.emit(editState.value.copy(intensityBarUnfold = !editState.value.intensityBarUnfold))
    }

    private suspend fun loadTaskData(userIntent: AiRemoveIntent.CreateTaskIntent) {
        // The task uses the current image as source plus the two mask paths supplied by the view;
        // the result goes back through the intent's callback rather than into state.
        val data = TaskBuilder.buildRemoveObjectTask(
            imagePath,
            maskPath = userIntent.maskImagePath,
            maskProtectPath = userIntent.maskProtectImagePath
        )
        userIntent.taskDataConsumer(data)
    }

    private suspend fun showLastImage(intent: AiRemoveIntent.ShowLastImageIntent) {
        editState.emit(editState.value.copy(showLastImage = intent.show))
    }

    private suspend fun recordPath(userIntent: AiRemoveIntent.RecordPathIntent) {
        // Paths without drawn content are ignored, so empty taps add no history entry.
        if (!userIntent.pathInfo.hasPath) return
        val newData = editState.value.copy()
        // Only the action is pushed here; the path list itself is edited by the action's redo and
        // undo.
        newData.opRedoUndoHandler.push(
            PathRecordAction(userIntent.pathInfo),
            true
        )
        editState.emit(newData)
    }

    private suspend fun storeDraft(intent: AiRemoveIntent.RecordTaskInfoIntent) {
        // A later record for the same result path overwrites the earlier draft.
        draftMap[intent.resultImagePath] = intent.aiDreamDraft
    }

    /**
     * One undoable brush stroke. Each undo drops the last path in the list and each redo appends
     * this one, so both rely on strokes being undone and redone in stack order.
     */
    inner class PathRecordAction(pathInfo: PathInfo) : PathOperation(pathInfo) {

        override fun undo() {
            viewModelScope.launch {
                val newList = editState.value.curPathInfoList.toMutableList().apply {
                    // removeLast throws NoSuchElementException if the list is already empty when
                    // this runs.
                    removeLast()
                }
                updatePathInfoList(newList)
            }
        }

        override fun redo() {
            viewModelScope.launch {
                val newList = editState.value.curPathInfoList + pathInfo
                updatePathInfoList(newList)
            }
        }
    }

    companion object MaskFileCreator {
        fun createMaskFile(width: Int, height: Int): String {
            // Each call gets its own folder named after the current millisecond under
            // imagesDir/ai_remove, so repeated masks do not overwrite each other unless two calls
            // share a millisecond.
            val path = "${AppDirectories.getInstance().imagesDir}${File.separator}ai_remove${File.separator}${System.currentTimeMillis()}${File.separator}mask_protect.jpg"
            // The bitmap is filled solid black at the requested size, for example a 1080×1920
            // canvas gives a 1080×1920 black JPEG.
            val protectMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { Canvas(this).drawColor(Color.BLACK) }
            BitmapUtil.saveBitmap(protectMask, "jpg", path)
            return path
        }
    }
}
