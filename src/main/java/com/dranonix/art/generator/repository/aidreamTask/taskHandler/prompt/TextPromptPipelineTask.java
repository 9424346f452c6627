/*
 * Builds and runs an inner TaskChain that prepares the text-to-image prompt, and forwards the
 * outer chain only after the inner chain's last link runs. A non-empty promptPassDeal bypasses
 * everything else. Otherwise three steps are added as the input's flags require: censoring of the
 * original prompt, lexicon translation, and a second censor of the translated text.
 */
package com.dranonix.art.generator.repository.aidreamTask.taskHandler.prompt;

import android.text.TextUtils;

import app.generator.task.BaseTaskHandler;
import app.pipeline.TaskChain;

import com.dranonix.art.generator.repository.taskData.PromptInput;
import com.dranonix.art.generator.repository.taskData.TaskData;

/**
 * 文生图prompt处理流水线
 */
public class TextPromptPipelineTask extends BaseTaskHandler<TaskData> {


    @Override
    public void accept(TaskData taskData) {
        TaskChain<TaskData> chain = new TaskChain<>();
        chain.setListener(listener);
        addPromptSteps(taskData, chain);
        addFinalSteps(chain);
        // This closing link forwards the outer chain, so a step that stops without forwarding,
        // such as a rejected censor, also halts the outer chain.
        chain.append(new BaseTaskHandler<TaskData>() {
            @Override
            public void accept(TaskData taskData) {
                onPipelineEnd(taskData);
                TextPromptPipelineTask.this.forwardToNext(taskData);
            }
        });
        chain.execute(taskData);
    }

    private void addPromptSteps(TaskData taskData, TaskChain<TaskData> chain) {
        PromptInput promptInput = taskData.getPromptInput();
        onPipelineStart(taskData);
        if (!TextUtils.isEmpty(promptInput.getPromptPassDeal())) {
            //跳过所有检测和翻译
            //original_prompt -> promptPassDeal
            chain.append(new PromptPassDealTask());
        } else {
            if (!promptInput.getPassTextCensor()) {
                //original_prompt -> prompt
                chain.append(new PromptCensorTask<>());//提示词审核
                chain.append(new IllegalPromptCheckHandler<>());//检查非法提示词
            }
            // An already translated prompt skips translation and is copied into the output prompt
            // right away, while the chain is still being built and before any step runs.
            if (TextUtils.isEmpty(promptInput.getPromptPassTranslate())) {
                //词库英文翻译
                //prompt -> promptPassTranslate
                chain.append(new LexiconTranslateTask());
            } else {
                taskData.getPromptOutput().setPrompt(promptInput.getPromptPassTranslate());
            }
            //promptPassTranslate -> promptPassTranslate
            if (!promptInput.getPassTextCensor()) {
                chain.append(new PassTranslateCensorTask<>());//再次验证提示词
            }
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
