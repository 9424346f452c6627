/*
 * Submit body for an image-to-text task: the constructor takes the uploaded image address and
 * fills in trial flag, VIP type, locale, user id, purchase history and scene list from app state.
 * Every value is read once at construction, so a request built before a purchase still reports the
 * old VIP state.
 */
package com.dranonix.art.generator.http.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dranonix.art.generator.bean.procard.GPPurchaseFrontendInfo;
import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.helper.UserInfoStore;
import com.dranonix.art.generator.helper.WxLoginHelper;
import com.dranonix.art.generator.utils.RegionUtils;

import java.util.List;

import app.billing2.BillingCatalog;
import app.files.DeviceInfo;

import app.task5.FeatureType;

public class Image2TextTaskSubmitRequest {
    public String img; // 图片的上传地址
    public String appId = "Alvibex"; // appid

    public int pf = RegionUtils.isOverseas() ? 3 : 2;
    public String locale;
    public String uid;

    /**
     * try is a Java keyword, so the field is named isTry and renamed back to try for JSON.
     */
    @JsonProperty("try")
    public int isTry; // 非VIP为1，VIP为0
    public List<GPPurchaseFrontendInfo> gpd;
    public int vipType;
    public Integer[] sceneIdList; // 场景 ID 列表

    public Image2TextTaskSubmitRequest(String img) {
        this.img = img;
        // A non-VIP user gives 1 and a VIP gives 0, taken from BillingCatalog at this moment.
        this.isTry = !BillingCatalog.isVip() ? 1 : 0;
        this.vipType = BillingProCardManager.instance.getVipTypeCode();
        this.locale = DeviceInfo.getLanguage() + "_" + DeviceInfo.getCountry();
        this.uid = WxLoginHelper.getInstance().getOpenId();
        this.gpd = UserInfoStore.INSTANCE.getGpPurchaseHistory();
        // The scene id is the enum ordinal, so reordering FeatureType changes the number sent; for
        // example, if IMG_TO_TXT is the fourth constant, the list is [3].
        this.sceneIdList = new Integer[]{FeatureType.IMG_TO_TXT.ordinal()};
    }
}
