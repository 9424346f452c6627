/*
 * Fills the AsyncAIDreamRequest already held in taskData.aiDreamRequestData in place, so any field
 * not written here keeps its earlier value. buildRequest copies scene, prompt, user, image, seed
 * and mode data, then applies the style item, and applies the ControlNet face overrides last. This
 * order matters: applyStyleItem sets cfgScale from the style, and the face override must run after
 * it to force 1.0; if the two were swapped, the style value would win.
 */
package app.request.builder

import android.util.Base64
import app.attrs.DebugFlags
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.helper.UserInfoStore
import com.dranonix.art.generator.helper.WxLoginHelper
import com.dranonix.art.generator.http.request.AsyncAIDreamRequest
import com.dranonix.art.generator.repository.taskData.ControlNetInput
import com.dranonix.art.generator.repository.taskData.NormalControlNetInput
import com.dranonix.art.generator.repository.taskData.TaskData

class StandardRequestBuilder<T> : RequestBuilderBase<T>() {

    /** 人脸类型时强制关闭 adetailer */
    private fun disableAdetailerForFace(request: AsyncAIDreamRequest, input: ControlNetInput?) {
        // Only a NormalControlNetInput whose isCnFaceType() is true triggers an override, in both
        // face helpers. A null input or any other input type leaves the request unchanged.
        if (input is NormalControlNetInput && input.isCnFaceType()) {
            request.adetailerUse = -1
        }
    }

    /** 人脸类型时重置 cfg */
    private fun resetCfgForFace(request: AsyncAIDreamRequest, input: ControlNetInput?) {
        if (input is NormalControlNetInput && input.isCnFaceType()) {
            request.cfgScale = 1.0f
        }
    }

    /** 人脸控制网影响 - 合并 cfg 重置和 adetailer 关闭 */
    private fun applyFaceControlOverrides(request: AsyncAIDreamRequest, input: ControlNetInput?) {
        resetCfgForFace(request, input)
        disableAdetailerForFace(request, input)
    }

    /**
     * 计算 subSeedStrength
     * hires 模式使用 hiresDrawInput.subSeedStrength，非 hires 微绘使用 microDrawInput.subSeedStrength
     */
    private fun resolveSubSeedStrength(taskData: TaskData): Float {
        return when {
            taskData.isHires -> taskData.hiresDrawInput.subSeedStrength
            // Hires takes priority over new micro draw. When isNewMicroDraw is true,
            // microDrawInput must be non-null, or the !! throws. If neither mode applies, the
            // result is 0.
            taskData.isNewMicroDraw -> taskData.microDrawInput!!.subSeedStrength
            else -> 0f
        }
    }

    /** 将风格配置批量赋值到请求数据 */
    private fun applyStyleItem(request: AsyncAIDreamRequest, item: DreamStyleItem) {
        request.ef = item.ef
        request.promptStyle = item.stylePrompt
        request.np = item.negativePrompt
        request.clipSkip = item.clipSkip
        request.blockedWords = item.blockedWords
        request.style = item.postStyleId
        request.cfgScale = item.cfgScale.toFloat()
        request.iter = item.samplingStep
    }

    override fun buildRequest(taskData: TaskData) {
        val request = taskData.aiDreamRequestData

        // 1. 场景标识
        request.sceneIdList = taskData.sceneIdList

        // 2. Prompt
        val rawPrompt = taskData.promptOutput.prompt
        val encodedPrompt = rawPrompt.toByteArray()
            .let { Base64.encodeToString(it, Base64.NO_WRAP) }
        // When DebugFlags.sendRawPrompt is on, the plain prompt is sent and the Base64 form is
        // discarded.
        request.prompt = if (DebugFlags.sendRawPrompt) rawPrompt else encodedPrompt

        // 3. 用户标识
        request.uuid = WxLoginHelper.getInstance().getUserId()

        // 4. GPD
        request.gpd = UserInfoStore.getGpPurchaseHistory()

        // 5. 图片参数
        request.promptImg = taskData.imageOutput.uploadImageUrl
        request.imgTagUrl = taskData.imageOutput.imgTagUrl
        request.denoising = taskData.imageInput.denoising
        request.seed = taskData.seed

        // 6. restoreFaces 固定为 -1，开关开启时清零 consumeCount
        request.restoreFaces = -1
        // When the flag is off, consumeCount is left alone and keeps whatever value the request
        // already had.
        if (DebugFlags.resetConsumeCount) {
            request.consumeCount = 0
        }

        // 7. SubSeedStrength
        request.subSeedStrength = resolveSubSeedStrength(taskData)

        // 8. 扩展参数
        request.pattern = taskData.pattern
        request.tryChannel = taskData.taskChannel
        request.mode = taskData.calcServerMode()

        // 9. 风格参数
        applyStyleItem(request, taskData.dreamStyleItem)

        // 10. ControlNet 人脸影响
        applyFaceControlOverrides(request, taskData.controlNetInput)
    }
}
