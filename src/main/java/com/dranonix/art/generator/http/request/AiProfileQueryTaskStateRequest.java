/*
 * Wraps one task id for a profile task state query.
 */
package com.dranonix.art.generator.http.request;

public class AiProfileQueryTaskStateRequest {

    public String taskId;

    public AiProfileQueryTaskStateRequest(String taskId){
        this.taskId = taskId;
    }
}
