/*
 * Snapshot of the caller's platform, VIP type, today's date key, user id and purchase history, all
 * taken by field initializers when the object is constructed and sent to query profile cards.
 */
package com.dranonix.art.generator.http.request;

import com.dranonix.art.generator.bean.procard.GPPurchaseFrontendInfo;
import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.helper.WxLoginHelper;
import com.dranonix.art.generator.helper.UserInfoStore;
import com.dranonix.art.generator.utils.DateUtils;
import com.dranonix.art.generator.utils.RegionUtils;

import java.util.List;

public class AiProfileQueryCardRequest {

    /**
     * 3 when overseas, otherwise 2.
     */
    public int platform = RegionUtils.isOverseas() ? 3 : 2;
    public int vipType = BillingProCardManager.instance.getVipTypeCode();
    public String dateStr = DateUtils.getTodayKey();
    public String uid = WxLoginHelper.getInstance().getOpenId();
    public List<GPPurchaseFrontendInfo> gpd = UserInfoStore.INSTANCE.getGpPurchaseHistory();
}
