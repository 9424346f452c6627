package app.request.builder

import app.generator.task.BaseTaskHandler
import com.dranonix.art.generator.repository.taskData.TaskData

/**
 * 请求构建基类
 *
 * 职责：将 TaskData 中收集的各环节数据组装为请求 Data 对象
 * 子类只需实现 [buildRequest]，由基类统一处理结果转发
 */
abstract class RequestBuilderBase<T> : BaseTaskHandler<T>() {

    /**
     * buildRequest runs only for TaskData, but forwarding always happens, so a non-TaskData item
     * passes through unchanged.
     */
    override fun accept(resultData: T) {
        if (resultData is TaskData) {
            buildRequest(resultData)
        }
        forwardToNext(resultData)
    }

    /**
     * 构建请求数据
     * 子类实现 TaskData 到各自 Request 类型的组装逻辑
     */
    abstract fun buildRequest(taskData: TaskData)
}
