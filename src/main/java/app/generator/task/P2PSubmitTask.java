/*
 * Submits one task's peer-to-peer request to the server and stores the reply on the task. accept
 * ignores input that is not a TaskData and passes the task's P2P request data to the server as is.
 * The callback reports SUBMIT_TASK_FINISH on success or an error status through notifyStatus.
 * onServerResultCode maps server result codes to statuses.
 */
package app.generator.task;

import android.util.Log;

import app.api.ApiRequests;

import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.http.ResponseBase;
import com.dranonix.art.generator.http.request.AlvibexP2PAsyncInferVo;
import com.dranonix.art.generator.http.response.AsyncAIDreamResponse;
import com.dranonix.art.generator.manager.LoggerManager;
import com.dranonix.art.generator.repository.taskData.TaskData;

/**
 * 点对点提交任务
 */
public class P2PSubmitTask<T> extends BaseServerTaskHandler<T>  {


    public P2PSubmitTask() {
        super();
    }


    @Override
    public void accept(T o) {
        // Other input types are ignored: no request is sent and no status is reported.
        if(o instanceof TaskData){
            TaskData taskData  = (TaskData)o;
            AlvibexP2PAsyncInferVo request = taskData.getAiDreamP2PRequestData();
            submitP2P(taskData, request);
        }
    }


    private void submitP2P(TaskData task, AlvibexP2PAsyncInferVo request) {
        ApiRequests.submitP2PDream(request, (t, b) -> {
            onP2PResponse(task, t, b);
        });
    }


    private void onP2PResponse(TaskData task, AsyncAIDreamResponse response, ResponseBase b) {
        // Unlike the other submit tasks here, a null ResponseBase reports only SUBMIT_TASK_ERROR,
        // with no ON_SUBMIT_TASK_ERROR.
        if (b == null) {
            LoggerManager.getInstance().logError(tag, "提交任务失败 responseBase == null");
            notifyStatus(TaskErrorCode.SUBMIT_TASK_ERROR);
            return;
        }
        // Any non-null reply refreshes the pro card before the result is checked.
        BillingProCardManager.instance.refreshProCard();
        Log.e(tag, "requestAIDream: " + b.resultCode);
        LoggerManager.getInstance().logError(tag, "提交任务返回码： resultCode：" + b.resultCode);
        if (response == null||!b.isSuccessful()) {
            // Here ON_SUBMIT_TASK_ERROR is reported before handleResponseError runs, the reverse
            // of the order in the other submit callbacks.
            notifyStatus(TaskErrorCode.ON_SUBMIT_TASK_ERROR);
            handleResponseError(b);
        } else {
            task.setAiDreamResponse(response);
            notifyStatus(TaskErrorCode.SUBMIT_TASK_FINISH);
        }
    }

    @Override
    public void onServerResultCode(int resultCode) {
        if (resultCode == ResponseBase.SERVER_BUSY.resultCode) {
            notifyStatus(TaskErrorCode.SUBMIT_SERVER_BUSY_ERROR);
            LoggerManager.getInstance().logError(tag, "提交任务失败 SERVER BUSY");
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
            notifyStatus(TaskErrorCode.SUBMIT_TASK_ERROR);
            LoggerManager.getInstance().logError(tag, "提交任务失败");
        }
    }


}
