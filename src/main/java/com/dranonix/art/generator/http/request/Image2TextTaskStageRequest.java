/*
 * Wraps one task id for a stage query; the constructor only stores it.
 */
package com.dranonix.art.generator.http.request;

public class Image2TextTaskStageRequest {
    public String taskId;

    public Image2TextTaskStageRequest(String taskId) {
        this.taskId = taskId;
    }
}
