/*
 * Builds the request that adds profile cards after a purchase, deriving the card count from the
 * SKU.
 */
package com.dranonix.art.generator.http.request;

import com.dranonix.art.generator.bean.procard.GPPurchaseFrontendInfo;
import com.dranonix.art.generator.helper.WxLoginHelper;
import com.dranonix.art.generator.helper.UserInfoStore;
import com.dranonix.art.generator.utils.RegionUtils;

import java.util.List;

public class AiProfileAddCardRequest {
    /**
     * 3 when RegionUtils.isOverseas() is true, otherwise 2; evaluated once for each instance.
     */
    public int platform = RegionUtils.isOverseas() ? 3 : 2;
    public String uid = WxLoginHelper.getInstance().getOpenId();
    public int count;
    public List<GPPurchaseFrontendInfo> gpd;
    public String sku;

    /**
     * sku is assigned before getAddCount uses it, and the purchase history is read at construction
     * time.
     */
    public AiProfileAddCardRequest(String sku){
        this.sku = sku;
        this.count = getAddCount(sku);
        this.gpd = UserInfoStore.INSTANCE.getGpPurchaseHistory();
    }


    //alvibex_aiprofile_procard1_2  com.dranonix.alvibex2024.1aiprofilecard2
    //alvibex_aiprofile_procard5_2  com.dranonix.alvibex2024.5aiprofilecards2
    //alvibex_aiprofile_procard1  com.dranonix.alvibex2024.1aiprofilecard
    //alvibex_aiprofile_procard5  com.dranonix.alvibex2024.5aiprofilecards
    private int getAddCount(String sku){
        switch (sku) {
            case "unidream_aiprofile_procard1_2_cef44cf075874faa":
            case "com.dranonix.alvibex2024.1aiprofilecard2":
                return 2;
            case "unidream_aiprofile_procard5_de6be2e3a0f3da52":
            case "com.dranonix.alvibex2024.5aiprofilecards":
                return 5;
            case "com.dranonix.alvibex2024.1aiprofilecard":
            case "unidream_aiprofile_procard1_94781c6164c9e451":
                return 1;
            case "unidream_aiprofile_procard5_2_d82e17484a5a6318":
            case "com.dranonix.alvibex2024.5aiprofilecards2":
                return 10;
            default:
                return 0;
        }
    }
}
