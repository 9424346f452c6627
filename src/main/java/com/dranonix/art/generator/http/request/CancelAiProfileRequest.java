/*
 * Cancels one profile task; the constructor stamps the current user id and VIP type code beside
 * the given task id.
 */
package com.dranonix.art.generator.http.request;

import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.helper.WxLoginHelper;

public class CancelAiProfileRequest{

    public String uid;
    public String taskId;
    public int vipType;

    public CancelAiProfileRequest(String taskId){
        this.uid = WxLoginHelper.getInstance().getOpenId();
        this.vipType = BillingProCardManager.instance.getVipTypeCode();
        this.taskId = taskId;
    }
}
