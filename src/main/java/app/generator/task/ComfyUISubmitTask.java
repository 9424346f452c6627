/*
 * Submits one ComfyUI generation task and stores the server's reply on it. accept takes the
 * ComfyUI request already held by the task and sends it. The asynchronous callback converts the
 * reply into an AsyncAIDreamResponse on the task before reporting SUBMIT_TASK_FINISH. Failures are
 * reported through notifyStatus, and onServerResultCode maps server result codes to specific
 * statuses.
 */
package app.generator.task;

import android.util.Log;

import app.api.ApiRequests;

import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.http.ResponseBase;
import com.dranonix.art.generator.http.request.AsyncAIDreamComfyUIRequest;
import com.dranonix.art.generator.http.response.AsyncAIDreamResponse;
import com.dranonix.art.generator.http.response.AsyncDreamComfyUIResponse;
import com.dranonix.art.generator.manager.LoggerManager;
import com.dranonix.art.generator.repository.taskData.TaskData;

public class ComfyUISubmitTask extends BaseServerTaskHandler<TaskData> {

    public ComfyUISubmitTask(){
        super();
    }
    @Override
    public void accept(TaskData o) {
        requestComfyUI(o);
    }


    private void requestComfyUI(TaskData o){
        AsyncAIDreamComfyUIRequest request = o.getAiDreamComfyUIRequestData();
        // A task without ComfyUI request data reports GENERATE_REQUEST_DATA_ERROR and sends
        // nothing.
        if (request == null) {
            notifyStatus(TaskErrorCode.GENERATE_REQUEST_DATA_ERROR);
        } else {
            submitComfyUI(o,request);
        }
    }

    private void submitComfyUI(TaskData task,AsyncAIDreamComfyUIRequest request) {
        // The callback captures the task, so the reply is written to the same task that was
        // submitted.
        ApiRequests.submitComfyDream(request, (t,b)->
              onComfyUIResponse(task, t, b));
    }


    private void onComfyUIResponse(TaskData task, AsyncDreamComfyUIResponse response, ResponseBase b) {
        // A null ResponseBase reports SUBMIT_TASK_ERROR and then ON_SUBMIT_TASK_ERROR, and returns
        // before the pro card refresh.
        if (b == null) {
            LoggerManager.getInstance().logError(tag, "提交任务失败 responseBase == null");
            notifyStatus(TaskErrorCode.SUBMIT_TASK_ERROR);
            notifyStatus(TaskErrorCode.ON_SUBMIT_TASK_ERROR);
            return;
        }
        BillingProCardManager.instance.refreshProCard();
        Log.e(tag, "requestAIDream: " + b.resultCode);
        LoggerManager.getInstance().logError(tag, "提交任务返回码： resultCode：" + b.resultCode);
        // A missing body or an unsuccessful result goes to handleResponseError first, and then
        // ON_SUBMIT_TASK_ERROR is reported.
        if (response == null||!b.isSuccessful()) {
            handleResponseError(b);
            notifyStatus(TaskErrorCode.ON_SUBMIT_TASK_ERROR);
        } else {
            // The ComfyUI reply is converted through the AsyncAIDreamResponse constructor before
            // it is stored on the task.
            task.setAiDreamResponse(new AsyncAIDreamResponse(response));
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
