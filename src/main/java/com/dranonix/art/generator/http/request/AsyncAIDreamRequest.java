/*
 * Carries the full parameter set of one asynchronous image generation task, with most fields
 * starting from defaults set in their initializers. The platform, locale and VIP type are captured
 * from RegionUtils, DeviceInfo and BillingProCardManager each time an instance is built, and
 * callers then assign the prompt, image and other settings directly. The copy constructor starts
 * from those defaults and overwrites them field by field from another request.
 */
package com.dranonix.art.generator.http.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dranonix.art.generator.bean.procard.GPPurchaseFrontendInfo;
import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.utils.RegionUtils;
import app.files.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class AsyncAIDreamRequest {

    public String prompt;
    public int iter = 20;
    /**
     * 3 when RegionUtils.isOverseas() is true, otherwise 2.
     */
    public int pf = RegionUtils.isOverseas() ? 3 : 2;

    /**
     * Language and region joined by an underscore, for example en and US give en_US; read at
     * construction.
     */
    public String locale = DeviceInfo.getLanguage() + "_" + DeviceInfo.getRegion();
    public int vt = BillingProCardManager.instance.getVipTypeCode();

    public Integer[] sceneIdList;

    public String uuid;

    public List<GPPurchaseFrontendInfo> gpd;

    public int ct = 1;
    public String np;
    public String promptStyle;
    /** The user's own prompt (Base64), without the style text that prompt carries; set by the dream loading screen. */
    public String promptText;
    public String promptImg;
    public int pattern;

    public float cfgScale = 7f;
    public float denoising = 0.75f;
    public int ratio = -1;
    public int mode;
    public int consumeCount = 1;//当前消耗几个credit
    public int proCardType = 1;

    @Deprecated
    public String tileMode = "";

    /**
     * JSON key ef; required=false marks the property as optional for Jackson.
     */
    @JsonProperty(value = "ef", required = false)
    public int ef = 1;

    @Deprecated
    @JsonProperty(value = "sampler", required = false)
    public int sampler = -1;


    @Deprecated
    @JsonProperty(value = "controlMode", required = false)
    public int controlMode = -1;


    @Deprecated
    @JsonProperty(value = "controlWeight", required = false)
    public float controlWeight = 1;


    @Deprecated
    @JsonProperty(value = "nbt", required = false)
    public float normalBgThreshold = 0.4f;

    public int restoreFaces = 0;

    public int adetailerUse = 0;


    @Deprecated
    public boolean faceEditor = false;
    @Deprecated
    public float faceEditorMargin = 1.6f;
    @Deprecated
    public float faceEditorConfidence = 0.97f;
    @Deprecated
    public float faceEditorStrength = 0.15f;
    @Deprecated
    public String faceEditorPrompt = null;

    /**
     * Starts at -1 until a caller sets a seed; copies keep the source's seed.
     */
    public long seed = -1;
    public int clipSkip = 1;
    @Deprecated
    public String controlGuessMode = "Balanced";
    /**
     * The copy constructor copies this list into a new ArrayList, so editing a copy's list leaves
     * the source's list unchanged.
     */
    public List<String> blockedWords;

    public String imgTagUrl;
    public String style;

    public float subSeedStrength = 0f;

    public String extraArgs;

    public String adetailer;

    public String controlNetParams;

    public float taggerThreshold = 0.5f;

    /**
     * Serialized as try, which cannot be a Java field name.
     */
    @JsonProperty("try")
    public int tryChannel = 0;

    public String classificationInfo;


    /**
     * Used by the copy constructor through this(); leaves every field at its initializer value.
     */
    public AsyncAIDreamRequest() {
    }

    /**
     * Puts line breaks before the adetailer and seed entries; promptText, adetailerUse,
     * subSeedStrength, taggerThreshold, tryChannel and classificationInfo are not printed.
     */
    @Override
    public String toString() {
        return "AsyncAIDreamRequest{" +
                "prompt='" + prompt + '\'' +
                ", iter=" + iter +
                ", pf=" + pf +
                ", locale='" + locale + '\'' +
                ", vt=" + vt +
                ", uuid='" + uuid + '\'' +
                ", gpd=" + gpd +
                ", ct=" + ct +
                ", np='" + np + '\'' +
                ", promptStyle='" + promptStyle + '\'' +
                ", promptImg='" + promptImg + '\'' +
                ", pattern=" + pattern +
                ", cfgScale=" + cfgScale +
                ", denoising=" + denoising +
                ", ratio=" + ratio +
                ", mode=" + mode +
                ", consumeCount=" + consumeCount +
                ", proCardType=" + proCardType +
                ", tileMode='" + tileMode + '\'' +
                ", ef=" + ef +
                ", sampler=" + sampler +
                ", controlMode=" + controlMode +
                ", controlWeight=" + controlWeight +
                ", normalBgThreshold=" + normalBgThreshold +
                ", restoreFaces=" + restoreFaces +
                ", faceEditor=" + faceEditor +
                ", faceEditorMargin=" + faceEditorMargin +
                ", faceEditorConfidence=" + faceEditorConfidence +
                ", faceEditorStrength=" + faceEditorStrength +
                ", faceEditorPrompt='" + faceEditorPrompt + '\'' +
                '\n' + "adetaillar=" + adetailer +
                '\n' + " seed=" + seed +
                ", clipSkip=" + clipSkip +
                ", controlGuessMode='" + controlGuessMode + '\'' +
                ", blockedWords=" + blockedWords +
                ", imgTagUrl='" + imgTagUrl + '\'' +
                ", style='" + style + '\'' +
                ", extraArgs='" + extraArgs + '\'' +
                ", controlNetParams='" + controlNetParams + '\'' +
                '}';
    }

    /**
     * Calls this() first so every field holds its initializer value, including a platform, locale
     * and VIP type read at this moment; a null source returns here and leaves the request at those
     * defaults. Otherwise fields are copied by assignment: gpd and sceneIdList end up shared with
     * the source, blockedWords gets its own list, and tryChannel and classificationInfo are not
     * assigned, so they keep 0 and null.
     */
    public AsyncAIDreamRequest(AsyncAIDreamRequest oldRequest) {
        this();
        if (oldRequest == null) {
            return;
        }
        this.sceneIdList = oldRequest.sceneIdList;
        this.prompt = oldRequest.prompt;
        this.iter = oldRequest.iter;
        this.pf = oldRequest.pf;
        this.locale = oldRequest.locale;
        this.vt = oldRequest.vt;
        this.uuid = oldRequest.uuid;
        this.gpd = oldRequest.gpd;
        this.ct = oldRequest.ct;
        this.np = oldRequest.np;
        this.promptStyle = oldRequest.promptStyle;
        this.promptText = oldRequest.promptText;
        this.promptImg = oldRequest.promptImg;
        this.pattern = oldRequest.pattern;
        this.cfgScale = oldRequest.cfgScale;
        this.denoising = oldRequest.denoising;
        this.ratio = oldRequest.ratio;
        this.mode = oldRequest.mode;
        this.consumeCount = oldRequest.consumeCount;
        this.proCardType = oldRequest.proCardType;
        this.tileMode = oldRequest.tileMode;
        this.ef = oldRequest.ef;
        this.sampler = oldRequest.sampler;
        this.controlMode = oldRequest.controlMode;
        this.controlWeight = oldRequest.controlWeight;
        this.normalBgThreshold = oldRequest.normalBgThreshold;
        this.restoreFaces = oldRequest.restoreFaces;
        this.faceEditor = oldRequest.faceEditor;
        this.faceEditorMargin = oldRequest.faceEditorMargin;
        this.faceEditorConfidence = oldRequest.faceEditorConfidence;
        this.faceEditorStrength = oldRequest.faceEditorStrength;
        this.faceEditorPrompt = oldRequest.faceEditorPrompt;
        this.seed = oldRequest.seed;
        this.clipSkip = oldRequest.clipSkip;
        this.controlGuessMode = oldRequest.controlGuessMode;
        // A null list stays null; otherwise the copy gets its own ArrayList holding the same
        // strings.
        this.blockedWords = oldRequest.blockedWords == null ? null : new ArrayList<>(oldRequest.blockedWords);
        this.imgTagUrl = oldRequest.imgTagUrl;
        this.style = oldRequest.style;
        this.adetailerUse = oldRequest.adetailerUse;
        this.adetailer = oldRequest.adetailer;
        this.subSeedStrength = oldRequest.subSeedStrength;
        this.controlNetParams = oldRequest.controlNetParams;
        this.extraArgs = oldRequest.extraArgs;
        this.taggerThreshold = oldRequest.taggerThreshold;
    }

}
