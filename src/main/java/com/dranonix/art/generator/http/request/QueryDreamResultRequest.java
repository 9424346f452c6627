/*
 * Result query for a dream task keyed by key; the constructor sets platform, version, user id and
 * VIP type, and the caller sets key.
 */
package com.dranonix.art.generator.http.request;

import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.helper.WxLoginHelper;
import com.dranonix.art.generator.utils.RegionUtils;

public class QueryDreamResultRequest {
    /**
     * 平台
     */
    public int pf;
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
    public int ver;

    @Override
    public String toString() {
        // Prints all five fields for logs; key is quoted, so an unset key shows as key='null'.
        return "QueryDreamResultRequest{" +
                "uuid='" + uuid + '\'' +
                ", pf=" + pf +
                ", vt=" + vt +
                ", key='" + key + '\'' +
                ", ver=" + ver +
                '}';
    }

    /**
     * pf is 3 overseas, else 2, and ver is fixed at 1; user id and VIP code are read once at
     * construction.
     */
    public QueryDreamResultRequest() {
        this.pf = RegionUtils.isOverseas() ? 3 : 2;
        this.ver = 1;

        this.uuid = WxLoginHelper.getInstance().getUserId();
        this.vt = BillingProCardManager.instance.getVipTypeCode();
    }
}
