/*
 * State query for a dream task: field initializers set pf and ver, the constructor fills user id
 * and VIP type, and the caller sets key.
 */
package com.dranonix.art.generator.http.request;

import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.helper.WxLoginHelper;
import com.dranonix.art.generator.utils.RegionUtils;

public class QueryDreamStateRequest {

    /**
    * 平台
    */
   public int pf = RegionUtils.isOverseas() ? 3 : 2;
   /**
    * VIP类型
    */
   public int vt;
   /**
    * 	任务key
    */
   public String key;
   /**
    *  用户id
    */
   public String uuid;
   /**
    * 	版本
    */
   public int ver = 1;

    /**
     * Both values are read once at construction, so they reflect login and VIP state at that
     * moment.
     */
    public QueryDreamStateRequest() {
        this.uuid = WxLoginHelper.getInstance().getUserId();
        this.vt = BillingProCardManager.instance.getVipTypeCode();
    }
}
