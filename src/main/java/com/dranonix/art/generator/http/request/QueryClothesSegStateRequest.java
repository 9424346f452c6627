/*
 * Query for clothes segmentation state that fills the user id and VIP type from helpers around the
 * task ids given by the caller.
 */
package com.dranonix.art.generator.http.request;

import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.helper.WxLoginHelper;

public class QueryClothesSegStateRequest {

    /**
     * The empty default is replaced by the constructor, which stores the caller's value even if it
     * is null.
     */
    public String taskIds = "";
    public String uid;
    /**
     * Fixed at 2 in every region.
     */
    public int platform = 2; // 平台
    public int vipType;

    public QueryClothesSegStateRequest(String taskIds) {
        this.taskIds = taskIds;
        this.uid = WxLoginHelper.getInstance().getOpenId();
        this.vipType = BillingProCardManager.instance.getVipTypeCode();
    }
}
