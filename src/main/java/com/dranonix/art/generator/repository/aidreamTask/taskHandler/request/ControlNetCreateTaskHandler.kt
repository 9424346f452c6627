/*
 * Turns a task's control-net input into the JSON string stored on the task's request data.
 * buildRequest first records in sdxlFlag whether the chosen style is an sdxl style. It then
 * dispatches on the input's subtype to one of four builders, each returning a list of Param units,
 * and wraps that list in ControlNetParams for JsonUtils to serialize. The normal builder passes
 * one integer through lookup helpers that pick the model, preprocessor, resize mode and union
 * control type. Two of those helpers read sdxlFlag, so the flag must be set before any builder
 * runs.
 */
package com.dranonix.art.generator.repository.aidreamTask.taskHandler.request

import androidx.annotation.Keep

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.dranonix.art.generator.repository.taskData.ImageOutput
import com.dranonix.art.generator.repository.taskData.IpAdapterControlNetInput
import com.dranonix.art.generator.repository.taskData.IpAdapterParam
import com.dranonix.art.generator.repository.taskData.NormalControlNetInput
import com.dranonix.art.generator.repository.taskData.PhotographyControlNetInput
import com.dranonix.art.generator.repository.taskData.QrcodeControlNetInput
import com.dranonix.art.generator.repository.taskData.TaskData
import com.dranonix.art.generator.utils.FileUtils
import app.files.JsonUtils
import app.request.builder.RequestBuilderBase

class ControlNetCreateTaskHandler<T> : RequestBuilderBase<T>() {

    /**
     * These labels are the exact strings sent as control_mode and resize_mode values, so editing
     * their text changes the request itself, not just a display name.
     */
    companion object {
        private const val BALANCED = "Balanced"
        private const val CONTROLNET_IMPORTANT = "ControlNet is more important"
        private const val PROMPT_IMPORTANT = "My prompt is more important"
        private const val RESIZE_AND_FILL = "Resize and Fill"
    }

    /**
     * whether the current style is an sdxl style
     */
    private var sdxlFlag: Boolean = false

    /**
     * sdxlFlag is assigned before the dispatch because getModelName and getControlTypeName read it
     * while the normal builder runs. The flag is instance state and keeps its value from one call
     * to the next.
     */
    override fun buildRequest(taskData: TaskData) {
        val aiDreamRequestData = taskData.aiDreamRequestData
        val imageOutput = taskData.imageOutput
        sdxlFlag = taskData.dreamStyleItem.isSdxlStyle

        // Each branch builds a fresh list, and the order of entries in that list is the order of
        // the units in the serialized params array.
        val params = when (val controlNetInput = taskData.controlNetInput) {
            is QrcodeControlNetInput -> buildQrcodeParams(controlNetInput)
            is PhotographyControlNetInput -> buildPhotographyParams(controlNetInput, imageOutput)
            is IpAdapterControlNetInput -> buildIpAdapterParams(controlNetInput, imageOutput)
            is NormalControlNetInput -> buildNormalParams(controlNetInput, imageOutput)
        }

        // Param and ControlNetParams are marked NON_NULL, so every null field is left out of this
        // JSON instead of being written as null.
        aiDreamRequestData.controlNetParams = JsonUtils.toJson(ControlNetParams(params))

        // This check runs after serialization, so a face-redraw task always ends with null
        // controlNetParams whatever its input was.
        if (taskData.isFaceRedraw) {
            aiDreamRequestData.controlNetParams = null
        }
    }

    /**
     * build qrcode params
     */
    private fun buildQrcodeParams(input: QrcodeControlNetInput): List<Param> {
        val paramsList = mutableListOf<Param>()

        // The first unit takes its weight from the input and runs from 0.05 to 0.95. The second
        // unit uses the second qrcode file with a fixed weight of 0.45 and starts only at 0.5.
        paramsList.add(
            Param(
                image = input.qrcodeFileName,
                weight = input.weight,
                guidance_start = 0.05f,
                guidance_end = 0.95f,
                pixel_perfect = true,
                model = "control_v1p_sd15_brightness [5f6aa6ed]",
                control_mode = BALANCED
            )
        )

        paramsList.add(
            Param(
                image = input.qrcodeFileName2,
                weight = 0.45f,
                guidance_start = 0.5f,
                guidance_end = 0.95f,
                pixel_perfect = true,
                model = "control_v11f1e_sd15_tile [a371b31b]",
                control_mode = BALANCED
            )
        )

        return paramsList
    }

