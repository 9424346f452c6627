/*
 * Pipeline step that stops the task with MEMORY_NOT_ENOUGH when the scaled available-storage
 * figure is below 50, and otherwise forwards it unchanged to the next step.
 */
package com.dranonix.art.generator.repository.aidreamTask.taskHandler.state;

import com.dranonix.art.generator.utils.DeviceInfoUtils;

import app.generator.task.BaseTaskHandler;
import app.generator.task.TaskErrorCode;

public class MemoryCheckState<T> extends BaseTaskHandler<T> {

    @Override
    public void accept(T task) {
        float availStorage = DeviceInfoUtils.getAvailableStorage() / 1024f / 1024f/ 8f;
        if(availStorage < 50.0f){//内存不足50M无法运行
            notifyStatus(TaskErrorCode.MEMORY_NOT_ENOUGH);
        } else {
            forwardToNext(task);
        }
    }
}
