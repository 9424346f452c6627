package app.check

import android.text.TextUtils
import app.generator.task.BaseTaskHandler
import app.generator.task.TaskErrorCode
import com.dranonix.art.generator.repository.taskData.TaskData

/**
 * Checks that a ComfyUI task has what its request needs: a style id, and an input image unless it
 * draws from text alone.
 */
class ComfyParamStep<T> : BaseTaskHandler<T>() {
    override fun accept(resultData: T) {
        val task = resultData as? TaskData
        if (task != null && (TextUtils.isEmpty(task.dreamStyleItem.stylesId)
                    || (task.isComfyUITask && !task.hasNoUserInputImage()
                    && TextUtils.isEmpty(task.imageInput.imagePath)))
        ) {
            notifyStatus(TaskErrorCode.GENERATE_REQUEST_DATA_ERROR)
            return
        }
        forwardToNext(resultData)
    }
}
