/*
 * Serves as a base for handlers whose work finishes asynchronously. accept stores the task's
 * detection output, image output and the task itself, then calls the subclass's runAsync with a
 * callback that forwards the task to the next handler. A subclass moves the task on only by
 * running that callback.
 */
package com.dranonix.art.generator.repository.aidreamTask.taskHandler.image.preprocess

import app.generator.task.BaseTaskHandler
import com.dranonix.art.generator.repository.taskData.AiExpandTaskData
import com.dranonix.art.generator.repository.taskData.DetectOutput
import com.dranonix.art.generator.repository.taskData.ImageOutput
import com.dranonix.art.generator.repository.taskData.TaskData

abstract class DetectPreprocessHandler<T> : BaseTaskHandler<T>() {
    protected var detectOutput = DetectOutput()
        private set
    protected var imageOutput2 = ImageOutput()
        private set
    /**
     * Set only for TaskData inputs; an AiExpandTaskData input updates only imageOutput2 and leaves
     * this field and detectOutput as they were.
     */
    protected var taskData: TaskData? = null
        private set

    abstract fun runAsync(finishedCb: Runnable)

    override fun accept(resultData: T) {
        loadResultData(resultData)

        runAsync { forwardResult(resultData) }
    }


    private fun forwardResult(resultData: T) {
        forwardToNext(resultData)
    }

    /**
     * Open so subclasses can read more from the input; the setters are private, so an override
     * must call super to change these fields.
     */
    protected open fun loadResultData(resultData: T) {
        if (resultData is TaskData) {
            detectOutput = resultData.detectOutput
            imageOutput2 = resultData.imageOutput
            taskData = resultData
        } else if (resultData is AiExpandTaskData) {
            imageOutput2 = resultData.imageOutput
        }
    }
}
