package app.pipeline

open class StepPipeline<T: Any?>: TaskChain<T>() {
    override fun execute(resultData: T) {
        // Runs before the next step is chained and the base executes.
        preProcess(data = resultData)
        val post = getNext()
        if (post != null) {
            append(post)
        }
        super.execute(resultData = resultData)
    }

    /**
     * The default always throws, so subclasses must override it.
     */
    protected open fun preProcess(data: T) {
        throw NullPointerException()
    }
}
