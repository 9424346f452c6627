/*
 * Cancel request for an image-to-text task that stores the given task id and reads the user id and
 * VIP type code during construction.
 */
package com.dranonix.art.generator.http.request;

import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.helper.WxLoginHelper;
import com.dranonix.art.generator.utils.RegionUtils;

public class Image2TextTaskCancelRequest {

    public String taskId;
    public String uid;
    public int vipType;
    /**
     * 3 when RegionUtils reports overseas, else 2, fixed when the object is created.
     */
    public int pf = RegionUtils.isOverseas() ? 3 : 2;

    public Image2TextTaskCancelRequest(String taskId) {
        this.taskId = taskId;
        this.uid = WxLoginHelper.getInstance().getOpenId();
        this.vipType = BillingProCardManager.instance.getVipTypeCode();
    }
}
