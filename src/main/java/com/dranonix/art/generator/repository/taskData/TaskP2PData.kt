/*
 * Holds the settings for one picture-to-picture generation task. The defaults give a usable empty
 * task. Only aiDraftId, maskPath and maskBitmap can change after creation. maskBitmap carries
 * @JsonIgnore, so Jackson skips the in-memory bitmap while maskPath stays a plain serialized
 * string.
 */
package com.dranonix.art.generator.repository.taskData

import android.graphics.Bitmap
import app.crop.SimpleCropParams
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem

/**
 * The textCfg default of 7.5 and the imgCfg default of 1.5 match defModifyDegree and
 * defRetainDegree in TaskP2PExtraArgsInput.
 */
data class TaskP2PData(
    val prompt: Prompt = Prompt("", ""), //提示词
    val imageCropInfo: SimpleCropParams = SimpleCropParams(),
    val dreamStyleItem: DreamStyleItem = DreamStyleItem.createNoStyleItem(),
    val requestCt: Int = 0,
    val textCfg: Float = 7.5f,
    val imgCfg: Float = 1.5f,
    var aiDraftId: Long = -1,
    val style: Int = 1,
    var maskPath: String? = null, //mask路径
    @JsonIgnore var maskBitmap: Bitmap? = null,
    @JsonProperty val isUseGPTTranslate: Boolean = false,
    val projectType: Int = 3,
    val artTemplateId: String? = null,
    val taskChannel: Int = 0,
    val imageInput: ImageInput = ImageInput(),
)
