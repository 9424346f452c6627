/*
 * Builds a new AsyncAIDreamComfyUIRequest from TaskData and stores it on taskData, replacing any
 * earlier request. Hair colour fields are filled only for taskType 18, and that task type also
 * sends no prompt. Other tasks get a Base64 prompt and an optional mask flag. When there is no
 * user image, they also get a width and height taken from the crop aspect.
 */
package app.request.builder

import android.text.TextUtils
import android.util.Base64
import com.dranonix.art.generator.http.request.AsyncAIDreamComfyUIRequest
import com.dranonix.art.generator.renderModel.RatioHelper
import com.dranonix.art.generator.repository.taskData.TaskData

/**
 * ComfyUI 路径请求构建器
 */
class ComfyUiRequestBuilder : RequestBuilderBase<TaskData>() {

    /** 获取染色颜色 hex 值，仅染色任务返回有效值 */
    private fun getHairColorHex(taskData: TaskData): String? {
        if (taskData.taskType != 18) return null
        return taskData.aiHairInput?.hexColorString
    }

    /** 获取染发 prompt 的 Base64 编码，仅染色任务返回有效值 */
    private fun getHairPromptBase64(taskData: TaskData): String? {
        if (taskData.taskType != 18) return null
        return taskData.aiHairInput?.prompt
            ?.toByteArray()
            ?.let { Base64.encodeToString(it, Base64.NO_WRAP) }
    }

    /** 解析 prompt Base64，优先级: translatePrompt > prompt > null */
    private fun resolvePromptBase64(taskData: TaskData): String? {
        // 染色任务不处理 prompt
        if (taskData.taskType == 18) return null

        // 优先使用 translatePrompt，次选 prompt
        val rawPrompt = taskData.inpaintEditOutput.translatePrompt
            ?: taskData.promptOutput.prompt.takeIf { !TextUtils.isEmpty(it) }

        // Only a null translatePrompt falls back to prompt, so an empty translatePrompt is still
        // encoded. UTF-8 bytes become Base64 with no line breaks; for example, "cat" becomes
        // "Y2F0".
        return rawPrompt?.toByteArray()?.let { Base64.encodeToString(it, Base64.NO_WRAP) }
    }

    override fun buildRequest(taskData: TaskData) {
        // 1. 基础参数
        val request = AsyncAIDreamComfyUIRequest(
            taskData.dreamStyleItem.getStylesId(),
            taskData.imageOutput.uploadImageUrl,
            taskData.sceneIdList
        )

        // 2. 染发参数
        if (taskData.taskType == 18) {
            request.colorId = taskData.aiHairInput?.colorId
            request.dyePrompt = getHairPromptBase64(taskData)
            request.colorHex = getHairColorHex(taskData)
        }

        // 3. 自定义蒙版标记
        request.styleUploadMask = if (taskData.inpaintEditInput?.inpaintMode == "ReplaceHairStyle") {
            // The custom-mask flag is sent only in ReplaceHairStyle mode. Any other mode, or a
            // missing inpaint input, sends null.
            taskData.inpaintEditInput?.useUserCustomMask
        } else {
            null
        }

        // 4. Prompt
        request.prompt = resolvePromptBase64(taskData)

        // 5. 无用户输入图片时设置宽高
        if (taskData.hasNoUserInputImage()) {
            // Index 0 of the returned array is the width and index 1 is the height.
            val whArray = RatioHelper.ratioType2XlWhArray(taskData.imageInput.cropAspect)
            request.widthForT2I = whArray[0]
            request.heightForT2I = whArray[1]
        }

        // 6. 试用渠道
        request.freeTrail = taskData.taskChannel

        taskData.aiDreamComfyUIRequestData = request
    }
}
