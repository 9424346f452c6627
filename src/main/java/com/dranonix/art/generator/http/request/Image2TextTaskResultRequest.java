/*
 * Wraps the task id string passed in; the constructor only stores it under taskIds.
 */
package com.dranonix.art.generator.http.request;

public class Image2TextTaskResultRequest {
    public String taskIds;

    public Image2TextTaskResultRequest(String taskIds) {
        this.taskIds = taskIds;
    }
}
