/*
 * Supplies the text to translate and stores the translation for inpaint-edit tasks, as one step of
 * the shared prompt-translation task. For other tasks it offers an empty string and stores
 * nothing.
 */
package com.dranonix.art.generator.repository.aidreamTask.taskHandler.prompt

import com.dranonix.art.generator.repository.taskData.TaskData
import app.generator.task.PromptTranslateTask

class InpaintTranslatePromptHandler : PromptTranslateTask<TaskData>() {
    override fun extractText(taskData: TaskData): String {
        return if (taskData.isInpaintEditTask) {
            extractNeedTranslatePrompt(taskData)
        } else {
            ""
        }
    }

    /**
     * Joins the translated pieces with bare commas, so ["red hat", "blue sky"] becomes "red
     * hat,blue sky". It returns false only for an empty list, and returns true for non-inpaint
     * tasks even though nothing is written.
     */
    override fun applyTranslation(taskData: TaskData, results: List<String?>): Boolean {
        if (results.isEmpty()) return false
        val translatedPrompt = StringBuilder()
        if (!results.isEmpty()) {
            translatedPrompt.append(results[0])
            for (i in 1 until results.size) {
                translatedPrompt.append(",")
                translatedPrompt.append(results[i])
            }
        }
        val inpaintEditTask = taskData.isInpaintEditTask
        if (inpaintEditTask) {
            taskData.inpaintEditOutput.translatePrompt = translatedPrompt.toString()
        }
        return true
    }

    private fun extractNeedTranslatePrompt(taskData: TaskData): String {
        // A null inpaint input, or a null result from `getNeedTranslatePrompt`, becomes an empty
        // string.
        return taskData.inpaintEditInput?.getNeedTranslatePrompt() ?: ""
    }
}
