/*
 * Appends LoRA tags to the already built `promptOutput.prompt`, in a fixed order. The order is the
 * fixed detail-enhancer tag, then a level-based detailer tag, then the style's own LoRA prompt,
 * then the FaceID tag. It writes the result back and hands the task to the next handler.
 */
package com.dranonix.art.generator.repository.aidreamTask.taskHandler.prompt

import android.text.TextUtils
import com.dranonix.art.generator.repository.taskData.TaskData
import app.generator.task.BaseTaskHandler
import java.util.Locale

class DetailEnhanceLoraPromptHandler : BaseTaskHandler<TaskData>() {
    override fun accept(resultData: TaskData) {
        val dreamStyleItem = resultData.dreamStyleItem
        val promptInput = resultData.promptInput
        val detailEnhanceLevelUse = promptInput.detailEnhanceUse
        var prompt=resultData.promptOutput.prompt
        //细节增强
        if (detailEnhanceLevelUse) {
            // A comma is added only when the prompt is non-empty and does not already end with
            // one. For example, "cat" becomes "cat,<lora:detail_enhancer:0.3>", and "cat," becomes
            // "cat,<lora:detail_enhancer:0.3>".
            if (prompt.length != 0 && prompt.lastIndexOf(",") != prompt.length - 1) {
                prompt = prompt + ",<lora:detail_enhancer:0.3>"
            } else {
                prompt += "<lora:detail_enhancer:0.3>"
            }
        }
        if(resultData.dreamStyleItem.isSdxlStyle){
            // For SDXL styles this tag is added even when the level is 0. `%f` with `Locale.US`
            // always prints six decimals with a dot, so a level of 0.5 gives ",
            // <lora:gzy_detailer_xl:0.500000>".
            val detailEnhanceLoraPrompt = String.format(Locale.US, ", <lora:gzy_detailer_xl:%f>", promptInput.detailEnhanceLevel)
            prompt += detailEnhanceLoraPrompt
        }else{
            // For non-SDXL styles a zero or negative level adds nothing.
            if (promptInput.detailEnhanceLevel > 0f) {
                val detailEnhanceLoraPrompt = String.format(Locale.US, ", <lora:detail_enhancer:%f>", promptInput.detailEnhanceLevel)
                prompt += detailEnhanceLoraPrompt
            }
        }

        // lora
        if (!TextUtils.isEmpty(dreamStyleItem.loraPrompt)) {
            if (prompt.length != 0 && prompt.lastIndexOf(",") != prompt.length - 1) {
                prompt = prompt + "," + dreamStyleItem.loraPrompt
            } else {
                prompt += dreamStyleItem.loraPrompt
            }
        }

        //补充faceId的LoRA
        if (resultData.isCnFaceType) {
            // The FaceID adapter LoRA is appended last, and only for tasks flagged as CN face
            // type.
            if (prompt.length != 0 && prompt.lastIndexOf(",") != prompt.length - 1) {
                prompt = prompt + ",<lora:ip-adapter-faceid-plusv2_sdxl_lora:1>"
            } else {
                prompt += "<lora:ip-adapter-faceid-plusv2_sdxl_lora:1>"
            }
        }
        resultData.promptOutput.prompt=prompt
        forwardToNext(resultData)
    }
}
