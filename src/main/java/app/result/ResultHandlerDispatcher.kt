/*
 * Adds one result step based on task type: type 6 gets PhotographyResultHandler and type 7 gets
 * XmasHatResultHandler. Any other type, or input that is not TaskData, adds no step.
 */
package app.result

import app.pipeline.StepPipeline
import com.dranonix.art.generator.repository.taskData.TaskData

/**
 * Handler分发器
 *
 * 根据 taskType 动态添加对应的业务处理 Handler
 */
class ResultHandlerDispatcher<T>: StepPipeline<T>() {

    override fun buildSteps(data: T) {
        if(data is TaskData) {
            when (data.taskType) {
                6 -> {
                    addStep(PhotographyResultHandler())
                }

                7 -> {
                    addStep(XmasHatResultHandler())
                }
            }
        }
    }
}
