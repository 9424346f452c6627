package app.expand

import android.graphics.RectF
import app.generator.task.BaseTaskHandler
import app.generator.task.TaskErrorCode
import com.dranonix.art.generator.http.request.AsyncAIDreamComfyUIRequest
import com.dranonix.art.generator.repository.taskData.AiExpandTaskData

/**
 * Builds the AI expand request from the uploaded image: how far the canvas reaches past the
 * source on each side (left, top, right, bottom), in multiples of the source's width or height,
 * from where the source sits in the expanded canvas.
 */
class ExpandResultStep : BaseTaskHandler<AiExpandTaskData>() {
    override fun accept(resultData: AiExpandTaskData) {
        val url = resultData.imageOutput.uploadImageUrl
        val rect = resultData.srcNormalizedRectInExpand
        if (url.isNullOrEmpty() || rect == null || rect.width() <= 0f || rect.height() <= 0f) {
            notifyStatus(TaskErrorCode.GENERATE_REQUEST_DATA_ERROR)
            return
        }
        val request = AsyncAIDreamComfyUIRequest(AiExpandTaskData.STYLE_ID, url, resultData.sceneIdList)
        request.seed = resultData.seed
        request.enlargementRatio = enlargement(rect)
        resultData.aiExpandRequest = request
        forwardToNext(resultData)
    }

    private fun enlargement(src: RectF): DoubleArray = doubleArrayOf(
        (src.left / src.width()).toDouble(),
        (src.top / src.height()).toDouble(),
        ((1f - src.right) / src.width()).toDouble(),
        ((1f - src.bottom) / src.height()).toDouble()
    )
}
