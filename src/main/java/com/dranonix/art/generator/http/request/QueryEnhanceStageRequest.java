/*
 * Holds one task id set by the caller; toString quotes it for logs, so an unset field prints as
 * taskId='null'.
 */
package com.dranonix.art.generator.http.request;

public class QueryEnhanceStageRequest {
    /**
     * 任务id
     */
    public String taskId;

    @Override
    public String toString() {
        return "QueryEnhanceStageRequest{" +
                "taskId='" + taskId + '\'' +
                '}';
    }
}
