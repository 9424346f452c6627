/*
 * Body that records a pay action; the caller fills user, sku, times, digest, VIP and purchase
 * list, and the field initializers set platform and newPackFlag.
 */
package com.dranonix.art.generator.http.request;

import com.dranonix.art.generator.bean.procard.GPPurchaseFrontendInfo;
import com.dranonix.art.generator.utils.RegionUtils;

import java.util.List;

public class RecordPayActionReq {
    public String uid;
    public String sku;
    public long expired;
    public String actionMd5;
    public int platform = RegionUtils.isOverseas() ? 3 : 2;
    public boolean newPackFlag = true;
    public long payTime;
    public int vip;
    public List<GPPurchaseFrontendInfo> gpd;

    @Override
    public String toString() {
        // The log output leaves out gpd and newPackFlag, so those two values never appear in logs
        // printed from this method.
        return "RecordPayActionReq{" +
                "uid='" + uid + '\'' +
                ", sku='" + sku + '\'' +
                ", expired=" + expired +
                ", actionMd5='" + actionMd5 + '\'' +
                ", platform=" + platform +
                ", payTime=" + payTime +
                ", vip=" + vip +
                '}';
    }
}
