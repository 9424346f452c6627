package com.dranonix.art.generator.http.response;

/**
 * Null when the field is absent.
 */
public class DetectFeedbackTaskResponse {
    /**
     * true 反馈成功
     * false 反馈失败
     */
    public Boolean submitDetectResultSuc;
}
