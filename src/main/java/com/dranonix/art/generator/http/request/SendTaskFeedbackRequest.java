/*
 * Feedback body for a finished task: the constructor takes the user id from WxLoginHelper and
 * stores the caller's rating, text, entry and result URL.
 */
package com.dranonix.art.generator.http.request;

import android.text.TextUtils;

import com.dranonix.art.generator.helper.WxLoginHelper;

public class SendTaskFeedbackRequest {
    /**
     * 用户 id
     */
    public String uid;


    /**
     * 任务 id
     */
    public String taskId;

    /**
     * 满意度
     */
    public int satisfaction;

    /**
     * 反馈内容
     */
    public String feedbackContent;

    /**
     * 反馈入口
     */
    public int feedbackEntry;

    /**
     * 图片链接，为空时置为null
     */
    public String resultUrl;

    /**
     * The caller's values are stored as given, except resultUrl, which is normalized below.
     */
    public SendTaskFeedbackRequest(String taskId,
                                   int satisfaction,
                                   String feedbackContent,
                                   int feedbackEntry,
                                   String resultUrl) {
        this.uid = WxLoginHelper.getInstance().getUserId();
        this.taskId = taskId;
        this.satisfaction = satisfaction;
        this.feedbackContent = feedbackContent;
        this.feedbackEntry = feedbackEntry;
        if(TextUtils.isEmpty(resultUrl)){
            this.resultUrl = null;
        } else {
            this.resultUrl = resultUrl;
        }
    }

    @Override
    public String toString() {
        return "SendTaskFeedbackRequest{" +
                "uid='" + uid + '\'' +
                ", taskId='" + taskId + '\'' +
                ", satisfaction=" + satisfaction +
                ", feedbackContent='" + feedbackContent + '\'' +
                ", feedbackEntry=" + feedbackEntry +
                ", resultUrl='" + resultUrl + '\'' +
                '}';
    }
}
