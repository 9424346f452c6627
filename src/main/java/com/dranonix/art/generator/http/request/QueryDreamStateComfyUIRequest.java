/*
 * State query for one ComfyUI dream task; the constructor takes the task id and fills user id, VIP
 * type and crossRegion.
 */
package com.dranonix.art.generator.http.request;

import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.helper.WxLoginHelper;

public class QueryDreamStateComfyUIRequest {
    /**
     * 任务key
     */
    public String taskId;
    /**
     * 用户id
     */
    public String uid;
    /**
     * VIP类型
     */
    public int vt;

    /**
     * 是否跨区任务
     */
    public boolean crossRegion;

    /**
     * 查询任务完成情况
     */
    public QueryDreamStateComfyUIRequest(String taskId) {
        // Takes getUserId, not getOpenId; crossRegion starts false and must be set afterwards for
        // cross-region tasks.
        this.uid = WxLoginHelper.getInstance().getUserId();
        this.vt = BillingProCardManager.instance.getVipTypeCode();
        this.crossRegion = false;
        this.taskId = taskId;
    }
}
