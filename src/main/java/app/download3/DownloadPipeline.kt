/*
 * Builds the pipeline's steps from the type of the data it is given. Task data gets the face step,
 * plus the makeup step when makeup is required. AI profile data gets only the makeup step. Every
 * run, including data of any other type, ends with ResDownloadTask.
 */
package app.download3

import app.pipeline.StepPipeline
import com.dranonix.art.generator.repository.taskData.TaskAiProfileData
import com.dranonix.art.generator.repository.taskData.TaskData

/**
 * Download pipeline that delegates to smaller handlers.
 */
class DownloadPipeline<T> : StepPipeline<T>() {
    override fun buildSteps(data: T) {
        when (data) {
            is TaskData -> {
                addStep(FaceDownloadStep())

                // For example, taskType 6 needs makeup even if needMakeupRender() is false, and
                // any other type needs it only when needMakeupRender() is true.
                val makeupRequired =
                    data.taskType == 6 || data.needMakeupRender()
                if (makeupRequired) {
                    addStep(MakeupDownloadStep())
                }
            }

            is TaskAiProfileData -> {
                addStep(MakeupDownloadStep())
            }
        }

        addStep(ResDownloadTask())
    }
}
