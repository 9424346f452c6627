/*
 * Defines the closed set of actions sent to the AI removal screen's logic. Actions without data
 * are singleton objects and actions with data are data classes, so a handler's when over
 * AiRemoveIntent can be exhaustive.
 */
package com.dranonix.art.generator.vm.airemove

import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.repository.taskData.TaskData
import com.dranonix.art.generator.view.airemove.BrushMaskView

sealed class AiRemoveIntent {

    object ResetIntent : AiRemoveIntent()

    data class AdjustIntensityIntent(val intensity: Int) : AiRemoveIntent()
    /**
     * Only imagePath and isGeneratedByAI are required; the other two fields take their defaults
     * when omitted.
     */
    data class ChangeImageIntent(
        val imagePath: String,
        val isGeneratedByAI: Boolean,
        val imagePathBeforeGeneration: String = "",
        val isRedoUndoOp: Boolean = false
    ) : AiRemoveIntent()

    object ConfirmIntent : AiRemoveIntent()

    /**
     * The handler returns the built TaskData through taskDataConsumer rather than a return value;
     * data-class equality compares this lambda by reference.
     */
    data class CreateTaskIntent(
        val maskImagePath: String,
        val maskProtectImagePath: String,
        val taskDataConsumer: (TaskData) -> Unit
    ) : AiRemoveIntent()

    /**
     * initializeImagePath is nullable, so the screen can be initialized from the view size alone.
     */
    data class InitIntent(val viewWidth: Int, val viewHeight: Int, val initializeImagePath: String?) : AiRemoveIntent()
    data class RecordCurLocationPositionIntent(
        val locatorNormalizedXInViewport: Float,
        val locatorNormalizedYInViewport: Float
    ) : AiRemoveIntent()

    data class RecordPathIntent(val pathInfo: BrushMaskView.Companion.PathInfo) : AiRemoveIntent()

    data class RecordTaskInfoIntent(val resultImagePath: String, val aiDreamDraft: AiDreamDraft) : AiRemoveIntent()
    object UndoIntent : AiRemoveIntent()
    object RedoIntent : AiRemoveIntent()
    object SaveIntent : AiRemoveIntent()

    object ExitIntent : AiRemoveIntent()

    object ClearIntent : AiRemoveIntent()

    data class ShowLastImageIntent(val show: Boolean) : AiRemoveIntent()
    object ApplyIntent  : AiRemoveIntent()

    object CancelIntent : AiRemoveIntent()
}
