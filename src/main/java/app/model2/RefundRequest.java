package app.model2;

import java.util.ArrayList;
import java.util.List;

/**
 * A WeChat-pay refund request as it is sent to the feedback service: the reason, the order and
 * its amount, the WeChat id, and the URLs of the uploaded payment and other screenshots.
 */
public class RefundRequest {
    public String refundReason;
    public String refundReasonDetail;
    public String orderNum;
    public float orderMoney;
    public String wxid;
    public List<String> dealPicUrls = new ArrayList<>();
    public List<String> otherPicUrls = new ArrayList<>();
}
