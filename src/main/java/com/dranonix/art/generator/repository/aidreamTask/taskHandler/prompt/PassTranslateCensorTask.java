/*
 * Runs a second content check on the translated prompt in promptPassTranslate, then either
 * forwards the data or ends the task with ILLEGAL_PROMPT. The check runs only outside debug mode,
 * for a non-empty prompt, and when ProvisionalNoticeManager requires it for the task's category
 * and style item. A local illegal-word hit reports the prompt and fails. Otherwise, if a remote
 * text check is required, its verdict decides; if not, the data is forwarded.
 */
package com.dranonix.art.generator.repository.aidreamTask.taskHandler.prompt;

import android.text.TextUtils;

import app.attrs.DebugFlags;
import app.generator.task.BaseTaskHandler;
import app.generator.task.TaskErrorCode;
import app.text3.PromptResult;

import com.dranonix.art.generator.bean.config.dream.DreamStyleItem;
import com.dranonix.art.generator.helper.TaskCategoryHelper;
import com.dranonix.art.generator.http.polling.TextCensorManager;
import com.dranonix.art.generator.manager.IllegalWordManager;
import com.dranonix.art.generator.manager.ProvisionalNoticeManager;
import com.dranonix.art.generator.manager.GenerateManager;
import com.dranonix.art.generator.repository.taskData.TaskData;

import java.util.ArrayList;

//带百度API提示词审核任务
public class PassTranslateCensorTask<T> extends BaseTaskHandler<T> {
    @Override
    public void accept(T data) {
        // These defaults cover input that is not TaskData: its empty prompt fails the censor
        // condition, so such input is simply forwarded.
        String prompt = "";
        DreamStyleItem item = new DreamStyleItem();
        int taskType = 0;
        int mode = 0;
        if (data instanceof TaskData) {
            prompt = ((TaskData) data).getPromptInput().getPromptPassTranslate();
            taskType = ((TaskData) data).getTaskType();
            item = ((TaskData) data).getDreamStyleItem();
            mode = ((TaskData) data).getMode();
        }
        // The censor category comes from the task type. The word lookup below calls
        // hasIllegalWordsOfType, whereas the censor before translation calls hasAnyIllegalWords.
        int censorType = TaskCategoryHelper.Companion.getTaskCategory(taskType);
        if (!DebugFlags.debugMode
                && !TextUtils.isEmpty(prompt)
                && ProvisionalNoticeManager.getInstance().needsTextCensor(censorType, item)
        ) {
            //只有非debug模式下才走审查步骤
            if (IllegalWordManager.getInstance().hasIllegalWordsOfType(prompt, censorType)) {
                //通过自建词库检测到不合规，直接阻止生成 并且返回错误
                int finalMode = mode;
                String finalPrompt = prompt;
                // ILLEGAL_PROMPT is raised only from the callback passed to the report call, and
                // nothing is forwarded on this path.
                GenerateManager.getInstance().uploadIllegalReport(
                        1,
                        "",
                        "",
                        finalPrompt,
                        finalMode,
                        new ArrayList<>(),
                        "",
                        () -> {
                            onIllegalPrompt();
                        }
                );
            } else if (ProvisionalNoticeManager.getInstance().needsBaiduApiCheck()){
                //通过自建词库检测到合规，需要百度API检测，根据百度API结果来处理
                int finalMode = mode;
                String finalPrompt = prompt;
                TextCensorManager.getInstance().checkTextCensor(prompt, new TextCensorManager.CensorCallback() {
                    @Override
                    public void onCensorResult(int conclusionType, String msg) {
                        // Conclusion type 2 is treated as a rejection; every other value lets the
                        // task continue.
                        if (conclusionType == 2) {
                            //百度API检测到不合规
                            GenerateManager.getInstance().uploadIllegalReport(1,
                                    "",
                                    "",
                                    finalPrompt,
                                    finalMode,
                                    new ArrayList<>(),
                                    "",
                                    () -> {
                                        // This path fails through notifyFailure with the remote
                                        // message wrapped in a PromptResult, unlike the local
                                        // path, which only calls notifyStatus.
                                        notifyIllegal(msg);
                                    });
                        } else {
                            //百度检测到合规，继续后续任务
                            forwardToNext(data);
                        }
                    }

                    // A failed remote check does not block generation; the status code is ignored
                    // and the data is forwarded as if it had passed.
                    @Override
                    public void onCensorFailed(int statusCode) {
                        //百度检测失败时，直接继续后续任务
                        forwardToNext(data);
                    }

                    private void notifyIllegal(String msg) {
                        notifyFailure(TaskErrorCode.ILLEGAL_PROMPT, new PromptResult(msg));
                    }
                });
            } else {
                forwardToNext(data);
            }
        } else {
            //无需审查，直接继续后续任务
            forwardToNext(data);
        }
    }

    private void onIllegalPrompt() {
        notifyStatus(TaskErrorCode.ILLEGAL_PROMPT);
    }
}
