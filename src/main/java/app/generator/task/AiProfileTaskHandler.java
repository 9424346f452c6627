/*
 * Submits an AI profile-fusion request and maps the server reply to task statuses. The class is
 * generic, but accept acts only on TaskAiProfileData, and any other type is dropped without a
 * status. Before the request is sent, three filters are switched on through ModelFiles providers.
 * onProfileResponse treats the reply as a success only if at least one submit result succeeded. In
 * that case it stores the response and sends SUBMIT_TASK_FINISH. Every other outcome goes to
 * handleResponseError. Unlike the expand handler, no ON_SUBMIT_TASK_ERROR status is sent on
 * failure.
 */
package app.generator.task;

import android.util.Log;

import app.api.ApiRequests;

import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.helper.ModelFiles;
import com.dranonix.art.generator.http.ResponseBase;
import com.dranonix.art.generator.http.request.AiProfileSubmitTaskRequest;
import com.dranonix.art.generator.http.response.AiProfileSubmitTaskResponse;
import com.dranonix.art.generator.manager.LoggerManager;
import com.dranonix.art.generator.repository.taskData.TaskAiProfileData;

/**
 * AI头像生成任务处理器
 */
public class AiProfileTaskHandler<T> extends BaseServerTaskHandler<T> {

    // 处理AI头像生成响应
    private void onProfileResponse(TaskAiProfileData taskData, AiProfileSubmitTaskResponse response, ResponseBase responseBase) {
        // 检查响应对象
        if (responseBase == null) {
            // In the null case only the generic failure status is sent.
            LoggerManager.getInstance().logError(tag, "提交任务失败 responseBase == null");
            notifyStatus(TaskErrorCode.SUBMIT_TASK_ERROR);  // 通知任务失败
            return;
        }
        // Runs for every reply that has a responseBase, before success is checked.
        BillingProCardManager.instance.refreshOnWorker();
        Log.e(tag, "requestAIProfile: " + responseBase.resultCode);
        LoggerManager.getInstance().logError(tag, "提交任务返回码： resultCode：" + responseBase.resultCode);
        // The || operators short-circuit, so getSubmitResults is never called on a null response
        // and size() is never called on a null list. A missing or empty result list counts as
        // failure.
        if (response == null || !responseBase.isSuccessful() || response.getSubmitResults() == null || response.getSubmitResults().size() <= 0) {
            // 错误处理
            handleResponseError(responseBase);
            return;
        }
        // Despite its name, anyPass stays true while no result has succeeded and turns false at
        // the first success. Example: results [fail, ok] set it false on the second entry and
        // stop, which leads to the success path. Results [fail, fail] leave it true.
        boolean anyPass = true;
        for (AiProfileSubmitTaskResponse.SubmitResult r: response.getSubmitResults()){

            if(r.isSuccess()){
                anyPass = false;
                break;
            }
        }
        // True here means every submit result failed even though responseBase itself was
        // successful. The status is whatever handleResponseError and onServerResultCode map that
        // code to, which is SUBMIT_TASK_ERROR if none of the listed codes match.
        if(anyPass){
            // 错误处理
            handleResponseError(responseBase);
             return;
        }else{
            // Stored before the finish status so the listener can read it.
            taskData.setAiProfileSubmitTaskResponse(response);  // 保存响应数据
            notifyStatus(TaskErrorCode.SUBMIT_TASK_FINISH);  //通知任务结束
        }
    }

    // 提交AI头像生成请求
    private void submitProfileRequest(TaskAiProfileData profileTaskData, AiProfileSubmitTaskRequest request) {
        // Logs the request's string form at error level on every submission.
        Log.e(tag, "submitTask: " + request);
        // Each filter is enabled through its own createProvider() call, and all three are done
        // before the request is sent.
        ModelFiles.createProvider().enableProfileFilter();
        ModelFiles.createProvider().enableVaeFilter();
        ModelFiles.createProvider().enableLoraFilter();
        // The reply is handled asynchronously in this callback.
        ApiRequests.submitProfileFusionTask(request, (response, responseBase) -> {
            onProfileResponse(profileTaskData, response, responseBase);
        });
    }

    // 主处理入口
    @Override
    public void accept(T T) {
        // Data of any other type does nothing: no request is sent and no status is reported.
        if (T instanceof TaskAiProfileData) {
            TaskAiProfileData data = (TaskAiProfileData) T;  // 转换任务数据
            AiProfileSubmitTaskRequest request = data.getAiProfileSubmitTaskRequest();
            // A missing request stops the handler with GENERATE_REQUEST_DATA_ERROR.
            if (request == null) {
                // 请求对象为空错误
                notifyStatus(TaskErrorCode.GENERATE_REQUEST_DATA_ERROR);
                return;
            }
            submitProfileRequest(data, request);
        }
    }

    // 处理服务器结果码
    @Override
    public void onServerResultCode(int resultCode) {
        // Same mapping as the expand handler: each listed code gives one status and anything else
        // gives SUBMIT_TASK_ERROR.
        if (resultCode == ResponseBase.SERVER_BUSY.resultCode) {
            // 服务器繁忙错误
            notifyStatus(TaskErrorCode.SUBMIT_SERVER_BUSY_ERROR);
            LoggerManager.getInstance().logError(tag, "提交任务失败 " + "SERVER BUSY");
        } else if (resultCode == ResponseBase.BIND_VIP_ERROR_OUT_TIME.resultCode) {
            notifyStatus(TaskErrorCode.SUBMIT_SERVER_BIND_VIP_ERROR_OUT_TIM);
        } else if (resultCode == ResponseBase.BIND_VIP_ERROR_VIP_NULL.resultCode) {
            notifyStatus(TaskErrorCode.SUBMIT_SERVER_BIND_VIP_NUL);
        } else if (resultCode == ResponseBase.BIND_VIP_ERROR_VIP_NOT_EXIST.resultCode) {
            notifyStatus(TaskErrorCode.SUBMIT_SERVER_BIND_VIP_NOT_EXIST);
        } else if (resultCode == ResponseBase.BIND_VIP_ERROR_API.resultCode) {
            notifyStatus(TaskErrorCode.SUBMIT_SERVER_BIND_VIP_API);
        } else if (resultCode == ResponseBase.BIND_VIP_ERROR_SUBMIT_TASK.resultCode) {
            notifyStatus(TaskErrorCode.SUBMIT_SERVER_BIND_VIP_SUBMIT_TASK);
        } else if (resultCode == ResponseBase.BIND_VIP_ERROR_ILLEGAL.resultCode) {
            notifyStatus(TaskErrorCode.SUBMIT_SERVER_BIND_VIP_ILLEGAL);
        } else if (resultCode == ResponseBase.BIND_VIP_ERROR_OVERDUE.resultCode) {
            notifyStatus(TaskErrorCode.SUBMIT_SERVER_BIND_VIP_OVERDUE);
        }else {
            // 通用提交任务错误
            notifyStatus(TaskErrorCode.SUBMIT_TASK_ERROR);
            LoggerManager.getInstance().logError(tag, "提交任务失败");
        }
    }
}
