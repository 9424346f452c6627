/*
 * Records a task's id, its submit start time, and its upload and download durations.
 */
package com.dranonix.art.generator.repository.taskData

data class TaskConsumeTimeOutput(
    /**
     * 提交任务的开始时间
     */
    var commitTaskStartTime:Long = 0,
    var taskId:String ? = null,

    /**
     * 上传文件消耗的时间
     */
    var appUploadFileTime:Long = 0,

    /**
     * 下载文件消耗的时间
     */
    var appDownloadFileTime:Long = 0,


) {
}
