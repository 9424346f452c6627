/*
 * Immutable timing report for one task: the constructor sets the id and three durations, and
 * getters expose them along with a fixed dcdnInfo string.
 */
package com.dranonix.art.generator.http.request;

public class TaskConsumeTimeGaRequest {

    /**
     * Every field is final and set only in the constructor, so a new object is needed for each set
     * of timings.
     */
    private final String taskId;
    /**
     * app 端总共上传所有文件耗时
     */
    private final long appUploadFileTime;

    /**
     * app 端总共下载所有图片耗时
     */
    private final long appDownloadFileTime;

    /**
     * app 端整个任务耗时
     */
    private final long appTaskTotalTime;

    /**
     * dcdn信息
     */
    private final String dcdnInfo = "u-0,s-0,p-0,d-1";


    /**
     * Stores the durations as given, with no check for negative values or units.
     */
    public TaskConsumeTimeGaRequest(String taskId, long appUploadFileTime, long appDownloadFileTime, long appTaskTotalTime) {
        this.taskId = taskId;
        this.appUploadFileTime = appUploadFileTime;
        this.appDownloadFileTime = appDownloadFileTime;
        this.appTaskTotalTime = appTaskTotalTime;
    }

    public long getAppDownloadFileTime() {
        return appDownloadFileTime;
    }

    public long getAppTaskTotalTime() {
        return appTaskTotalTime;
    }

    public long getAppUploadFileTime() {
        return appUploadFileTime;
    }

    public String getDcdnInfo() {
        return dcdnInfo;
    }

    public String getTaskId() {
        return taskId;
    }

    @Override
    public String toString() {
        // Prints every field, including the constant dcdnInfo, for logging.
        return "TaskConsumeTimeGaRequest{" +
                "taskId='" + taskId + '\'' +
                ", appUploadFileTime=" + appUploadFileTime +
                ", appDownloadFileTime=" + appDownloadFileTime +
                ", appTaskTotalTime=" + appTaskTotalTime +
                ", dcdnInfo='" + dcdnInfo + '\'' +
                '}';
    }
}
