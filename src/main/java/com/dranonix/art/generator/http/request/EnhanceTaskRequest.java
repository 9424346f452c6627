/*
 * Body for an enhance task; field initializers fill platform, locale, purchase history and mode at
 * construction, and the caller supplies srcImg.
 */
package com.dranonix.art.generator.http.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dranonix.art.generator.bean.procard.GPPurchaseFrontendInfo;
import com.dranonix.art.generator.helper.UserInfoStore;
import com.dranonix.art.generator.utils.RegionUtils;

import app.files.DeviceInfo;

import java.util.List;

public class EnhanceTaskRequest {
    public String srcImg;
    @JsonProperty("pf")
    public int pf = RegionUtils.isOverseas() ? 3 : 2;
    @JsonProperty("locale")
    public String locale = DeviceInfo.getLanguage() + "_" + DeviceInfo.getCountry();
    /**
     * Google Play消耗凭证
     */
    @JsonProperty("gpd")
    public List<GPPurchaseFrontendInfo> gpd = UserInfoStore.INSTANCE.getGpPurchaseHistory();
    @JsonProperty("mo")
    public int mo = 240100004;


    @Override
    public String toString() {
        // The log labels differ from the JSON keys: the platform label prints pf, the gpdata label
        // prints gpd and the efMode label prints mo.
        return "EnhanceTaskRequest{" +
                "srcImg='" + srcImg + '\'' +
                ", platform=" + pf +
                ", locale='" + locale + '\'' +
                ", gpdata=" + gpd +
                ", efMode=" + mo +
                '}';
    }
}
