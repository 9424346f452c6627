/*
 * A task-chain step that screens the input image of a TaskData before the task goes on.
 * Non-TaskData inputs get mode 0 and no image, so they pass straight through, as do tasks with no
 * image path or with passImageCensor already set. Other tasks start an asynchronous checkCensor
 * call, and onCensorResult branches on the result type. Some types end the task through
 * notifyStatus with an error code. Type 2 first uploads an illegal-image report and only reports
 * ILLEGAL_IMAGE in that upload's callback. Any other type forwards the task.
 */
package app.task.image

import android.text.TextUtils
import android.util.Log
import app.generator.task.BaseTaskHandler
import app.generator.task.TaskErrorCode
import com.dranonix.art.generator.manager.GenerateManager
import com.dranonix.art.generator.repository.taskData.ImageInput
import com.dranonix.art.generator.repository.taskData.TaskData
import java.util.ArrayList

//审核图片是否合法
class ImageCheckCallback<T> : BaseTaskHandler<T>() {
    override fun accept(resultData: T) {
        // 只从 TaskData 中提取输入
        val mode: Int
        val imageInput: ImageInput?
        if (resultData is TaskData) {
            val td = resultData as TaskData
            mode = td.mode
            imageInput = td.imageInput
        } else {
            mode = 0
            imageInput = null
        }

        // When the image is already marked as passed, the network check is skipped entirely.
        if (imageInput == null || TextUtils.isEmpty(imageInput.imagePath) || imageInput.passImageCensor) {
            forwardToNext(resultData)
        } else {
            // This is the polling GenerateManager, not the imported manager.GenerateManager that
            // later receives the illegal report.
            com.dranonix.art.generator.http.polling.GenerateManager.getInstance()
                .checkCensor(imageInput.imagePath) { result ->
                    onCensorResult(
                        imageInput,
                        mode,
                        resultData,
                        result
                    )
                }
        }

    }

    private fun onCensorResult(
        image: ImageInput,
        mode: Int,
        resultData: T,
        result: com.dranonix.art.generator.http.polling.GenerateManager.CensorResult
    ) {
        when (result.type) {
            // 审核失败
            4, 5 -> {
                notifyStatus(TaskErrorCode.CHECK_IMAGE_ILLEGAL_FAIL)
            }

            // 图片违规，上报后结束任务
            2 -> {
                val param: MutableList<String> = ArrayList()
                // accept only starts the check after it has confirmed imagePath is non-empty.
                param.add(image.imagePath!!)
                // The task status is set only in this upload's completion callback, so the task
                // stays open until the report finishes.
                GenerateManager.getInstance().uploadIllegalReport(
                    2,
                    "",
                    "",
                    "",
                    mode,
                    param,
                    result.json
                ) {
                    reportIllegalImage()
                }
            }

            // token 异常
            6 -> {
                Log.e("alex camera", "imageIllegalToken")
                notifyStatus(TaskErrorCode.CHECK_IMAGE_ILLEGAL_ERROR)
            }

            else -> {
                // Every type not listed above, including unknown ones, counts as passing.
                forwardToNext(resultData)
            }
        }
    }

    private fun reportIllegalImage() {
        notifyStatus(TaskErrorCode.ILLEGAL_IMAGE)
    }
}
