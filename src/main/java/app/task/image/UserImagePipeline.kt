package app.task.image

import app.pipeline.StepPipeline
import com.dranonix.art.generator.repository.aidreamTask.taskHandler.image.preprocess.TaskPreprocessor

/**
 * The user's image for a ComfyUI task: cropped and sized for its task type (TaskPreprocessor),
 * then uploaded.
 */
class UserImagePipeline<T : Any> : StepPipeline<T>() {
    override fun buildSteps(data: T) {
        addStep(TaskPreprocessor())
        addStep(UserImageUploader())
    }
}
