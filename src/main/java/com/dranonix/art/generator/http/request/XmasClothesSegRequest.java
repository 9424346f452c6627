/*
 * Request body for a clothes segmentation call on one image URL.
 */
package com.dranonix.art.generator.http.request;

import com.dranonix.art.generator.bean.procard.GPPurchaseFrontendInfo;
import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.helper.WxLoginHelper;
import com.dranonix.art.generator.helper.UserInfoStore;

import java.util.List;

public class XmasClothesSegRequest {

    public String uid;

    public int vipType;

    public String imgUrl;


    public List<GPPurchaseFrontendInfo> gpd;

    /**
     * Only the image URL comes from the caller. The user id, VIP type code and purchase history
     * are read from global singletons at construction, so the request reflects account state at
     * that moment.
     */
    public XmasClothesSegRequest(String imgUrl) {
        this.uid= WxLoginHelper.getInstance().getOpenId();
        this.vipType= BillingProCardManager.instance.getVipTypeCode();
        this.imgUrl = imgUrl;
        this.gpd= UserInfoStore.INSTANCE.getGpPurchaseHistory();
    }
}
