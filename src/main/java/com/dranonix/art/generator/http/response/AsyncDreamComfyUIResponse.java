/*
 * Submit result of a ComfyUI task: task id, queue position and wait time.
 */
package com.dranonix.art.generator.http.response;

public class AsyncDreamComfyUIResponse {
    public String taskId;

    public int pos;//等待队列位置

    public int sec;//等待时间
}
