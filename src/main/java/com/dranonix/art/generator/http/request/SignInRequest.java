/*
 * Sign-in request that takes the operation code from the caller and fills VIP type, platform,
 * today's date key and open id at construction.
 */
package com.dranonix.art.generator.http.request;

import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.helper.WxLoginHelper;
import com.dranonix.art.generator.utils.DateUtils;
import com.dranonix.art.generator.utils.RegionUtils;

public class SignInRequest {
    public int op;
    public int vt;
    public int pf = RegionUtils.isOverseas() ? 3 : 2;
    public String dateStr;
    public String uuid;

    public SignInRequest(int op) {
        this.op = op;
        this.vt = BillingProCardManager.instance.getVipTypeCode();
        // The date key comes from the current clock at construction, so an object built just
        // before midnight carries the earlier day.
        this.dateStr = DateUtils.getDateKey(System.currentTimeMillis());
        this.uuid = WxLoginHelper.getInstance().getOpenId();
    }
}
