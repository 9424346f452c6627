/*
 * Stops the task with PROMPT_EMPTY when it has no text to draw from at all, and forwards it
 * otherwise.
 */
package com.dranonix.art.generator.repository.aidreamTask.taskHandler.prompt;

import android.text.TextUtils;

import app.generator.task.BaseTaskHandler;
import app.generator.task.TaskErrorCode;

import com.dranonix.art.generator.repository.taskData.TaskData;

/**
 * 验证prompt是否为空
 */
public class PromptEmptyCheckTask extends BaseTaskHandler<TaskData> {
    @Override
    public void accept(TaskData taskData) {
        // Every condition must hold to block: the task is neither an inpaint-edit nor a ComfyUI
        // task, and all three prompt fields and the style text are empty. In addition, img2text
        // mode must be 0, the task type neither 3 nor 4, and no hue prompt in use. If any
        // condition fails, the data is forwarded.
        if (!taskData.isInpaintEditTask() && !taskData.isComfyUITask() && TextUtils.isEmpty(taskData.getPromptInput().getPrompt()) && TextUtils.isEmpty(taskData.getPromptInput().getPromptPassTranslate()) && TextUtils.isEmpty(taskData.getPromptInput().getPromptPassDeal()) && TextUtils.isEmpty(taskData.getDreamStyleItem().getText()) && taskData.getDreamStyleItem().img2textMode == 0 && taskData.getTaskType() != 4 && taskData.getTaskType() != 3 && !taskData.getLineartTaskInput().getUseHuePrompt()) {
            // prompt为空的拦截
            notifyStatus(TaskErrorCode.PROMPT_EMPTY);
        } else {
            forwardToNext(taskData);
        }
    }
}
