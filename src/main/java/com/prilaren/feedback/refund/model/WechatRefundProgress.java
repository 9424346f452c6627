package com.prilaren.feedback.refund.model;

/**
 * One step of a refund's progress: when it happened (epoch ms), its status and its texts.
 */
public class WechatRefundProgress {
    public long gmtCreate;
    public int progressStatus;
    public String shortText;
    public String detailText;
}
