/*
 * Checks that the generation channel is open before forwarding. It queries the comfy or text-art
 * channel state for TaskData, the comfy state for AiExpandTaskData, and forwards any other data at
 * once. A failed or empty response reports ILLEGAL_NETWORK_ERROR; a channel disabled for the
 * user's VIP status reports SUBMIT_SERVER_BUSY_ERROR.
 */
package app.generator.task;

import app.api.ApiRequests;
import app.billing2.BillingCatalog;

import com.dranonix.art.generator.http.response.QueryServerStateResponse;
import com.dranonix.art.generator.manager.ProvisionalNoticeManager;
import com.dranonix.art.generator.repository.taskData.AiExpandTaskData;
import com.dranonix.art.generator.repository.taskData.TaskData;
import com.dranonix.art.generator.utils.ThreadUtils;

public class ValidateStep<T> extends BaseTaskHandler<T> {
    @Override
    public void accept(T data) {
        // The server config refresh starts on its own; this step neither waits for it nor uses its
        // result.
        ProvisionalNoticeManager.getInstance().queryServerConfigs();

        // step 1 query server is busy
        ApiRequests.ResponseCallback<QueryServerStateResponse> callback = (result, response) -> {
            if (response == null || !response.isSuccessful() || result == null) {
                notifyStatus(TaskErrorCode.ILLEGAL_NETWORK_ERROR);
                return;
            }
            ThreadUtils.postToMainThread(() -> {
                // For example, a VIP user with vipChannelDisabled set gets a busy error even when
                // freeChannelDisabled is false. The VIP check runs on the main thread, and
                // forwarding then moves back to a background thread.
                if ((BillingCatalog.isVip() && result.vipChannelDisabled) ||
                        (!BillingCatalog.isVip() && result.freeChannelDisabled)
                ) {
                    notifyStatus(TaskErrorCode.SUBMIT_SERVER_BUSY_ERROR);
                } else {
                    ThreadUtils.runOnBackground(() -> proceedStep(data));
                }
            });
        };
        if (data instanceof TaskData) {
            TaskData taskData = (TaskData) data;
            if (taskData.isComfyUITask()) {
                ApiRequests.queryComfyChannelState(taskData.getDreamStyleItem().stylesId, callback);
            } else {
                ApiRequests.queryTextArtChannelState(taskData.getMode(), callback);
            }
        } else if (data instanceof AiExpandTaskData) {
            ApiRequests.queryComfyChannelState("", callback);
        } else {
            forwardToNext(data);
        }
    }


    private void proceedStep(T task) {
        forwardToNext(task);
    }
}
