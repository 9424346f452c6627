/*
 * Holds task ids set by the caller; toString quotes the value for logs, so an unset field prints
 * as taskIds='null'.
 */
package com.dranonix.art.generator.http.request;

public class QueryEnhanceResultRequest {
    /**
     * 任务ids
     */
    public String taskIds;

    @Override
    public String toString() {
        return "QueryEnhanceResultRequest{" +
                "taskIds='" + taskIds + '\'' +
                '}';
    }
}
