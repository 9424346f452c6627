/*
 * Cancel body whose uuid and key are left for the caller to set; pf, ver and vt are filled by
 * initializers, with pf being 3 overseas and otherwise 2.
 */
package com.dranonix.art.generator.http.request;

import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.utils.RegionUtils;

public class CancelDreamRequest {

    public String uuid;
    public String key;
    public int pf = RegionUtils.isOverseas() ? 3 : 2;
    public int ver =1;
    public int vt = BillingProCardManager.instance.getVipTypeCode();

}
