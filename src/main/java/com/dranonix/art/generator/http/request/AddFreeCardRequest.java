/*
 * Builds the request body that reports a user behavior for which free cards or credits are added.
 * Each static factory starts from the private constructor, which stamps the current user id from
 * WxLoginHelper and the VIP type code from BillingProCardManager. It then sets the behavior code
 * in ub plus only the fields that behavior uses: a task id, a survey id, a SKU with purchase
 * receipts, or a SKU with an order id.
 */
package com.dranonix.art.generator.http.request;

import com.dranonix.art.generator.bean.procard.GPPurchaseFrontendInfo;
import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.helper.WxLoginHelper;

import java.util.List;

public class AddFreeCardRequest {

    //上报用户行为类型
    public static String USER_BEHAVIOR_AD = "ad";
    public static String USER_BEHAVIOR_SURVEY = "survey";
    public static String USER_BEHAVIOR_VIP = "vip";
    public static String USER_BEHAVIOR_OLD_VERSION_COMPENSATE = "revival_gift";//老版的补偿金额
    public static String USER_BEHAVIOR_UPGRADE_POINTS = "upgrade_points";//新版本升级补偿积分
    public static String USER_BEHAVIOR_TASK_TIMEOUT = "task_timeout";
    public static String USER_BEHAVIOR_IMG_DETECT = "img_detect";
    public static String USER_BEHAVIOR_OTHER = "other";

    /**
     * Read once when the object is constructed, so a request built before login keeps whatever
     * getOpenId returned at that moment.
     */
    public String uid = WxLoginHelper.getInstance().getOpenId();//用户id
    public int vt;//VipType getVipTypeCode
    /**
     * Starts as other, but every factory below overwrites it with its own behavior code.
     */
    public String ub = USER_BEHAVIOR_OTHER;//行为

    public String taskId;
    public String sku;
    public List<GPPurchaseFrontendInfo> gpReceipt;

    public String wxOrderId;

    public String surveyId;

    /**
     * Private so that instances come only from the factories, each of which sets ub after vt has
     * been read here.
     */
    private AddFreeCardRequest() {
        vt = BillingProCardManager.instance.getVipTypeCode();
    }

    public static AddFreeCardRequest createAddFreeCardRequestForTaskTimeout(String taskId) {
        AddFreeCardRequest request = new AddFreeCardRequest();
        request.ub = USER_BEHAVIOR_TASK_TIMEOUT;
        request.taskId = taskId;
        return request;
    }

    /**
     * Same shape as the timeout request; only the behavior code in ub differs.
     */
    public static AddFreeCardRequest createAddFreeCardRequestForTaskOtherBehavior(String taskId) {
        AddFreeCardRequest request = new AddFreeCardRequest();
        request.ub = USER_BEHAVIOR_OTHER;
        request.taskId = taskId;
        return request;
    }

    public static AddFreeCardRequest createAddFreeCardRequestForTaskImgDetect(String taskId) {
        AddFreeCardRequest request = new AddFreeCardRequest();
        request.ub = USER_BEHAVIOR_IMG_DETECT;
        request.taskId = taskId;
        return request;
    }

    public static AddFreeCardRequest createAddFreeCardRequestForSurvey(String surveyId) {
        AddFreeCardRequest request = new AddFreeCardRequest();
        request.ub = USER_BEHAVIOR_SURVEY;
        request.surveyId = surveyId;
        return request;
    }

    /**
     * Both this factory and the order-id factory below report ub as vip; this one carries the
     * purchase list in gpReceipt and leaves wxOrderId null, while that one does the reverse.
     */
    public static AddFreeCardRequest createAddFreeCardRequestForVip(String sku, List<GPPurchaseFrontendInfo> purchaseInfos) {
        AddFreeCardRequest request = new AddFreeCardRequest();
        request.ub = USER_BEHAVIOR_VIP;
        request.sku = sku;
        request.gpReceipt = purchaseInfos;
        return request;
    }

    public static AddFreeCardRequest createAddFreeCardRequestForWxOrder(String sku, String wxOrderId) {
        AddFreeCardRequest request = new AddFreeCardRequest();
        request.ub = USER_BEHAVIOR_VIP;
        request.sku = sku;
        request.wxOrderId = wxOrderId;
        return request;
    }

    /**
     * Carries no task, SKU, survey or receipt, so the body holds only uid, vt and ub.
     */
    public static AddFreeCardRequest createAddOldVersionCompensateCreditRequest() {
        AddFreeCardRequest request = new AddFreeCardRequest();
        request.ub = USER_BEHAVIOR_OLD_VERSION_COMPENSATE;
        return request;
    }

    public static AddFreeCardRequest createAddFreeCardRequestForUpdateCreditsUser() {
        AddFreeCardRequest request = new AddFreeCardRequest();
        request.ub = USER_BEHAVIOR_UPGRADE_POINTS;
        return request;
    }

    @Override
    public String toString() {
        return "AddFreeCardRequest{" +
                "uid='" + uid + '\'' +
                ", vt=" + vt +
                ", ub='" + ub + '\'' +
                ", taskId='" + taskId + '\'' +
                ", sku='" + sku + '\'' +
                ", gpReceipt=" + gpReceipt +
                ", wxOrderId='" + wxOrderId + '\'' +
                '}';
    }
}
