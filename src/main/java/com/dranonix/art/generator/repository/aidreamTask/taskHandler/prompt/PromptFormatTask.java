package com.dranonix.art.generator.repository.aidreamTask.taskHandler.prompt;

import android.text.TextUtils;

import app.generator.task.BaseTaskHandler;

import com.dranonix.art.generator.helper.PromptBuilder;
import com.dranonix.art.generator.repository.taskData.PromptInput;
import com.dranonix.art.generator.repository.taskData.PromptOutput;
import com.dranonix.art.generator.repository.taskData.TaskData;

/**
 * 格式化prompt
 */
public class PromptFormatTask extends BaseTaskHandler<TaskData> {
    @Override
    public void accept(TaskData taskData) {
        PromptInput promptInput = taskData.getPromptInput();
        PromptOutput promptOutput = taskData.getPromptOutput();
        //有翻译后的文本，直接使用翻译后的文本
        String passedTranslateText = !TextUtils.isEmpty(promptInput.getPromptPassTranslate()) ? promptInput.getPromptPassTranslate() : "";
        // A null or empty translated text becomes "", so the builder never receives null here, and
        // its result replaces the output prompt.
        String filledPrompt = PromptBuilder.buildFullPrompt(passedTranslateText, taskData);
        promptOutput.setPrompt(filledPrompt);
        forwardToNext(taskData);
    }
}
