/*
 * Runs hair detection on a task's input image as one step in a handler chain. Values that are not
 * TaskData pass straight on through forwardToNext. For TaskData, the detector's error code is
 * reported through notifyStatus. For task type 18, the result also sets the upload rectangle in
 * the task's output.
 */
package app.hair

import app.generator.task.BaseTaskHandler
import app.generator.task.TaskErrorCode
import com.dranonix.art.generator.detect.hair.AIHairDetectHelper
import com.dranonix.art.generator.helper.ModelFiles
import com.dranonix.art.generator.repository.taskData.TaskData

class HairDetectCallback<T> : BaseTaskHandler<T>() {

    override fun accept(resultData: T) {
        if (resultData !is TaskData) {
            forwardToNext(resultData)
            return
        }

        // Returns without forwarding, so later handlers never receive this task.
        if (ModelFiles.filesDirPath.isDisabled()) {
            return
        }

        val hairColoringDetectResultBean = AIHairDetectHelper.getHairColoringDetectResultBean(
            resultData.imageInput.imagePath
        )
        when (hairColoringDetectResultBean.errCode) {
            // Only error code 1 stops the chain; codes 2 to 4 notify and continue, and other codes
            // notify nothing.
            1 -> {
                notifyStatus(TaskErrorCode.AI_HAIR_ERROR_CODE_NO_FACE)
                return
            }
            2 -> {
                notifyStatus(TaskErrorCode.AI_HAIR_ERROR_CODE_MULTI_FACE)
            }
            3 -> {
                notifyStatus(TaskErrorCode.AI_HAIR_ERROR_CODE_TINY_FACE)
            }
            4 -> {
                notifyStatus(TaskErrorCode.AI_HAIR_ERROR_CODE_NO_HAIR)
            }
        }

        if (resultData.taskType == 18) {
            resultData.aiHairDetectOutput.minSquareRectOfHeadAndHairAndUserCustom.set(
                AIHairDetectHelper.calcAIHairUploadArea(
                    resultData.imageInput.imagePath,
                    resultData.aiHairInput?.userMaskPath,
                    hairColoringDetectResultBean
                )
            )
        }

        forwardToNext(resultData)
    }

}
