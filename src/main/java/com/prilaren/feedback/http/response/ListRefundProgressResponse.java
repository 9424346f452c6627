package com.prilaren.feedback.http.response;

import com.prilaren.feedback.refund.model.WechatRefund;

import java.util.List;

/**
 * The user's refund requests with their progress.
 */
public class ListRefundProgressResponse {
    public List<WechatRefund> refundProgress;
}
