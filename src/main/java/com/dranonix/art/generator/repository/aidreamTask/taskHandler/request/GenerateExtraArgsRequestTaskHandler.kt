/*
 * Builds the extra-arguments JSON for an AI dream request from a TaskData. buildRequest fills an
 * ExtraArgsBean with canvas size, sampler, variation subseed and high-res settings, then stores
 * the serialized bean in the request's extraArgs.
 */
package com.dranonix.art.generator.repository.aidreamTask.taskHandler.request

import androidx.annotation.Keep
import app.files.JsonUtils
import app.request.builder.RequestBuilderBase
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.bean.config.dream.HiresParams
import com.dranonix.art.generator.http.request.AsyncAIDreamRequest
import com.dranonix.art.generator.renderModel.RatioHelper
import com.dranonix.art.generator.repository.taskData.TaskData

/**
 * 任务基础参数处理
 */
class GenerateExtraArgsRequestTaskHandler<T> :
    RequestBuilderBase<T>() {
    /**
     * Because of NON_NULL, null fields such as sampler_name are left out of the JSON, while the
     * non-null fields (subseed, version, enable_hr and the hr_* values) are always written, with
     * their defaults when unset.
     */
    @Keep
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    data class ExtraArgsBean(
        @field:JsonProperty("subseed") var subseed: Long = -1L,
        @field:JsonProperty("sampler_name") var sampler: String? = null,
        @field:JsonProperty("canvas_resolution") var canvasResolution: IntArray? = null,
        @field:JsonProperty("inpaint_full_res") val inpaintFullRes: Int? = null,
        @field:JsonProperty("mask_blur") val maskBlur: Int? = null,
        @field:JsonProperty("resize_mode") val resizeMode: Int? = null,
        @field:JsonProperty("version") val version: Int = 1,
        @field:JsonProperty("enable_hr") var enableHires: Boolean = false,
        @field:JsonProperty("hr_denoising") var hiresDenoising: Float = .3f,
        @field:JsonProperty("hr_scale") var hiresScale: Float = 1.5f,
        @field:JsonProperty("hr_upscaler") var hiresUpscaler: String = "R-ESRGAN 4x+ Anime6B",
    )

    // 采样器名称，按 DreamStyleItem.sampler 的下标取值
    private val samplerNames = listOf(
        "Euler a", "Euler", "LMS", "Heun", "DPM2", "DPM2 a", "DPM++ 2S a", "DPM++ 2M", "DPM++ SDE", "DPM fast",
        "DPM adaptive", "LMS Karras", "DPM2 Karras", "DPM2 a Karras", "DPM++ 2S a Karras", "DPM++ 2M Karras",
        "DPM++ SDE Karras", "DDIM", "PLMS", "UniPC"
    )

    private fun applyHiresParams(data: TaskData, bean: ExtraArgsBean) {
        val extraArgsInput = data.extraArgsInput
        if (data.taskType == 17) {//高清修复
            bean.enableHires = true
            // If hiresParams is null, enable_hr is still true and the defaults stay: denoising
            // 0.3, scale 1.5 and the default upscaler.
            data.dreamStyleItem.hiresParams?.let {
                bean.hiresDenoising = it.denoising_strength
                bean.hiresScale = it.hires_upscale
                bean.hiresUpscaler = it.hires_upscaler
            }
        }
    }

    private fun getSamplerName(dreamStyleItem: DreamStyleItem): String? {
        val samplerValue = dreamStyleItem.sampler
        // Valid indices are 0 to 19; for example, sampler 7 gives "DPM++ 2M", while -1 or 20 give
        // null.
        if (samplerValue in 0 until samplerNames.size) return samplerNames[samplerValue]
        return null
    }


    override fun buildRequest(taskData: TaskData) {
        val aiDreamRequestData: AsyncAIDreamRequest = taskData.aiDreamRequestData
        val extraArgsInput = taskData.extraArgsInput
        val bean = ExtraArgsBean()
        // SDXL styles take their width and height from ratioType2XlWhArray; all other styles use
        // getCanvasResolution, both for the same resultAspect.
        if (taskData.dreamStyleItem.isSdxlStyle) {//sdxl的分辨率生成方式不一样
            bean.canvasResolution = RatioHelper.ratioType2XlWhArray(extraArgsInput.resultAspect)
        } else {
            bean.canvasResolution = RatioHelper.getCanvasResolution(extraArgsInput.resultAspect)
        }
        // An explicit sampler in the input takes priority over the style's index lookup; if both
        // are null, sampler_name is left out.
        bean.sampler = extraArgsInput.sampler ?: getSamplerName(taskData.dreamStyleItem)
        bean.subseed = extraArgsInput.variationSeed
        applyHiresParams(taskData, bean)
        // Serialization must come last so the high-res values set just above are included.
        aiDreamRequestData.extraArgs = JsonUtils.toJson(bean)
    }


}
