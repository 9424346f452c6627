/*
 * Builds the inference request for TaskData from its scene ids, prompt, uploaded image URL, the
 * style item's negative prompt and the task channel. It stores the request on the task data and
 * forwards. Other data types are dropped without reporting a status.
 */
package app.generator.task;

import android.util.Base64;

import com.dranonix.art.generator.bean.config.dream.DreamStyleItem;
import com.dranonix.art.generator.http.request.AlvibexP2PAsyncInferVo;
import com.dranonix.art.generator.repository.taskData.TaskData;

import app.attrs.DebugFlags;
import callback.ResultCallback;

/**
 * 组装p2p网络请求数据
 * ------------------------------------
 */
public class PromptMergeStep<T> extends BaseTaskHandler<T> {

    @Override
    public void accept(T data) {
        if (data instanceof TaskData) {
            TaskData taskData = (TaskData) data;
            // 组装 p2p
            buildP2PRequest(taskData, request -> {
                onRequestBuilt(taskData, data, request);
            });
        }
    }

    private void buildP2PRequest(final TaskData data, ResultCallback<AlvibexP2PAsyncInferVo> callback) {
        final AlvibexP2PAsyncInferVo inferVo = new AlvibexP2PAsyncInferVo();
        DreamStyleItem item = data.getDreamStyleItem();

        inferVo.sceneIdList = data.getSceneIdList();
        String promptTxt = data.getPromptOutput().getPrompt();
        // NO_WRAP keeps the Base64 free of line breaks; "cat" becomes "Y2F0". getBytes uses the
        // platform's default charset. DebugFlags.sendPlainPrompt sends the raw text instead.
        String promptTxtBase64 = Base64.encodeToString(promptTxt.getBytes(), Base64.NO_WRAP);
        inferVo.prompt = DebugFlags.sendPlainPrompt ? promptTxt : promptTxtBase64;
        inferVo.promptImg = data.getImageOutput().getUploadImageUrl();

        // consumeCount is forced to 0 only under skipConsume; otherwise it keeps whatever default
        // the request object has.
        if (DebugFlags.skipConsume) {
            inferVo.consumeCount = 0;
        }
        final String negPrompt = item.getP2PRequestNPTxt();
        inferVo.np = negPrompt;
        inferVo.tryChannel = data.getTaskChannel();
        // The callback is invoked synchronously, on the same thread as accept.
        callback.accept(inferVo);
    }

    private void onRequestBuilt(TaskData taskData, T data, AlvibexP2PAsyncInferVo request) {
        if (request == null) {
            notifyStatus(TaskErrorCode.GENERATE_REQUEST_DATA_ERROR);
        } else {
            taskData.setAiDreamP2PRequestData(request);
            forwardToNext(data);
        }
    }
}
