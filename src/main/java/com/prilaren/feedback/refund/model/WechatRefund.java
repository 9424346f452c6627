package com.prilaren.feedback.refund.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A WeChat-pay refund request as the form keeps it: reason, order number and amount, WeChat id,
 * and the local paths of the payment and other screenshots. A request the service holds also
 * carries its progress, oldest step first.
 */
public class WechatRefund implements Serializable {
    public String refundReason;
    public String refundReasonDetail;
    public String wxorderNum;
    public float wxorderMoney;
    public String wxid;
    public List<String> dealPics = new ArrayList<>();
    public List<String> otherPics = new ArrayList<>();
    public List<WechatRefundProgress> progress = new ArrayList<>();
}
