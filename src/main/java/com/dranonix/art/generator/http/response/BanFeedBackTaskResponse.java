package com.dranonix.art.generator.http.response;

/**
 * Null when the field is absent from the reply.
 */
public class BanFeedBackTaskResponse {
    /**
     * true 反馈成功
     * false 反馈失败
     */
    public Boolean submitSuccess;
}
