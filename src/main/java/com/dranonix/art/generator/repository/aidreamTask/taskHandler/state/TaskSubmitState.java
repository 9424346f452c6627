/*
 * Pipeline step that forwards the task only when an app context exists and the network is
 * available, and otherwise reports SUBMIT_SERVER_NETWORK_ERROR without forwarding.
 */
package com.dranonix.art.generator.repository.aidreamTask.taskHandler.state;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.repository.taskData.TaskData;
import com.dranonix.art.generator.utils.ConfigUtils;

import analytics.EventTracker;
import app.generator.task.BaseTaskHandler;
import app.generator.task.TaskErrorCode;

public class TaskSubmitState<T> extends BaseTaskHandler<T> {
    @Override
    public void accept(T task) {
        if(App.appContext != null && ConfigUtils.isNetworkAvailable(App.appContext)){
            // The analytics event is recorded only after forwardToNext returns; task type 0 logs a
            // text-to-image submit, 1 an image-to-image submit, and any other type, or a task that
            // is not TaskData, logs nothing.
            forwardToNext(task);
            if(task instanceof TaskData){
                int taskType = ((TaskData)task).getTaskType();
                if(taskType == 0){
                    EventTracker.textToImageSubmitTask();
                }else if(taskType == 1){
                    EventTracker.imgToImgSubmitTask();
                }
            }
        } else {
            notifyStatus(TaskErrorCode.SUBMIT_SERVER_NETWORK_ERROR);
        }
    }
}
