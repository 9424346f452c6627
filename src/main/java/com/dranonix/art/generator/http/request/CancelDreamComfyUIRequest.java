/*
 * Cancel body for one task; uid comes from getUserId in its initializer rather than getOpenId, vt
 * is read in the constructor, and crossRegion starts false.
 */
package com.dranonix.art.generator.http.request;

import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.helper.WxLoginHelper;

public class CancelDreamComfyUIRequest {
    public String taskId;

    public String uid = WxLoginHelper.getInstance().getUserId();

    //vt，vipType
    public int vt;


    public boolean crossRegion = false;

    public CancelDreamComfyUIRequest(String taskId) {
        this.taskId = taskId;
        vt = BillingProCardManager.instance.getVipTypeCode();

    }
}