    /**
     * build photography params
     */
    private fun buildPhotographyParams(
        controlNetInput: PhotographyControlNetInput,
        imageOutput: ImageOutput
    ): List<Param> {
        val paramsList = mutableListOf<Param>()

        // Both units read the same first uploaded image. Only the inpaint unit adds a mask, which
        // is taken from the second upload. The depth unit instead carries its own processor
        // resolution.
        paramsList.add(
            Param(
                image = FileUtils.getFileName(imageOutput.uploadImagePath),
                weight = controlNetInput.cn1InpaintWeight,
                module = "inpaint_only+lama",
                model = "control_v11p_sd15_inpaint [ebff9138]",
                control_mode = getBalanceLabel(controlNetInput.cn1InpaintMode),
                mask = FileUtils.getFileName(imageOutput.uploadImagePath2),
                resize_mode = RESIZE_AND_FILL
            )
        )

        paramsList.add(
            Param(
                image = FileUtils.getFileName(imageOutput.uploadImagePath),
                weight = controlNetInput.cn2DepthWeight,
                module = "depth_midas",
                model = "control_v11f1p_sd15_depth [cfd03158]",
                control_mode = getBalanceLabel(controlNetInput.cn2DepthMode),
                resize_mode = RESIZE_AND_FILL,
                processor_res = controlNetInput.cn2DepthResolution
            )
        )

        return paramsList
    }

    /**
     * build ip adapter params
     */
    private fun buildIpAdapterParams(
        controlNetInput: IpAdapterControlNetInput,
        imageOutput: ImageOutput
    ): List<Param> {
        val paramsList = mutableListOf<Param>()

        // param1 is always added with the first upload, while param2 is added only when it is
        // non-null, using the second upload. The list therefore holds one or two units, in that
        // order.
        controlNetInput.param1.apply {
            paramsList.add(buildIpAdapterParam(this, FileUtils.getFileName(imageOutput.uploadImagePath)))
        }

        controlNetInput.param2?.apply {
            paramsList.add(buildIpAdapterParam(this, FileUtils.getFileName(imageOutput.uploadImagePath2)))
        }

        return paramsList
    }

    /**
     * build normal params
     */
    private fun buildNormalParams(
        controlNetInput: NormalControlNetInput,
        imageOutput: ImageOutput
    ): List<Param> {
        val paramsList = mutableListOf<Param>()


        // The single model code drives four separate lookups. For example, code 15 with sdxlFlag
        // set yields model ip-adapter-faceid-plusv2_sdxl, module ip-adapter_face_id_plus, resize
        // mode Resize and Fill and union type Unknown. The same code without the flag falls
        // through getModelName to the sd15 tile model.
        paramsList.add(
            Param(
                image = FileUtils.getFileName(imageOutput.uploadImagePath),
                model = getModelName(controlNetInput.model),
                module = getPreprocessorName(controlNetInput.model),
                control_mode = controlNetInput.controlMode,
                weight = controlNetInput.controlWeight,
                resize_mode = getResizeModeName(controlNetInput.model),
                union_control_type = getControlTypeName(controlNetInput.model)
            )
        )

        return paramsList
    }

    /**
     * get control type name
     */
    private fun getControlTypeName(controlMode: Int): String {
        // For non-sdxl styles every code maps to Unknown. With sdxl, codes 15, 16 and any unlisted
        // value also give Unknown, and only -1 gives Tile.
        if (!sdxlFlag) {
            return "Unknown"
        }
        when (controlMode) {
            // Openpose
            0, 14 -> return "OpenPose"
            // Depth
            8, 9 -> return "Depth"
            // Normal
            1 -> return "Normal Map"
            // Lineart
            3, 5, 6, 4, 10, 11 -> return "Hard Edge"
            // Softedge
            2, 7, 12, 13 -> return "Soft Edge"
            // Tile
            -1 -> return "Tile"
            else -> return "Unknown"
        }
    }

    /**
     * get resize mode name
     */
    private fun getResizeModeName(controlMode: Int): String? {
        // Only code 15 gets a resize mode. Every other code returns null, so resize_mode is left
        // out of the JSON for it.
        if (controlMode == 15) {
            return RESIZE_AND_FILL
        }

        return null
    }

    /**
     * get preprocessor name
     */
    private fun getPreprocessorName(controlMode: Int): String {
        // Codes with no case here, such as 0, 9, 11, 13 and -1, fall to "none". For example, code
        // 11 gets the canny model in getModelName but preprocessor "none", while code 10 gets
        // "canny".
        when (controlMode) {
            // normal
            1 -> return "normal_bae"
            // inverted line drawings
            2, 3, 4 -> return "invert (from white bg & black line)"
            // lineart
            5 -> return "lineart_anime"
            6 -> return "lineart_realistic"
            // scribble
            7 -> return "scribble_pidinet"
            // depth
            8 -> return "depth_midas"
            10 -> return "canny"
            12 -> return "softedge_pidinet"
            // openpose
            14 -> return "openpose"
            15 -> return "ip-adapter_face_id_plus"
            16 -> return "ip-adapter_clip_sdxl_plus_vith"
            else -> return "none"
        }
    }

