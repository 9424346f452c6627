/*
 * Submits the image-expansion request held in an AiExpandTaskData to the server and turns the
 * asynchronous reply into TaskErrorCode statuses for the listener set on the base handler. accept
 * reads the request, copies the task data's scene id list onto it and passes it to
 * ApiRequests.submitComfyExpandTask. The reply arrives in onExpandResponse. On success it stores
 * the response on the task data. On failure it goes through the inherited handleResponseError,
 * which can call back into onServerResultCode to turn a specific result code into a status.
 * Completion is reported only through notifyStatus, because accept never calls forwardToNext.
 */
package app.generator.task;

import android.util.Log;

import app.api.ApiRequests;

import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.http.ResponseBase;
import com.dranonix.art.generator.http.request.AsyncAIDreamComfyUIRequest;
import com.dranonix.art.generator.http.response.AsyncAIExpandMultiResponse;
import com.dranonix.art.generator.manager.LoggerManager;
import com.dranonix.art.generator.repository.taskData.AiExpandTaskData;

/**
 * 智能扩图任务处理器
 */

public class AiExpandTaskHandler extends BaseServerTaskHandler<AiExpandTaskData> {

    // 处理扩图回调结果
    private void onExpandResponse(AiExpandTaskData taskData, AsyncAIExpandMultiResponse response, ResponseBase responseBase) {
        // 检查响应对象有效性
        if (responseBase == null) {
            // A null responseBase carries no result code to classify, so two statuses are sent in
            // a row: generic failure first, then abnormal end.
            LoggerManager.getInstance().logError(tag, "提交任务失败 responseBase == null");
            notifyStatus(TaskErrorCode.SUBMIT_TASK_ERROR);  // 通知任务失败
            notifyStatus(TaskErrorCode.ON_SUBMIT_TASK_ERROR);  // 通知任务异常结束
            return;
        }

        // This runs for every reply that has a responseBase, successful or not, before the result
        // is examined.
        BillingProCardManager.instance.refreshProCard();

        Log.e(tag, "requestAIDream: " + responseBase.resultCode);
        LoggerManager.getInstance().logError(tag, "提交任务返回码： resultCode：" + responseBase.resultCode);

        // 处理成功响应
        if (response != null && responseBase.isSuccessful()) {
            // The response is stored before SUBMIT_TASK_FINISH is sent, so a listener reacting to
            // that status can already read it from the task data.
            taskData.setAiExpandResponse(response);  // 保存响应数据
            notifyStatus(TaskErrorCode.SUBMIT_TASK_FINISH);  // 通知任务结束
        } else {
            // 处理错误响应
            handleResponseError(responseBase);
            // This branch is also reached when the code is successful but the response object is
            // null. After any specific status from handleResponseError, the listener also gets
            // ON_SUBMIT_TASK_ERROR.
            notifyStatus(TaskErrorCode.ON_SUBMIT_TASK_ERROR);  // 通知任务异常结束
        }
    }

    // 提交扩图请求到服务器
    private void submitExpandRequest(AiExpandTaskData taskData, AsyncAIDreamComfyUIRequest request) {
        // The reply is handled in this callback, so accept returns before any status about the
        // submission has been sent.
        ApiRequests.submitComfyExpandTask(request, (asyncAIDreamComfyUIResponse, responseBase) -> {
            onExpandResponse(taskData, asyncAIDreamComfyUIResponse, responseBase);
        });
    }

    // 处理服务器结果码
    @Override
    public void onServerResultCode(int resultCode) {
        // Reached through handleResponseError only when the reply is not a credential, timestamp
        // or network error. Each listed ResponseBase code maps to exactly one status, and any
        // other code falls through to SUBMIT_TASK_ERROR.
        if (resultCode == ResponseBase.SERVER_BUSY.resultCode) {
            // 服务器繁忙错误
            notifyStatus(TaskErrorCode.SUBMIT_SERVER_BUSY_ERROR);
            LoggerManager.getInstance().logError(tag, "提交任务失败 SERVER BUSY");
        } else if (resultCode == ResponseBase.BIND_VIP_ERROR_OUT_TIME.resultCode) {
            // 绑定VIP超时错误
            notifyStatus(TaskErrorCode.SUBMIT_SERVER_BIND_VIP_ERROR_OUT_TIM);
        } else if (resultCode == ResponseBase.BIND_VIP_ERROR_VIP_NULL.resultCode) {
            // 绑定VIP为空错误
            notifyStatus(TaskErrorCode.SUBMIT_SERVER_BIND_VIP_NUL);
        } else if (resultCode == ResponseBase.BIND_VIP_ERROR_VIP_NOT_EXIST.resultCode) {
            // 绑定VIP不存在错误
            notifyStatus(TaskErrorCode.SUBMIT_SERVER_BIND_VIP_NOT_EXIST);
        } else if (resultCode == ResponseBase.BIND_VIP_ERROR_API.resultCode) {
            // 绑定VIP API错误
            notifyStatus(TaskErrorCode.SUBMIT_SERVER_BIND_VIP_API);
        } else if (resultCode == ResponseBase.BIND_VIP_ERROR_SUBMIT_TASK.resultCode) {
            // 绑定VIP提交任务错误
            notifyStatus(TaskErrorCode.SUBMIT_SERVER_BIND_VIP_SUBMIT_TASK);
        } else if (resultCode == ResponseBase.BIND_VIP_ERROR_ILLEGAL.resultCode) {
            // 绑定VIP非法错误
            notifyStatus(TaskErrorCode.SUBMIT_SERVER_BIND_VIP_ILLEGAL);
        } else if (resultCode == ResponseBase.BIND_VIP_ERROR_OVERDUE.resultCode) {
            // 绑定VIP过期错误
            notifyStatus(TaskErrorCode.SUBMIT_SERVER_BIND_VIP_OVERDUE);
        } else {
            // 通用提交任务错误
            notifyStatus(TaskErrorCode.SUBMIT_TASK_ERROR);
            // Unlisted codes, including a successful code, end here.
            LoggerManager.getInstance().logError(tag, "提交任务失败");
        }
    }

    // 主处理入口
    @Override
    public void accept(AiExpandTaskData data) {
        // 获取扩图请求对象
        AsyncAIDreamComfyUIRequest request = data.getAiExpandRequest();
        // With no request, nothing is sent and only GENERATE_REQUEST_DATA_ERROR is reported.
        if (request == null) {
            // 请求对象为空错误
            notifyStatus(TaskErrorCode.GENERATE_REQUEST_DATA_ERROR);
            return;
        }

        // 设置场景ID列表并提交请求
        request.sceneIdList = data.getSceneIdList();
        // The scene ids are set right before submission, so the request sent carries the task
        // data's list at the moment accept runs.
        submitExpandRequest(data, request);
    }

}
