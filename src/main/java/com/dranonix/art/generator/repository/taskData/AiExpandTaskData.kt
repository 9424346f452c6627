/*
 * Describes one expand job. JSON carries the image path, type codes, source rect and seed. The
 * request, response, group id, image output and timing data are runtime state that JSON skips.
 */
package com.dranonix.art.generator.repository.taskData

import android.graphics.RectF
import com.fasterxml.jackson.annotation.JsonIgnore
import com.dranonix.art.generator.http.request.AsyncAIDreamComfyUIRequest
import com.dranonix.art.generator.http.response.AsyncAIExpandMultiResponse
import app.task5.FeatureType

data class AiExpandTaskData(
    val imagePath: String = "",
    val expandType: Int = 0,
    val ratioTypeCode: Int = 0,
    val scaleTypeCode: Int = 2,
    val srcNormalizedRectInExpand: RectF? = null,
    val seed: Long = -1L
) {
    /**
     * Always one scene: the ordinal of AI_EXPAND_COMFY_UI.
     */
    @get:JsonIgnore
    val sceneIdList: Array<Int>
        get() =
            arrayOf(FeatureType.AI_EXPAND_COMFY_UI.ordinal)

    @field:JsonIgnore
    var aiExpandRequest: AsyncAIDreamComfyUIRequest? = null


    // 请求服务端返回的数据
    @field:JsonIgnore
    var aiExpandResponse: AsyncAIExpandMultiResponse? = null

    // 默认为-1
    @field:JsonIgnore
    var groupId: Long = -1L;

    /**
     * The reference is val, so output is filled in place on this single instance.
     */
    @field:JsonIgnore
    val imageOutput = ImageOutput();
    @field:JsonIgnore
    val taskConsumeTimeOutput: TaskConsumeTimeOutput = TaskConsumeTimeOutput()
    companion object {
        const val STYLE_ID: String = "comfyui_img2img_aiexpansion"
    }
}
