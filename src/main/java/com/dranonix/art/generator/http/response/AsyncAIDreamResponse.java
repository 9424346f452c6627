/*
 * Handle for one queued generation task.
 */
package com.dranonix.art.generator.http.response;

public class AsyncAIDreamResponse {
    public long seed;//生成图片的种子值
    public String key;//任务id
    public int sec;//等待时间
    public int pos;//等待队列位置
    public AsyncAIDreamResponse(){}
    /**
     * Builds a handle from a ComfyUI submit result, taking taskId as the key and copying the queue
     * position. Seed is set to -1, and sec keeps its default 0.
     */
    public AsyncAIDreamResponse(AsyncDreamComfyUIResponse res) {
        key = res.taskId;
        pos = res.pos;
        seed = -1;
    }
}
