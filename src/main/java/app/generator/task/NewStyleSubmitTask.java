/*
 * Submits a single generation task along one of two server paths and stores the reply on the task.
 * accept ignores input that is not a TaskData and picks the path from the task's style item.
 * New-style tasks send their new-style request; the rest send the classic request after its JSON
 * is saved to the draft store. Each path has its own callback, which reports SUBMIT_TASK_FINISH on
 * success or an error status through notifyStatus. onServerResultCode maps server result codes to
 * statuses.
 */
package app.generator.task;

import android.util.Log;

import app.api.ApiRequests;

import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.helper.AiDreamDraftStoreKt;
import com.dranonix.art.generator.http.ResponseBase;
import com.dranonix.art.generator.http.request.AsyncAIDreamNewStyleRequest;
import com.dranonix.art.generator.http.request.AsyncAIDreamRequest;
import com.dranonix.art.generator.http.response.AsyncAIDreamResponse;
import com.dranonix.art.generator.http.response.AsyncDreamNewStyleResponse;
import com.dranonix.art.generator.manager.LoggerManager;
import com.dranonix.art.generator.repository.taskData.TaskData;

import app.files.JsonUtils;

public class NewStyleSubmitTask<T> extends BaseServerTaskHandler<T> {



    @Override
    public void accept(T o) {
        // Inputs of any other type are ignored: no request is sent and no status is reported.
        if(o instanceof TaskData){
            TaskData taskData = (TaskData)o;
            // getDreamStyleItem() is dereferenced directly, so a task must carry a style item.
            if (taskData.getDreamStyleItem().isNewStyleDream()) {
                submitNewStyle(taskData);
            } else {
                submitClassic(taskData);
            }
        }

    }

    private void submitNewStyle(TaskData task) {
        AsyncAIDreamNewStyleRequest request = task.getAiDreamNewStyleRequestData();
        // Missing new-style request data reports GENERATE_REQUEST_DATA_ERROR without a network
        // call.
        if (request == null) {
            notifyStatus(TaskErrorCode.GENERATE_REQUEST_DATA_ERROR);
        } else {
            sendNewStyleRequest(task,request);
        }
    }

    private void submitClassic(TaskData task) {
        AsyncAIDreamRequest request = task.getAiDreamRequestData();
        if (request == null) {
            notifyStatus(TaskErrorCode.GENERATE_REQUEST_DATA_ERROR);
        } else {
            sendClassicRequest(task,request);
        }
    }

    private void sendNewStyleRequest(TaskData task,AsyncAIDreamNewStyleRequest request) {
        ApiRequests.submitNewStyleDream(request, (t,b)->{
            onNewStyleResponse(task,t,b);
        });
    }

    private void sendClassicRequest(TaskData task,AsyncAIDreamRequest request) {
        ApiRequests.ResponseCallback<AsyncAIDreamResponse> responseCallback = (t, b) -> {
            onAIDreamResponse(task, t ,b);
        };
        // The classic request is serialized to JSON and saved under the task's draft id before it
        // is submitted, so the draft holds the request even if the submission fails.
        AiDreamDraftStoreKt.updateTaskJson(task.getAiDraftId(), JsonUtils.toJson(request));
        ApiRequests.submitTextArtDream(request, responseCallback);
    }

    private void onNewStyleResponse(TaskData task , AsyncDreamNewStyleResponse response, ResponseBase b) {
        // A null ResponseBase reports SUBMIT_TASK_ERROR and then ON_SUBMIT_TASK_ERROR, and skips
        // the pro card refresh.
        if (b == null) {
            LoggerManager.getInstance().logError(tag, "提交任务失败 responseBase == null");
            notifyStatus(TaskErrorCode.SUBMIT_TASK_ERROR);
            notifyStatus(TaskErrorCode.ON_SUBMIT_TASK_ERROR);
            return;
        }
        BillingProCardManager.instance.refreshProCard();
        Log.e(tag, "requestAIDream: " + b.resultCode);
        LoggerManager.getInstance().logError(tag, "提交任务返回码： resultCode：" + b.resultCode);
        // The checks short-circuit from left to right, so submitResults is read only once response
        // is known to be non-null. An empty submitResults list counts as a failure.
        if (response == null || !b.isSuccessful()||response.submitResults.isEmpty()) {
            handleResponseError(b);
            notifyStatus(TaskErrorCode.ON_SUBMIT_TASK_ERROR);
        } else {
            // Only the first submit result is kept. With two results, index 0 is converted and
            // stored and index 1 is dropped.
            task.setAiDreamResponse(response.submitResults.get(0).translateAsyncAIDreamResponse());
            notifyStatus(TaskErrorCode.SUBMIT_TASK_FINISH);
        }
    }



    private void onAIDreamResponse(TaskData task, AsyncAIDreamResponse response, ResponseBase b) {
        // The classic callback has the same null and failure handling as the new-style one, but it
        // stores the reply on the task as received.
        if (b == null) {
            LoggerManager.getInstance().logError(tag, "提交任务失败 responseBase == null");
            notifyStatus(TaskErrorCode.SUBMIT_TASK_ERROR);
            notifyStatus(TaskErrorCode.ON_SUBMIT_TASK_ERROR);
            return;
        }
        BillingProCardManager.instance.refreshProCard();
        Log.e(tag, "requestAIDream: " + b.resultCode);
        LoggerManager.getInstance().logError(tag, "提交任务返回码： resultCode：" + b.resultCode);
        if (response == null||!b.isSuccessful()) {
            handleResponseError(b);
            notifyStatus(TaskErrorCode.ON_SUBMIT_TASK_ERROR);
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
