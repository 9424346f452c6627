/*
 * Inserts an image-to-text placeholder into the output prompt when the task has an input image,
 * and flags the output so the caption step runs later. The placeholder is the user's `img2txt`
 * text, or "%pic2text_prompt%" when that is empty. Style rules are checked first and control where
 * the placeholder goes. Only if they don't apply is a ControlNet model check used, which always
 * prepends.
 */
package com.dranonix.art.generator.repository.aidreamTask.taskHandler.prompt

import android.text.TextUtils
import com.dranonix.art.generator.repository.taskData.NormalControlNetInput
import com.dranonix.art.generator.repository.taskData.TaskData
import app.generator.task.BaseTaskHandler

class Img2TxtPromptHandler : BaseTaskHandler<TaskData>() {
    override fun accept(resultData: TaskData) {
        var needImg2Txt = false
        val promptInput = resultData.promptInput
        val promptOutput = resultData.promptOutput
        var prompt = promptOutput.prompt
        val dreamStyleItem = resultData.dreamStyleItem
        val useStyleDefaultPrompt= promptInput.useStyleDefaultPrompt
        val hasPrePrompt = !TextUtils.isEmpty(resultData.artworkTask)
        // This is -1 when the ControlNet input is not a `NormalControlNetInput`, so the second
        // branch below can never match in that case.
        val model = if(resultData.controlNetInput is NormalControlNetInput) (resultData.controlNetInput as NormalControlNetInput).model else -1
        val img2TxtPrompt = if(TextUtils.isEmpty(promptInput.img2txt)) "%pic2text_prompt%" else promptInput.img2txt
        // If this style check passes but the mode is neither 1 nor 2, nothing is inserted and the
        // ControlNet branch is not tried.
        if ((useStyleDefaultPrompt || hasPrePrompt) && dreamStyleItem.img2textMode != 0 && !TextUtils.isEmpty(resultData.imageInput.imagePath)) {
            if (dreamStyleItem.img2textMode == 1) {
                // When prepending, a comma is added unless the prompt is empty or already starts
                // with one. For example, "cat" becomes "%pic2text_prompt%,cat".
                if (prompt.length != 0 && prompt.indexOf(",") != 0) {
                    prompt = img2TxtPrompt + "," + prompt
                } else {
                    prompt = img2TxtPrompt + prompt
                }
                needImg2Txt = true
            } else if (dreamStyleItem.img2textMode == 2) {
                if (prompt.length != 0 && prompt.lastIndexOf(",") != prompt.length - 1) {
                    prompt = prompt + "," + img2TxtPrompt
                } else {
                    prompt += img2TxtPrompt
                }
                needImg2Txt = true
            }
        } else if ((TextUtils.isEmpty(prompt) || useStyleDefaultPrompt) && !TextUtils.isEmpty(
                resultData.imageInput.imagePath) && (model == 5 || model == 3 || model == 2)
        ) {
            if (prompt.length != 0 && prompt.indexOf(",") != 0) {
                prompt = img2TxtPrompt + "," + prompt
            } else {
                prompt = img2TxtPrompt + prompt
            }
            needImg2Txt = true
        }
        promptOutput.prompt=prompt
        // The flag is only ever set to true here. An earlier true value is never cleared.
        if(needImg2Txt){
            resultData.imageOutput.needImg2Tex=needImg2Txt
        }
        forwardToNext(resultData)
    }
}
