/*
 * Copies promptPassDeal straight into the output prompt, skipping censoring and translation, then
 * forwards.
 */
package com.dranonix.art.generator.repository.aidreamTask.taskHandler.prompt;

import android.text.TextUtils;

import app.generator.task.BaseTaskHandler;

import com.dranonix.art.generator.repository.taskData.TaskData;

public class PromptPassDealTask extends BaseTaskHandler<TaskData> {
    @Override
    public void accept(TaskData taskData) {
        // Null becomes an empty string, so the output prompt is never set to null here.
        String aggregatePrompt = !TextUtils.isEmpty(taskData.getPromptInput().getPromptPassDeal()) ? taskData.getPromptInput().getPromptPassDeal() : "";
        taskData.getPromptOutput().setPrompt(aggregatePrompt);
        forwardToNext(taskData);
    }
}
