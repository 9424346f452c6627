/*
 * Request body that takes the current user id, VIP type code and stored purchase history from
 * helpers when it is constructed.
 */
package com.dranonix.art.generator.http.request;

import com.dranonix.art.generator.bean.procard.GPPurchaseFrontendInfo;
import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.helper.UserInfoStore;
import com.dranonix.art.generator.helper.WxLoginHelper;

import java.util.List;

public class ConsumeCardRequest {
    /**
     * 用户id
     */
    public String uid;
    /**
     * Google Play购买信息列表
     */
    public List<GPPurchaseFrontendInfo> gpd;
    /**
     * VIP类型
     */
    public int vt;
    /**
     * 场景id
     */
    public int[] sceneIdList;

    /**
     * Each helper is read once here, so the object keeps the values from its creation time even if
     * login or purchases change later; sceneIdList is left null for the caller to fill.
     */
    public ConsumeCardRequest( ) {
        this.uid = WxLoginHelper.getInstance().getOpenId();
        this.vt = BillingProCardManager.instance.getVipTypeCode();
        this.gpd = UserInfoStore.INSTANCE.getGpPurchaseHistory();
    }

}
