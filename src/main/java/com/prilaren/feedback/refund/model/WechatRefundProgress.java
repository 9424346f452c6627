package com.prilaren.feedback.refund.model;

import java.io.Serializable;

/**
 * One step of a refund's progress: when it happened (epoch ms), its status and its texts.
 */
public class WechatRefundProgress implements Serializable {
    public long gmtCreate;
    public int progressStatus;
    public String shortText;
    public String detailText;
}
