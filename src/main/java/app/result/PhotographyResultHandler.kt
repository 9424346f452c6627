/*
 * Copies the mask path and gender into ArtPhotographyExtraData on a task, then passes the data on.
 * Input that is not TaskData, and extra data of any other type, is forwarded unchanged.
 */
package app.result

import app.generator.task.BaseTaskHandler
import com.dranonix.art.generator.bean.aidream.extra.ArtPhotographyExtraData
import com.dranonix.art.generator.repository.taskData.TaskData

/**
 * Photography 结果处理器
 *
 * 职责：
 * 1. 保存 mask 临时路径
 * 2. 保存性别信息
 */
class PhotographyResultHandler<T> : BaseTaskHandler<T>() {

    /** 请求结果数据回调处理 */
    override fun accept(resultData: T) {
        if (resultData !is TaskData) {
            forwardToNext(resultData)
            return
        }
        val data = resultData
        val imageInput = data.imageInput
        val detectOutput = data.detectOutput

        val extraData = data.draftTaskExtraData
        if (extraData is ArtPhotographyExtraData) {
            extraData.maskTempPath = imageInput.maskPath
            val ageGenderRace = detectOutput.ageGenderRaceGlass
            // Gender is 1 only when a detection result exists and reports male; a missing
            // detection result gives 0.
            extraData.gender = if (ageGenderRace?.isMale() == true) 1 else 0
        }

        forwardToNext(resultData)
    }
}
