/*
 * Cancel body for several tasks passed as one taskIds string; the constructor puts the user's open
 * id into uuid and reads the VIP type, and pf is 3 when overseas, otherwise 2.
 */
package com.dranonix.art.generator.http.request;

import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.helper.WxLoginHelper;
import com.dranonix.art.generator.utils.RegionUtils;

public class CancelBatchDreamRequest {

    public String taskIds;
    public String uuid;
    public int vipType;
    public int pf = RegionUtils.isOverseas() ? 3 : 2;

    public CancelBatchDreamRequest(String taskIds){
        this.taskIds = taskIds;
        this.uuid = WxLoginHelper.getInstance().getOpenId();
        this.vipType = BillingProCardManager.instance.getVipTypeCode();
    }

}
