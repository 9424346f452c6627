package app.request.builder

import app.pipeline.StepPipeline
import app.task.image.UserImageUploader
import com.dranonix.art.generator.repository.aidreamTask.taskHandler.request.ControlNetCreateTaskHandler
import com.dranonix.art.generator.repository.aidreamTask.taskHandler.request.GenerateExtraArgsRequestTaskHandler
import com.dranonix.art.generator.repository.taskData.TaskData

/**
 * After preprocessing: uploads the prepared image, then builds the submit request. A new-style
 * dream style gets the new-style request; any other gets the classic one, with its extra args,
 * ControlNet units, ADetailer settings and classification.
 */
class ResultFetchStep<T> : StepPipeline<T>() {
    override fun buildSteps(data: T) {
        addStep(UserImageUploader())
        if (data is TaskData && data.dreamStyleItem.isNewStyleDream) {
            addStep(TextArtRequestBuilder())
            return
        }
        addStep(StandardRequestBuilder())
        addStep(GenerateExtraArgsRequestTaskHandler())
        if (data is TaskData && data.controlNetInput != null) {
            addStep(ControlNetCreateTaskHandler())
        }
        addStep(AdetailerTaskHandler())
        addStep(ClassificationRequestBuilder())
    }
}
