/*
 * Builds and runs a nested TaskChain of prompt handlers for a draft task, and resumes the outer
 * chain only when that inner chain reaches its last link. addPromptSteps picks one path. The
 * choices are a gender-based IP-Adapter prompt, a fixed firework prompt for task type 14, a
 * pass-through of promptPassDeal, or the full sequence. That sequence runs an empty check,
 * censoring, lexicon translation, formatting, image-to-text handling, a second censor, age and
 * gender terms, and a detail-enhancing LoRA step. Every inner handler works on the same TaskData.
 */
package com.dranonix.art.generator.repository.aidreamTask.taskHandler.prompt;

import android.text.TextUtils;

import app.generator.task.BaseTaskHandler;
import app.pipeline.TaskChain;

import com.dranonix.art.generator.bean.aidream.extra.DraftTaskExtraData;
import com.dranonix.art.generator.bean.aidream.extra.IpAdapterExtraData;
import com.dranonix.art.generator.repository.taskData.PromptInput;
import com.dranonix.art.generator.repository.taskData.TaskData;

/**
 * Draft任务prompt处理流水线
 */
public class DraftPromptPipelineTask extends BaseTaskHandler<TaskData> {


    @Override
    public void accept(TaskData taskData) {
        TaskChain<TaskData> chain = new TaskChain<>();
        // The inner chain gets this handler's listener, so its handlers report to the same
        // receiver.
        chain.setListener(listener);
        addPromptSteps(taskData, chain);
        addFinalSteps(chain);
        // The closing link is appended last, so the outer forwardToNext runs only if every inner
        // step forwarded. A step that stops without forwarding, such as a rejected censor, also
        // stops the outer chain.
        chain.append(new BaseTaskHandler<TaskData>() {
            @Override
            public void accept(TaskData taskData) {
                onPipelineEnd(taskData);
                DraftPromptPipelineTask.this.forwardToNext(taskData);
            }
        });
        chain.execute(taskData);
    }

    private void addPromptSteps(TaskData taskData, TaskChain<TaskData> chain) {
        PromptInput promptInput = taskData.getPromptInput();
        onPipelineStart(taskData);
        DraftTaskExtraData uploadImagesData = taskData.getDraftTaskExtraData();
        int currentTaskType = taskData.getTaskType();
        // The IP-Adapter branch is checked before every other case, so that task skips the empty
        // check, censoring and translation entirely.
        if ((uploadImagesData instanceof IpAdapterExtraData) && (((IpAdapterExtraData)uploadImagesData).getNeedGenderDetect())) {
            //IP-ADAPTER任务
            chain.append(new IpAdapterGenderPromptTask()); //按性别设置正负prompt和seed
        } else if(currentTaskType == 14){
            chain.append(new FireworkPromptTask()); //获取烟花Prompt
        } else if (!TextUtils.isEmpty(promptInput.getPromptPassDeal())) {
            //跳过所有检测和翻译
            //original_prompt -> promptPassDeal
            chain.append(new PromptPassDealTask());//不处理，直接透传
        } else {
            chain.append(new PromptEmptyCheckTask());//提示词空的检测
            if (!promptInput.getPassTextCensor()) {
                //original_prompt -> prompt
                chain.append(new PromptCensorTask<>());//提示词审核
                chain.append(new IllegalPromptCheckHandler<>());//检查非法提示词
            }
            if (TextUtils.isEmpty(promptInput.getPromptPassTranslate())) {
                //词库英文翻译
                //prompt -> promptPassTranslate
                chain.append(new LexiconTranslateTask());
            }
            chain.append(new PromptFormatTask());//构造最终prompt
            chain.append(new Img2TxtPromptHandler());//img2txt提示词处理
            if (!promptInput.getPassTextCensor()) {
                //promptPassTranslate -> promptPassTranslate
                chain.append(new PassTranslateCensorTask<>());//再次验证提示词
            }
            //此处要适配一下性别和年龄的关系
            chain.append(new AgeGenderPromptTask<>());// 添加年龄prompt
            chain.append(new DetailEnhanceLoraPromptHandler());// 细节增强lora

        }
    }

    private void addFinalSteps(TaskChain<TaskData> chain){
    }

    private void onPipelineStart(TaskData taskData) {
        // 可添加流水线开始时的通用处理
    }

    private void onPipelineEnd(TaskData taskData) {
        // 可添加流水线结束时的通用处理
    }
}
