/*
 * Each accept builds steps from the incoming data, appends getNext's handler if it is non-null,
 * then defers to TaskChain's own accept.
 */
package app.pipeline

import app.generator.task.BaseTaskHandler

open class StepPipeline<T: Any?>: TaskChain<T>() {
    override fun accept(resultData: T) {
        buildSteps(data = resultData)
        val post = getNext()
        if (post != null) {
            append(post)
        }
        super.accept(resultData)
    }

    /**
     * Throws unless a subclass overrides it.
     */
    protected open fun buildSteps(data: T) {
        throw NullPointerException()
    }

    fun addStep(step: BaseTaskHandler<T>): StepPipeline<T> {
        append(step)
        return this
    }
}
