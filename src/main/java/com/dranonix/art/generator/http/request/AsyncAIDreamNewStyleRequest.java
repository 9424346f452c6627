/*
 * Submits style-based generation tasks as a list of TextArtSubmitInfo entries, though the
 * constructor always wraps exactly one. User id and VIP type come from field initializers, and the
 * constructor adds the scene ids, the try channel and the stored purchase history.
 */
package com.dranonix.art.generator.http.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dranonix.art.generator.bean.procard.GPPurchaseFrontendInfo;
import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.helper.WxLoginHelper;
import com.dranonix.art.generator.helper.UserInfoStore;

import java.util.ArrayList;
import java.util.List;

public class AsyncAIDreamNewStyleRequest {

    public String uid = WxLoginHelper.getInstance().getUserId();//用户id

    public int vt = BillingProCardManager.instance.getVipTypeCode();//vipType

    public Integer[] sceneIdList;

    public List<TextArtSubmitInfo> taskInfos;

    /**
     * Sent under the JSON key try, since try cannot be a Java field name.
     */
    @JsonProperty("try")
    public int tryChannel;

    public List<GPPurchaseFrontendInfo> gpd;


    /**
     * Per-task generation settings, all public and set by the caller; it carries its own
     * sceneIdList beside the outer one.
     */
    public static class TextArtSubmitInfo {

        public String styleId;

        public String prompt;
        public int[] canvasResolution;
        public long seed;
        public long subSeed;
        public float subSeedStrength;

        public boolean enableAdetailer;
        public String promptImg;

        public boolean isAdetailerProject;

        public boolean enableHires;
        public float controlWeight;
        public String controlNetType;
        public String controlNetImageName;

        public String classificationInfo;

        public String imgTagUrl;

        public int similarityDegree;//差异度

        public Integer[] sceneIdList;
    }

    /**
     * Builds a fresh one-element list around taskInfo, so taskInfos is never null after this
     * constructor; a null taskInfo is still added as a null element.
     */
    public AsyncAIDreamNewStyleRequest(TextArtSubmitInfo taskInfo,
                                       Integer[] sceneIdList,
                                       int tryChannelGroup) {
        List<TextArtSubmitInfo> taskInfos = new ArrayList<>();
        taskInfos.add(taskInfo);
        this.sceneIdList = sceneIdList;
        this.taskInfos = taskInfos;
        this.tryChannel = tryChannelGroup;
        this.gpd = UserInfoStore.INSTANCE.getGpPurchaseHistory();
    }
}