    /**
     * get model name
     */
    private fun getModelName(controlMode: Int): String {
        // sdxl style
        if (sdxlFlag) {
            // Every code not listed, including 14 and -1, falls back to the same union model as
            // the listed groups. So for sdxl styles only 15 and 16 select a different model.
            return when (controlMode) {
                // openpose, normal
                0, 1,
                // scribble, lineart
                2, 3, 4, 5, 6, 7,
                // depth
                8, 9,
                // canny
                10, 11,
                // softedge
                12, 13 -> "xinsir-controlnet-union-sdxl-1.0_promax [9460e4db]"
                // ipadapter faceid plusv2
                15 -> "ip-adapter-faceid-plusv2_sdxl"
                // ipadapter vith
                16 -> "ip-adapter-plus_sdxl_vit-h"
                else -> "xinsir-controlnet-union-sdxl-1.0_promax [9460e4db]"
            }
        }

        // The else branch catches every unlisted code, including -1, 15 and 16, and returns the
        // sd15 tile model.
        when (controlMode) {
            0, 14 -> return "control_v11p_sd15_openpose [cab727d4]"
            // depth
            8, 9 -> return "control_v11f1p_sd15_depth [cfd03158]"
            // normal
            1 -> return "control_v11p_sd15_normalbae [316696f1]"
            // canny
            11, 10 -> return "control_v11p_sd15_canny [d14c016b]"
            // lineart
            4 -> return "control_v11p_sd15s2_lineart_anime [3825e83e]"
            3, 5, 6 -> return "control_v11p_sd15_lineart [43d4be0d]"
            // scribble
            2, 7 -> return "control_v11p_sd15_scribble [d4ba51ff]"
            // softedge
            12, 13 -> return "control_v11p_sd15_softedge [a8575a2a]"
            // tile
            else -> return "control_v11f1e_sd15_tile [a371b31b]"
        }
    }

    /**
     * get balance label
     */
    private fun getBalanceLabel(mode: Int): String {
        // Values other than 0, 1 and 2, including negatives, fall through to the Balanced label
        // below.
        when (mode) {
            0 -> return BALANCED
            1 -> return CONTROLNET_IMPORTANT
            2 -> return PROMPT_IMPORTANT
        }
        return BALANCED
    }

    /**
     * build a single ip adapter param
     */
    private fun buildIpAdapterParam(ipAdapterParam: IpAdapterParam, imagePath: String): Param {
        // A threshold of 0 becomes null and is therefore dropped from the JSON. A threshold value
        // of exactly 0 can never be sent.
        return Param(
            image = imagePath,
            model = ipAdapterParam.cnModel,
            module = ipAdapterParam.cnModule,
            control_mode = ipAdapterParam.controlMode,
            weight = ipAdapterParam.weight,
            threshold_a = if (ipAdapterParam.thresholdA == 0) null else ipAdapterParam.thresholdA,
            threshold_b = if (ipAdapterParam.thresholdB == 0) null else ipAdapterParam.thresholdB,
            resize_mode = ipAdapterParam.resizeMode,
            guidance_start = ipAdapterParam.guidanceStart,
            guidance_end = ipAdapterParam.guidanceEnd,
            pixel_perfect = ipAdapterParam.pixelPerfect
        )
    }

    /**
     * version is declared in the class body rather than the constructor, so it stays out of the
     * data-class equals and copy. Its JsonProperty still writes "1" into every serialized object.
     */
    @Keep
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    data class ControlNetParams(
        @JsonProperty("params") val params: List<Param> = mutableListOf(),
    ) {
        /**
         * Serialized next to params as the string "1".
         */
        @JsonProperty("version")
        var version: String = "1"
    }

    /**
     * weight, guidance_start and guidance_end are non-nullable, so they are written even at their
     * defaults of 0, 0 and 1. control_mode defaults to Balanced rather than null, so it is always
     * present unless a caller passes null. All other fields appear only when set.
     */
    @Keep
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    data class Param(
        @JsonProperty("image") var image: String? = null,
        @JsonProperty("weight") var weight: Float = 0f,
        @JsonProperty("guidance_start") val guidance_start: Float = 0f,
        @JsonProperty("guidance_end") val guidance_end: Float = 1f,
        @JsonProperty("pixel_perfect") val pixel_perfect: Boolean? = null,
        @JsonProperty("module") val module: String? = null,
        @JsonProperty("model") val model: String? = null,
        @JsonProperty("mask") var mask: String? = null,
        @JsonProperty("control_mode") val control_mode: String? = BALANCED,
        @JsonProperty("resize_mode") val resize_mode: String? = null,
        @JsonProperty("processor_res") val processor_res: Int? = null,
        @JsonProperty("threshold_a") val threshold_a: Int? = null,
        @JsonProperty("threshold_b") val threshold_b: Int? = null,
        @JsonProperty("union_control_type") val union_control_type: String? = null,
    )

}
