/*
 * Query for profile task results; the constructor fills uid and vipType from the current login and
 * billing state alongside the given task ids.
 */
package com.dranonix.art.generator.http.request;

import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.helper.WxLoginHelper;

public class AiProfileQueryTaskResultRequest {

    public String uid;
    public String taskIds;
    public int vipType;

    public AiProfileQueryTaskResultRequest(String taskIds){
        this.taskIds = taskIds;
        this.uid = WxLoginHelper.getInstance().getOpenId();
        this.vipType = BillingProCardManager.instance.getVipTypeCode();
    }

}
