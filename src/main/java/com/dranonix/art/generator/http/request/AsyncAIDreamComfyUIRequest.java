/*
 * Body for an asynchronous generation task identified by a style id and a control image URL. uid
 * and vt come from field initializers, and the constructor adds the scene ids and the stored
 * purchase history. The remaining fields, such as prompt, size, seed and color settings, are left
 * for the caller to assign after construction.
 */
package com.dranonix.art.generator.http.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dranonix.art.generator.bean.procard.GPPurchaseFrontendInfo;
import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.helper.WxLoginHelper;
import com.dranonix.art.generator.helper.UserInfoStore;

import java.util.List;

public class AsyncAIDreamComfyUIRequest {

    public String styleId;

    //控制图url
    public String promptImg;

    //T2I 长，宽
    @JsonProperty("width")
    public int widthForT2I;

    @JsonProperty("height")
    public int heightForT2I;

    //提示词
    public String prompt;

    public String uid = WxLoginHelper.getInstance().getUserId();

    //vt, vipType
    public int vt = BillingProCardManager.instance.getVipTypeCode();

    public boolean crossRegion;

    public long seed = -1L;

    /**
     * The JSON key is try, a Java keyword that cannot name the field.
     */
    @JsonProperty("try")
    public int freeTrail;

    public Integer[] sceneIdList;

    public List<GPPurchaseFrontendInfo> gpd;

    /**
     * Reads the purchase history at construction time; uid and vt were already set by the
     * initializers before this body runs.
     */
    public AsyncAIDreamComfyUIRequest(String styleId, String promptImg, Integer[] sceneIdList) {
        this.styleId = styleId;
        this.promptImg = promptImg;
        this.gpd = UserInfoStore.INSTANCE.getGpPurchaseHistory();
        this.sceneIdList = sceneIdList;
    }

    /**
     * Prints only identity, style, image and region fields, not the prompt, size or color
     * settings.
     */
    @Override
    public String toString() {
        return "AsyncAIDreamComfyUIRequest{" +
                "uid='" + uid + '\'' +
                ", vt=" + vt +
                ", styleId='" + styleId + '\'' +
                ", promptImg='" + promptImg + '\'' +
                ", crossRegion=" + crossRegion +
                ", gpd=" + gpd +
                '}';
    }

    public String colorHex;

    public String colorId;

    public String dyePrompt;

    public double[] enlargementRatio;

    // omitted from the JSON when null
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Boolean styleUploadMask;
}
