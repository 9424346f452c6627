/*
 * Submits a list of generation tasks to the server in one batch call and copies each returned task
 * info onto its task. A list whose first task is a ComfyUI task is handed to ComfyUISubmitTask
 * instead, as that single first task; otherwise submitBatch packs every task's request data into
 * one BatchAIDreamRequest. The asynchronous reply reaches onBatchResponse, which reports
 * SUBMIT_TASK_FINISH or error statuses through notifyStatus. onServerResultCode maps server result
 * codes to specific statuses.
 */
package app.generator.task;

import android.util.Log;

import app.api.ApiRequests;

import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.http.ResponseBase;
import com.dranonix.art.generator.http.request.AsyncAIDreamRequest;
import com.dranonix.art.generator.http.request.BatchAIDreamRequest;
import com.dranonix.art.generator.http.response.BatchAsyncAIDreamResponse;
import com.dranonix.art.generator.manager.LoggerManager;
import com.dranonix.art.generator.repository.taskData.TaskData;

import java.util.List;

/**
 * 批量提交任务
 */
public class BatchSubmitTask<T> extends BaseServerTaskHandler<T>  {

    /**
     * Tasks in submission order; replies are matched back to them by the same index. A null or
     * empty list makes accept return without reporting any status.
     */
    private List<TaskData> tasks;

    public BatchSubmitTask(List<TaskData> tasks) {
        super();
        this.tasks = tasks;
    }

    @Override
    public synchronized void accept(T o) {
        if(tasks == null || tasks.isEmpty()){
            return;
        }
        // Only the first task's type decides the route, and only that task is sent. The ComfyUI
        // handler is given this handler's listener, so its statuses reach the same receiver.
        if(tasks.get(0).isComfyUITask()){//ComfyUI，单独处理
            ComfyUISubmitTask comfyUISubmitTask = new ComfyUISubmitTask();
            comfyUISubmitTask.setListener(listener);
            comfyUISubmitTask.accept(tasks.get(0));
        }else{
            submitBatch();
        }

    }


    private synchronized void submitBatch() {
        BatchAIDreamRequest request = new BatchAIDreamRequest();
        for (TaskData task : tasks) {
            AsyncAIDreamRequest requestData = task.getAiDreamRequestData();
            // The first task without request data reports GENERATE_REQUEST_DATA_ERROR and the
            // batch is not sent.
            if (requestData == null) {
                notifyStatus(TaskErrorCode.GENERATE_REQUEST_DATA_ERROR);
                return;
            } else {
                request.sceneIdList = task.getSceneIdList();
                request.taskRequests.add(requestData);
            }
        }
        sendBatchRequest(request);
    }

    private void sendBatchRequest(BatchAIDreamRequest request) {
        // onBatchResponse is not synchronized, so the reply is handled without this object's lock.
        ApiRequests.submitBatchDreamTask(request, (t, b) -> {
            onBatchResponse(t, b);
        });
    }

    private void onBatchResponse(BatchAsyncAIDreamResponse response, ResponseBase b) {
        // A null ResponseBase reports SUBMIT_TASK_ERROR and then ON_SUBMIT_TASK_ERROR, and skips
        // the pro card refresh.
        if (b == null) {
            LoggerManager.getInstance().logError(tag, "提交任务失败 responseBase == null");
            notifyStatus(TaskErrorCode.SUBMIT_TASK_ERROR);
            notifyStatus(TaskErrorCode.ON_SUBMIT_TASK_ERROR);
            return;
        }
        // Every non-null reply refreshes the pro card before success is checked, so failed
        // submissions refresh it too.
        BillingProCardManager.instance.refreshProCard();
        Log.e(tag, "requestAIDream: " + b.resultCode);
        LoggerManager.getInstance().logError(tag, "提交任务返回码： resultCode：" + b.resultCode);
        if (response == null || !b.isSuccessful()) {
            handleResponseError(b);
            notifyStatus(TaskErrorCode.ON_SUBMIT_TASK_ERROR);
        } else {
            if (response.taskInfos != null && !response.taskInfos.isEmpty()) {
                // Responses pair with tasks by index and stop at the shorter list. With 3 tasks
                // and 2 task infos, tasks 0 and 1 get a response and task 2 is left unchanged.
                int count = Math.min(tasks.size(), response.taskInfos.size());
                for (int i = 0; i < count; i++) {
                    TaskData task = tasks.get(i);
                    task.setAiDreamResponse(response.taskInfos.get(i));
                }
            }
            // SUBMIT_TASK_FINISH is reported even when taskInfos is null or empty; in that case no
            // task is updated.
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
