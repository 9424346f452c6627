/*
 * A task step that screens an expand-task image through a censor check before the task may
 * continue. With no image path, it forwards the data at once. Otherwise the check's result type
 * decides what happens: the data moves on, a failure status is sent, or an illegal-content report
 * is uploaded and ILLEGAL_IMAGE is signalled.
 */
package app.task

import android.text.TextUtils
import app.generator.task.BaseTaskHandler
import app.generator.task.TaskErrorCode
import com.dranonix.art.generator.manager.GenerateManager
import com.dranonix.art.generator.repository.taskData.AiExpandTaskData

class AiExpandHandler : BaseTaskHandler<AiExpandTaskData>() {

    override fun accept(resultData: AiExpandTaskData) {
        val imagePath = resultData.imagePath
        if (!TextUtils.isEmpty(imagePath)) {
            com.dranonix.art.generator.http.polling.GenerateManager.getInstance().checkCensor(imagePath) {
                handleCheckResult(this, imagePath, 2, resultData, it)
            }
        } else {
            forwardToNext(resultData)
        }
    }

    private fun handleCheckResult(handler: AiExpandHandler, imagePath: String, index: Int, resultData: AiExpandTaskData, result: com.dranonix.art.generator.http.polling.GenerateManager.CensorResult) {
        // Type 2 uploads a report first and notifies only in the upload callback. Types 4 and 5
        // give a check failure, type 6 gives a check error, and any other type passes the data to
        // the next handler.
        when (result.type) {
            2 -> {
                val arrayList = ArrayList<String>()
                arrayList.add(imagePath)
                GenerateManager.getInstance().uploadIllegalReport(2, "", "", "", index, arrayList, result.json) {
                    reportIllegalImage(handler)
                }
            }
            4, 5 -> handler.notifyStatus(TaskErrorCode.CHECK_IMAGE_ILLEGAL_FAIL)
            6 -> handler.notifyStatus(TaskErrorCode.CHECK_IMAGE_ILLEGAL_ERROR)
            else -> handler.forwardToNext(resultData)
        }
    }

    private fun reportIllegalImage(handler: AiExpandHandler) {
        handler.notifyStatus(TaskErrorCode.ILLEGAL_IMAGE)
    }
}
