/*
 * Replaces the whole prompt in PromptOutput with a fixed firework-scene prompt and forwards,
 * overwriting any text already there.
 */
package com.dranonix.art.generator.repository.aidreamTask.taskHandler.prompt;

import app.generator.task.BaseTaskHandler;

import com.dranonix.art.generator.repository.taskData.PromptOutput;
import com.dranonix.art.generator.repository.taskData.TaskData;

/**
 * 烟花Prompt处理
 */
public class FireworkPromptTask extends BaseTaskHandler<TaskData> {
    @Override
    public void accept(TaskData taskData) {
        PromptOutput promptOutput = taskData.getPromptOutput();
        // The leading bracket holds a "%pic2text_prompt%" placeholder, which is left as is here,
        // and the string ends with a LoRA tag at weight 0.5.
        String aggregatePrompt = "[%pic2text_prompt%:(firework on the sky:1.4),(night:1.2),(dark sky:1.2),new year:0.3],masterpiece,Realistic,"
                + "RAW photo,"
                + "dslr,"
                + "Fujifilm XT3,"
                + "Screen Space Refraction,"
                + "high detailed,"
                + "masterpiece,"
                + "best quality,"
                + "8k,"
                + "insane details,"
                + "intricate details,"
                + "hyperdetailed,"
                + "hyper quality,"
                + "high detail,"
                + "ultra detailed,"
                +"<lora:gzy_fireworks:0.5>";
        promptOutput.setPrompt(aggregatePrompt);
        forwardToNext(taskData);
    }
}
