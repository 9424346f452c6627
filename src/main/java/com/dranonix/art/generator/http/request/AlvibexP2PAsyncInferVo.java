/*
 * Request body for an asynchronous image-to-image inference call, serialized through Jackson under
 * mostly short keys. The constructor fills the user id, VIP type, locale and purchase history from
 * global singletons. These values are captured at construction, so later login or purchase changes
 * do not reach an existing instance. The caller then sets the prompt, negative prompt and input
 * image, plus any tuning fields. Fields left alone keep the defaults written at their
 * declarations.
 */
package com.dranonix.art.generator.http.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dranonix.art.generator.bean.procard.GPPurchaseFrontendInfo;
import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.helper.WxLoginHelper;
import com.dranonix.art.generator.helper.UserInfoStore;
import com.dranonix.art.generator.utils.RegionUtils;
import app.files.DeviceInfo;

import java.util.List;

public class AlvibexP2PAsyncInferVo {
    //输入提示词
    @JsonProperty(value = "prompt", required = true)
    public String prompt;
    //反向提示词
    @JsonProperty(value = "np", required = true)
    public String np;
    //输入图片
    @JsonProperty(value = "promptImg", required = true)
    public String promptImg;
    //图片生成textcfg参数
    @JsonProperty(value = "textCfg", required = false)
    public float textCfg = 7.5f;
    //图片生成imgcfg参数
    @JsonProperty(value = "imgCfg", required = false)
    public float imgCfg = 1.5F;
    //扩充策略
    @JsonProperty(value = "ef", required = false)
    public int ef = 2;
    //会员类型
    @JsonProperty(value = "vt", required = true)
    public int vipType = 0;
    //uuid
    @JsonProperty(value = "uuid", required = true)
    public String uuid = "";
    //平台类型，3为国内安卓，2为国际版安卓
    @JsonProperty(value = "pf", required = true)
    public int platform = RegionUtils.isChinaRegion() ? 3 : 2;
    //当前语种
    @JsonProperty(value = "locale", required = false)
    public String locale = "en_US";
    //IAP凭证，ios使用
    @JsonProperty(value = "irp", required = false)
    public String iosrecepit;
    //收据
    @JsonProperty(value = "gpd", required = false)
    public List<GPPurchaseFrontendInfo> gpdata;

    //消耗卡类型
    @JsonProperty(value = "ct", required = false)
    public int consumeType = 1;
    //消耗多少张卡
    @JsonProperty(value = "consumeCount", required = false)
    public int consumeCount = 1;
    /**
     * proCardType has no declared default, so it is 0 unless the caller sets it.
     */
    @JsonProperty(value = "proCardType", required = false)
    public int proCardType;

    //前端传入的任务数
    @JsonProperty(value = "tc", required = false)
    public int taskCount = 1;

    @JsonProperty(value = "vta", required = false)
    public String vipTag = "A";
    @JsonProperty(value = "seed", required = false)
    public long seed = -1;//随机种子

    //查询的渠道
    @JsonProperty(value = "try", required = false)
    public int tryChannel = 0;

    /**
     * mode and pattern carry only a Jackson name equal to the field name, so they are serialized
     * under those keys with the default 2 and are not marked required.
     */
    @JsonProperty("mode")
    public int mode = 2;

    @JsonProperty("pattern")
    public int pattern = 2;

    @Override
    public String toString() {
        // Builds a single-line debug string, and gpdata is printed through the list's own
        // toString.
        return "AlvibexP2PAsyncInferVo{" +
                "prompt='" + prompt + '\'' +
                ", np='" + np + '\'' +
                ", promptImg='" + promptImg + '\'' +
                ", textCfg=" + textCfg +
                ", imgCfg=" + imgCfg +
                ", ef=" + ef +
                ", vipType=" + vipType +
                ", uuid='" + uuid + '\'' +
                ", platform=" + platform +
                ", locale='" + locale + '\'' +
                ", iosrecepit='" + iosrecepit + '\'' +
                ", gpdata=" + gpdata +
                ", consumeType=" + consumeType +
                ", consumeCount=" + consumeCount +
                ", proCardType=" + proCardType +
                ", taskCount=" + taskCount +
                ", vipTag='" + vipTag + '\'' +
                '}';
    }

    /**
     * Field initializers run before this body, so the declared defaults of vipType, locale, uuid
     * and gpdata (0, en_US, empty string) are always overwritten here. For example, language zh
     * and country CN give locale zh_CN.
     */
    public AlvibexP2PAsyncInferVo() {
        //初始化vip类型
        vipType = BillingProCardManager.instance.getVipTypeCode();
        //设备语种
        locale = DeviceInfo.getLanguage() + "_" + DeviceInfo.getCountry();
        //用户id
        uuid = WxLoginHelper.getInstance().getOpenId();
        //收据信息
        gpdata = UserInfoStore.INSTANCE.getGpPurchaseHistory();
    }
    /**
     * sceneIdList has no Jackson annotation, but as a public field it is still serialized under
     * its own name. It stays null unless the caller sets it.
     */
    public Integer[] sceneIdList;
}
