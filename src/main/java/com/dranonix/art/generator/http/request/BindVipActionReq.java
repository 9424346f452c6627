/*
 * Snapshot of the platform, purchase history and user id, taken by field initializers when the
 * object is created and sent with the VIP binding action.
 */
package com.dranonix.art.generator.http.request;

import com.dranonix.art.generator.bean.procard.GPPurchaseFrontendInfo;
import com.dranonix.art.generator.helper.WxLoginHelper;
import com.dranonix.art.generator.helper.UserInfoStore;
import com.dranonix.art.generator.utils.RegionUtils;

import java.util.List;

public class BindVipActionReq {
    public int platform = RegionUtils.isOverseas() ? 3 : 2;
    public List<GPPurchaseFrontendInfo> gpd = UserInfoStore.INSTANCE.getGpPurchaseHistory();
    public String uid = WxLoginHelper.getInstance().getOpenId();

    /**
     * Wraps gpd in quotes even though it is a list, so the log shows the list's own toString
     * inside them.
     */
    @Override
    public String toString() {
        return "BindVipActionReq{" +
                "uid='" + uid + '\'' +
                ", platform=" + platform +
                ", gpd='" + gpd + '\'' +
                '}';
    }
}
