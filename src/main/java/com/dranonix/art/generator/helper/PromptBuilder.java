/*
 * Builds the final prompt for a task by wrapping a base prompt with the style's pre-text and
 * post-text and, when enabled, the lineart hue words, joining the pieces with commas.
 */
package com.dranonix.art.generator.helper;

import android.text.TextUtils;

import com.dranonix.art.generator.bean.config.dream.DreamStyleItem;
import com.dranonix.art.generator.repository.taskData.TaskData;

public class PromptBuilder {
    /**
     * 构建完整的提示词
     */
    public static String buildFullPrompt(String basePrompt, TaskData item) {
        // The style item and lineart input are used without null checks, so the task must carry
        // both.
        DreamStyleItem dreamStyleItem = item.getDreamStyleItem();
        String huePrompt = "";
        if (item.getLineartTaskInput().getUseHuePrompt()) {
            // 色相词
            huePrompt = item.getLineartTaskInput().getLineartTaskHuePrompt();
        }
        // 预处理
        String prompt = basePrompt;
        if (!TextUtils.isEmpty(dreamStyleItem.preText)) {
            // Pre-text is joined with a comma even when the base prompt is empty, which gives
            // "pre,".
            prompt = dreamStyleItem.preText + "," + prompt;
        }
        // 后处理
        if (!TextUtils.isEmpty(dreamStyleItem.getText())) {
            // A comma is added only if the prompt is non-empty and does not already end with one:
            // "pre,cat" plus "post" gives "pre,cat,post", while "pre," gives "pre,post".
            if (!prompt.isEmpty() && prompt.lastIndexOf(",") != prompt.length() - 1) {
                prompt = prompt + "," + dreamStyleItem.getText();
            } else {
                prompt = prompt + dreamStyleItem.getText();
            }
        }
        // 拼接色相词
        if (!TextUtils.isEmpty(huePrompt)) {
            if (!prompt.isEmpty() && prompt.lastIndexOf(",") != prompt.length() - 1) {
                prompt = prompt + "," + huePrompt;
            } else {
                prompt = prompt + huePrompt;
            }
        }
        return prompt;
    }
}
