/*
 * Submit result of an image-to-text task: task id and queue position.
 */
package com.dranonix.art.generator.http.response;

public class Image2TextTaskSubmitResponse {
    public String taskId;
    public int pos;
}
