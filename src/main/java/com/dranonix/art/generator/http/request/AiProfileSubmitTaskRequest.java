/*
 * Body for submitting a profile generation task: an image URL and a list of style and skin pairs.
 * The two-argument constructor also gathers the user id, VIP type, device locale and stored
 * purchase history at the moment it runs.
 */
package com.dranonix.art.generator.http.request;

import com.dranonix.art.generator.bean.procard.GPPurchaseFrontendInfo;
import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.helper.WxLoginHelper;
import com.dranonix.art.generator.helper.UserInfoStore;
import com.dranonix.art.generator.utils.RegionUtils;
import app.files.DeviceInfo;

import java.util.List;
import java.util.Locale;

public class AiProfileSubmitTaskRequest {
    public String uid;
    public int platform = RegionUtils.isOverseas() ? 3 : 2;
    public String imgUrl;
    public int vipType;
    public String locale;
    public List<GPPurchaseFrontendInfo> gpd;
    public int version = 1;
    public int ct = 1;

    public static class StyleInfo {
        public String style;
        public String skin;
        /**
         * Lowercases style with Locale.ROOT so the result does not depend on the device language;
         * a null style throws NullPointerException.
         */
        public StyleInfo(String style, String skin) {
            this.style = style.toLowerCase(Locale.ROOT);
            this.skin = skin;
        }

        @Override
        public String toString() {
            return "StyleInfo{" +
                    "style='" + style + '\'' +
                    ", skin='" + skin + '\'' +
                    '}';
        }
    }
    public List<StyleInfo> styleInfos;

    @Override
    public String toString() {
        return "AiProfileSubmitTaskRequest{" +
                "uid='" + uid + '\'' +
                ", platform=" + platform +
                ", imgUrl='" + imgUrl + '\'' +
                ", vipType=" + vipType +
                ", locale='" + locale + '\'' +
                ", gpd=" + gpd +
                ", version=" + version +
                ", styleInfos=" + styleInfos +
                '}';
    }

    /**
     * Leaves uid, imgUrl, vipType, locale, gpd and styleInfos null or zero; only platform, version
     * and ct get values from their initializers.
     */
    public AiProfileSubmitTaskRequest() {
    }

    public AiProfileSubmitTaskRequest(String imgUrl, List<StyleInfo> styleInfos) {
        this.uid = WxLoginHelper.getInstance().getOpenId();
        this.imgUrl = imgUrl;
        this.vipType = BillingProCardManager.instance.getVipTypeCode();
        this.gpd = UserInfoStore.INSTANCE.getGpPurchaseHistory();
        // Joins language and region with an underscore, for example en and US give en_US.
        this.locale = DeviceInfo.getLanguage() + "_" + DeviceInfo.getRegion();
        this.styleInfos = styleInfos;
    }

}
