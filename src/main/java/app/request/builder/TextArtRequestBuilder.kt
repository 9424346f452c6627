/*
 * Builds a new TextArtSubmitInfo from TaskData, wraps it with the scene list and task channel in
 * an AsyncAIDreamNewStyleRequest, and stores that on taskData. Both the canvas size and the
 * ControlNet model name depend on whether the style is SDXL. Optional parts, such as
 * classification and ControlNet data, are set only when their inputs exist.
 */
package app.request.builder

import android.util.Base64
import app.attrs.DebugFlags
import com.dranonix.art.generator.helper.GenerationParamHelper
import com.dranonix.art.generator.http.request.AsyncAIDreamNewStyleRequest
import com.dranonix.art.generator.repository.taskData.NormalControlNetInput
import com.dranonix.art.generator.repository.taskData.TaskData
import com.dranonix.art.generator.utils.FileUtils

class TextArtRequestBuilder<T> : RequestBuilderBase<T>() {

    override fun buildRequest(taskData: TaskData) {
        val info = AsyncAIDreamNewStyleRequest.TextArtSubmitInfo().apply {
            sceneIdList = taskData.sceneIdList

            // Prompt Base64 编码（开关开启时发送原始 prompt）
            val rawPrompt = taskData.promptOutput.prompt
            val encodedPrompt = rawPrompt.toByteArray()
                .let { Base64.encodeToString(it, Base64.NO_WRAP) }
            // When DebugFlags.sendRawPrompt is on, the plain text is sent. Otherwise the UTF-8
            // bytes are Base64-encoded with no line breaks.
            prompt = if (DebugFlags.sendRawPrompt) rawPrompt else encodedPrompt

            // 风格与画布
            styleId = taskData.dreamStyleItem.stylesId
            canvasResolution = GenerationParamHelper.getCanvasSize(
                taskData.extraArgsInput.resultAspect,
                taskData.dreamStyleItem.isSdxlStyle
            )

            // 图片信息
            promptImg = taskData.imageOutput.uploadImageUrl
            imgTagUrl = taskData.imageOutput.imgTagUrl

            // 重绘参数
            enableAdetailer = taskData.adetailerUse
            isAdetailerProject = taskData.extraArgsInput.isAdetailerProject
            seed = taskData.seed
            subSeed = taskData.extraArgsInput.variationSeed
            // Here only micro-draw input supplies subSeedStrength, and it is 0 when that input is
            // missing. Hires settings are not consulted.
            subSeedStrength = taskData.microDrawInput?.subSeedStrength ?: 0f

            // 分类信息
            val detectRst = taskData.detectOutput.ageGenderRaceGlass
            // With no detection result, classificationInfo keeps the default value of
            // TextArtSubmitInfo.
            if (detectRst != null) {
                classificationInfo = GenerationParamHelper.serializeClassification(detectRst)
            }
            enableHires = taskData.enableHires()
            similarityDegree = GenerationParamHelper.getDenoisingStep(taskData)

            // ControlNet 信息
            val controlInput = taskData.controlNetInput
            // Control type, weight and image name are filled only for NormalControlNetInput; a
            // null or different input leaves them at their defaults. The image name is the file
            // name of the local upload path.
            if (controlInput is NormalControlNetInput) {
                controlNetType = if (taskData.dreamStyleItem.isSdxlStyle) {
                    GenerationParamHelper.getSdxlControlModelName(controlInput.model)
                } else {
                    GenerationParamHelper.getControlModelName(controlInput.model)
                }
                controlWeight = controlInput.controlWeight
                controlNetImageName = FileUtils.getFileName(taskData.imageOutput.uploadImagePath)
            }
        }

        taskData.aiDreamNewStyleRequestData = AsyncAIDreamNewStyleRequest(
            info,
            taskData.sceneIdList,
            taskData.taskChannel
        )
    }
}
