/*
 * Result query for ComfyUI dream tasks; the constructor fills user id and VIP type, stores the
 * task ids and sets crossRegion to false.
 */
package com.dranonix.art.generator.http.request;

import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.helper.WxLoginHelper;

public class QueryDreamResultComfyUIRequest {
	/**
	 * 用户id
	 */
	public String uid;

	/**
	 * VIP类型
     */
    public int vt;

    /**
     * 任务ids
     */
    public String taskIds;

    /**
     * 跨地区任务
     */
    public boolean crossRegion;


    public QueryDreamResultComfyUIRequest(String taskIds) {
        // Takes getUserId, while several other requests here send getOpenId.
        this.uid = WxLoginHelper.getInstance().getUserId();
		this.vt = BillingProCardManager.instance.getVipTypeCode();
		this.taskIds = taskIds;
		// Explicitly false; a caller must set crossRegion after construction to request a
		// cross-region task.
		this.crossRegion = false;
	}

    @Override
    public String toString() {
        return "QueryDreamResultComfyUIRequest{" +
                "uid='" + uid + '\'' +
                ", vt=" + vt +
                ", taskIds='" + taskIds + '\'' +
                ", crossRegion=" + crossRegion +
                '}';
    }
}
