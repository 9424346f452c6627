/*
 * Copies the second upload image path and the face count into XmasHatExtraData, then passes the
 * data on. Input that is not TaskData, and extra data of any other type, is forwarded unchanged.
 */
package app.result

import app.generator.task.BaseTaskHandler
import com.dranonix.art.generator.bean.aidream.extra.XmasHatExtraData
import com.dranonix.art.generator.repository.taskData.TaskData

/**
 * XmasHat 结果处理器
 *
 * 职责：
 * 1. 保存 mask 临时路径
 * 2. 保存人脸数量
 */
class XmasHatResultHandler<T> : BaseTaskHandler<T>() {

    /** 请求结果数据回调处理 */
    override fun accept(resultData: T) {
        if (resultData !is TaskData) {
            forwardToNext(resultData)
            return
        }
        val data = resultData
        val imageOutput = data.imageOutput
        val detectOutput = data.detectOutput

        val extraData = data.draftTaskExtraData
        if (extraData is XmasHatExtraData) {
            extraData.maskTempPath = imageOutput.uploadImagePath2
            val ptFaceArr = detectOutput.ptFaceArr
            // If there is no face detection result, the face count is 0.
            extraData.faceNum = ptFaceArr?.faceCount ?: 0
        }

        forwardToNext(resultData)
    }
}
