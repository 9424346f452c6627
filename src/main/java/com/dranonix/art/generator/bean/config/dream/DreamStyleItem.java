/*
 * Describes one AI drawing style as a Serializable bean whose public fields are bound by Jackson,
 * with @JsonIgnore keeping the derived getters out of the JSON. Many accessors fill in a value
 * when a field is unset: getEf falls back on enhanceMode, getSampler on sampleMode, getHiresParams
 * on mode and getStylesId on NO_STYLE_ID. Other methods turn the stored data into request parts,
 * such as ControlNetParams built from ipAdapter or a joined negative prompt, or into thumbnail
 * paths and URLs. Equality and hashing use stylesId alone, and the localized getters read
 * App.appContext, so they need the application context set first.
 */
package com.dranonix.art.generator.bean.config.dream;

import android.text.TextUtils;

import app.api.ServerConfig;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dranonix.art.generator.App;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName;
import com.dranonix.art.generator.manager.ConfigManager2;
import com.dranonix.art.generator.repository.taskData.ControlNetParams;
import com.dranonix.art.generator.repository.taskData.IpAdapterParams;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * AI画图风格条目
 */
public class DreamStyleItem implements Serializable {
    public static final String DEFAULT_DREAM_STYLE_ID = "NAI_None";
    @JsonIgnore
    public static final String ANIME_STYLE_ID = "NAI_None";
    @JsonIgnore
    public static final String NO_STYLE_ID = "NO_STYLE";

    /**
     * Relative folder for style thumbnails, used by the internal files path, the server URL and
     * the asset URL builders alike.
     */
    private static final String BASE_DIR = "thumbnail/ai_dream";

    public static final String DREAM_SDXL_GENERAL_STYLE_ID = "sdxl_general";

    /**
     * Values of mode; isSdxlMode treats 5, 6, 9 and 10 as SDXL, and getHiresParams picks its first
     * preset for 1, 3 and 6.
     */
    public static final int MODE_SD = 0;
    public static final int MODE_ANIME = 1;
    public static final int MODE_3D = 3;
    public static final int MODE_PHOTO_REALISM = 4;
    public static final int MODE_SDXL = 5;
    public static final int MODE_SDXL_ANIME = 6;
    public static final int MODE_SDXL_CN = 9;

    public static final int MODE_SDXL_ANIME_CN = 10;

    public static final String DEFAULT_DREAM_SDXL_STYLE_ID = "sdxl_anime";
    public static final String STYLE_AI_HAIR_DYE_NO_MASK = "ud_comfyui_hairdye";
    public static final String STYLE_AI_HAIR_DYE_UPLOAD_MASK = "ud_comfyui_hairdye_uploadmask";
    public static final String STYLE_AI_SKY_CUSTOM_PROMPT = "aisky_customprompt";
    public static final String STYLE_AI_CLOTHES_CUSTOM_PROMPT = "aiclothes_custom_prompt";
    public static final String STYLE_AI_HAIR_STYLE_CUSTOM = "hairstyle_customprompt";
    public static final String STYLE_AI_BG_CUSTOM_PROMPT = "aibg_customprompt";

    public static final String STYLE_SD_PHOTOGRAPHIC = "SD_Photographic";
    @JsonIgnore
    public static final String STYLE_ILLUSTRATION = "Illustration";
    @JsonIgnore
    public static final String STYLE_LINEART = "lineart";
    public static final String STYLE_3D_RENDER = "3d render";
    public static final String STYLE_3D_RENDER_IMG = "3d render（图生图）";
    public static final String STYLE_T2I_FLUX_DEFAULT = "f1_base";

    /**
     * Values of watermarkType; an unset field reads as 0, the first of these.
     */
    public static final int WATERMARK_TYPE_USE_OLD_WATERMARK_STRATEGY = 0;
    public static final int WATERMARK_TYPE_VIP_SHOW = 1;
    public static final int WATERMARK_TYPE_ERASABLE = 2;
    public static final int WATERMARK_TYPE_NULL = -1;

    /**
     * Style ids for which srcRatioNotMatchDstRatio is true; Arrays.asList gives a fixed-size list.
     */
    private static final List<String> STYLES_SRC_RATIO_NOT_MATCH_DST =
            Arrays.asList("wanted_imgToImg", "old_newspaper_imgToImg");

    public int id;

    public String stylesId;

    public String imageName;

    public String postActionId;
    public String preActionId;

    public String text;

    public String negativePrompt;

    public String minSupportVersionGP;

    public Map<String, String> prompt;

    public LocalizedName descMessage;

    /**
     * 【风格分组】分组下的风格列表
     */
    public List<String> composeStyleIds;

    /**
     * 是否进行文本内容审查
     */
    public boolean enableTextCheck;

    /**
     * 是否对生成图片进行审查
     */
    public boolean enableImgCheck;

    /**
     * Zero means unset, and getEf then derives a value from enhanceMode.
     */
    public int ef;

    /**
     * Defaults to MODE_SD; isSdxlStyle and getHiresParams read this field rather than the isSdxl
     * flag.
     */
    public int mode = 0;

    public int clipSkip = 1;

    public int tileMode;

    public int sampleMode;

    /**
     * Private, so reached through getSimilarValues and setSimilarValues; a copy made by
     * copyDreamStyleItem holds the same array.
     */
    private float[] similarValues;

    public String preText;

    public int cfgScale = 7;

    public int img2textMode = 0;

    public int watermarkType;

    /**
     * SDXL标识
     */
    public boolean isSdxl;

    public String defaultPrompt = "high quality";

    public String loraPrompt;

    /**
     * isComfyUIStyle is true only when this is 1.
     */
    public int drawTool;

    /**
     * 新梦样式的特殊类型
     * 1：新梦样式
     * 0：非新梦样式
     */
    public int specialType = 0;

    public boolean hot = false;

    public LocalizedName albumMarkInfo;

    public boolean shouldPopUnlockArtwork;

    public String p2pLoraPrompt = null;

    public String p2pGroupPosEmbedding = null;

    public String p2pGroupNegPrompt = null;

    public String p2pNegPrompt = null;

    public String p2pGroupNegEmbedding = null;

    public HiresParams hiresParams;

    public boolean shouldBeExportedAsVideoAndGif = false;

    public int samplingStep = 20;


    /**
     * The JSON key differs from the field name; -1 is the unset default, as for adConfidence.
     */
    @JsonProperty("prev_ad_mask_max_ratio")
    public float adMaskMaxRatio = -1;

    /** The canvas ratio the user picked in the editor, handed with the style to the loading screen; -1 when unset. */
    @JsonIgnore
    public int ratio = -1;

    public int getRatio() {
        return ratio;
    }
    public String adNegativePrompt;
    public float adConfidence = -1;
    public String post_ad_prompt;
    public String prev_ad_prompt;
    public String adPrompt;
    public String adModel;
    @JsonProperty("isFlux")
    public boolean isFlux;

    @Deprecated
    public String ipAdapterImageName;

    public IpAdapter ipAdapter;

    public int enhanceMode;

    /**
     * Zero means unset, and getSampler then derives a value from sampleMode.
     */
    public int sampler;

    public List<String> blockedWords;

    /**
     * Builds a placeholder hue style with a fixed id and thumbnail; text is a single space, which
     * TextUtils.isEmpty treats as non-empty, so getStylePrompt returns that space.
     */
    @JsonIgnore
    public static DreamStyleItem createEmptyHueStyle() {
        DreamStyleItem dreamStyleItem = new DreamStyleItem();
        dreamStyleItem.stylesId = "colortheme_1";
        dreamStyleItem.imageName = "colortheme_1.jpg";
        dreamStyleItem.text = " ";
        return dreamStyleItem;
    }


    /**
     * Builds an item whose only set field is NO_STYLE_ID, so isNotStyle is true and the image
     * getters resolve to the bundled asset URL.
     */
    public static DreamStyleItem createNoStyleItem() {
        DreamStyleItem dreamStyleItem = new DreamStyleItem();
        dreamStyleItem.stylesId = NO_STYLE_ID;
        return dreamStyleItem;
    }

    public static boolean isSdxlMode(int mode) {
        return mode == MODE_SDXL || mode == MODE_SDXL_ANIME || mode == MODE_SDXL_CN
                || mode == MODE_SDXL_ANIME_CN;
    }

    /**
     * False only for the lineart id; a null or empty id still allows the watermark.
     */
    @JsonIgnore
    public boolean canAddImplicitWaterMark() {
        if (TextUtils.isEmpty(stylesId)) {
            return true;
        }
        if (STYLE_LINEART.equals(stylesId)) {
            return false;
        }
        return true;
    }

    /**
     * Returns a new item with most fields carried over. prompt, blockedWords and composeStyleIds
     * get new collections, with prompt and blockedWords never null in the copy, and descMessage is
     * always set, so hasDescription is true on any copy. similarValues, hiresParams and
     * albumMarkInfo are the same objects as in this item. Fields not assigned here, such as ef,
     * sampler, ratio, hot, adModel and the p2p prompt parts, keep their declared defaults, so
     * getEf and getSampler on the copy fall back to enhanceMode and sampleMode.
     */
    public DreamStyleItem copyDreamStyleItem() {
        DreamStyleItem dreamStyleItem = new DreamStyleItem();

        dreamStyleItem.id = this.id;
        dreamStyleItem.stylesId = this.stylesId;
        dreamStyleItem.text = this.text;
        dreamStyleItem.negativePrompt = this.negativePrompt;
        dreamStyleItem.prompt = new HashMap<>();
        if (this.prompt != null) {
            dreamStyleItem.prompt.putAll(this.prompt);
        }
        if (this.descMessage != null) {
            dreamStyleItem.descMessage = new LocalizedName(this.descMessage);
        } else {
            dreamStyleItem.descMessage = new LocalizedName();
        }
        dreamStyleItem.imageName = this.imageName;
        dreamStyleItem.mode = this.mode;
        dreamStyleItem.enhanceMode = this.enhanceMode;
        dreamStyleItem.sampleMode = this.sampleMode;
        dreamStyleItem.loraPrompt = this.loraPrompt;
        dreamStyleItem.tileMode = this.tileMode;
        dreamStyleItem.clipSkip = this.clipSkip;
        dreamStyleItem.img2textMode = this.img2textMode;
        dreamStyleItem.enableTextCheck = this.enableTextCheck;
        dreamStyleItem.enableImgCheck = this.enableImgCheck;
        dreamStyleItem.preActionId = this.preActionId;
        dreamStyleItem.postActionId = this.postActionId;
        dreamStyleItem.blockedWords = new ArrayList<>();
        if (this.ipAdapter != null) {
            dreamStyleItem.ipAdapter = this.ipAdapter.copyIpAdapter();

        }

        if (this.blockedWords != null) {
            dreamStyleItem.blockedWords.addAll(this.blockedWords);
        }
        dreamStyleItem.shouldBeExportedAsVideoAndGif = this.shouldBeExportedAsVideoAndGif;
        dreamStyleItem.samplingStep = this.samplingStep;
        dreamStyleItem.preText = this.preText;
        dreamStyleItem.cfgScale = this.cfgScale;
        dreamStyleItem.similarValues = this.getSimilarValues();

        dreamStyleItem.isSdxl = this.isSdxl;

        // Null stays null, so isComposedDreamStyle and hasSecondaryOption stay false on the copy.
        if (this.composeStyleIds == null) {
            dreamStyleItem.composeStyleIds = null;
        } else {
            dreamStyleItem.composeStyleIds = new ArrayList<>(this.composeStyleIds);
        }

        dreamStyleItem.drawTool = this.drawTool;
        dreamStyleItem.specialType = this.specialType;

        dreamStyleItem.watermarkType = this.watermarkType;

        dreamStyleItem.albumMarkInfo = this.albumMarkInfo;

        dreamStyleItem.shouldPopUnlockArtwork = this.shouldPopUnlockArtwork;

        dreamStyleItem.adMaskMaxRatio = this.adMaskMaxRatio;

        dreamStyleItem.hiresParams = this.hiresParams;

        dreamStyleItem.adNegativePrompt = this.adNegativePrompt;
        dreamStyleItem.adConfidence = this.adConfidence;
        dreamStyleItem.post_ad_prompt = this.post_ad_prompt;
        dreamStyleItem.prev_ad_prompt = this.prev_ad_prompt;
        dreamStyleItem.adPrompt = this.adPrompt;
        dreamStyleItem.isFlux = this.isFlux;
        return dreamStyleItem;
    }

    /**
     * Two items are equal when their raw stylesId fields match, null included; a null id and an
     * empty id are not equal even though getStylesId reports both as NO_STYLE_ID. hashCode uses
     * the same single field.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DreamStyleItem that = (DreamStyleItem) o;
        return Objects.equals(stylesId, that.stylesId);
    }

    /**
     * Returns the album mark text for the language key taken from resources, or null when no mark
     * is set.
     */
    @JsonIgnore
    public String getAlbumTip() {
        if (albumMarkInfo == null) {
            return null;
        }
        return albumMarkInfo.getName(App.appContext.getString(R.string.language_key));
    }

    /**
     * Builds ControlNet parameters from ipAdapter: param1 becomes the first entry bound to
     * dict_1.png and, when present, param2 a second entry bound to dict_2.png. A threshold of 0 is
     * passed on as null. Returns null when ipAdapter or its param1 is missing, so param2 alone
     * never yields parameters.
     */
    @JsonIgnore
    public ControlNetParams getControlNetParams() {
        if (ipAdapter != null && ipAdapter.getParam1() != null) {
            ControlNetParams controlNetParams = new ControlNetParams(new ArrayList<>());
            IpAdapter.IpAdapterParam param1 = ipAdapter.getParam1();
            IpAdapterParams ipAdapterParams1 = new IpAdapterParams(
                    "dict_1.png",
                    param1.getCnModel(),
                    param1.getCnModule(),
                    param1.getControlMode(),
                    param1.getWeight(),
                    param1.getThresholdA() == 0 ? null : param1.getThresholdA(),
                    param1.getThresholdB() == 0 ? null : param1.getThresholdB(),
                    param1.resizeMode,
                    param1.guidanceStart,
                    param1.guidanceEnd,
                    param1.pixelPerfect
            );
            controlNetParams.getParams().add(ipAdapterParams1);
            if (ipAdapter != null && ipAdapter.getParam2() != null) {
                IpAdapter.IpAdapterParam param2 = ipAdapter.getParam2();
                IpAdapterParams ipAdapterParams2 = new IpAdapterParams(
                        "dict_2.png",
                        param2.getCnModel(),
                        param2.getCnModule(),
                        param2.getControlMode(),
                        param2.getWeight(),
                        param2.getThresholdA() == 0 ? null : param2.getThresholdA(),
                        param2.getThresholdB() == 0 ? null : param2.getThresholdB(),
                        param2.resizeMode,
                        param2.guidanceStart,
                        param2.guidanceEnd,
                        param2.pixelPerfect
                );
                controlNetParams.getParams().add(ipAdapterParams2);
            }
            return controlNetParams;
        }
        return null;
    }

    /**
     * Returns the first composed style id, or an empty string when there are no composed ids.
     */
    @JsonIgnore
    public String getDefaultSecondaryDreamStyleId() {
        if (isComposedDreamStyle()) {
            return composeStyleIds.get(0);
        } else {
            return "";
        }
    }

    /**
     * Localized description for the language key from resources, or an empty string when none is
     * set.
     */
    @JsonIgnore
    public String getDisplayDescMessage() {
        if (descMessage == null) {
            return "";
        }
        return descMessage.getName(App.appContext.getString(R.string.language_key));
    }

    public int getDrawTool() {
        return drawTool;
    }

    /**
     * Uses ef when non-zero; otherwise enhanceMode 1 gives 2, 4 gives 240100004, 27 gives 27 and
     * any other value gives 0. For example ef 0 with enhanceMode 27 returns 27.
     */
    public int getEf() {
        // 未配置 ef 时根据 enhanceMode 推断
        if (ef != 0) {
            return ef;
        } else if (enhanceMode == 1) {
            return 2;
        } else if (enhanceMode == 4) {
            return 240100004;
        } else if (enhanceMode == 27) {
            return 27;
        } else {
            return 0;
        }
    }

    /**
     * Returns the configured params, else a preset chosen by mode: HIRES_PARAMS_1 for the anime,
     * 3D and SDXL anime modes, HIRES_PARAMS_2 for every other mode, the SDXL CN modes included.
     */
    public HiresParams getHiresParams() {
        if (hiresParams != null) {
            return hiresParams;
        }
        if (mode == 1 || mode == 3 || mode == 6) {
            return HiresParams.Companion.getHIRES_PARAMS_1();
        } else {
            return HiresParams.Companion.getHIRES_PARAMS_2();
        }
    }

    /**
     * Path under the app's internal files folder, so imageName a.jpg gives
     * filesDir/thumbnail/ai_dream/a.jpg; the no-style item uses the bundled asset URL instead.
     */
    @JsonIgnore
    public String getImageLocalPath() {
        if (NO_STYLE_ID.equals(stylesId)) {
            return getLocalImageUrl();
        }
        final String name = BASE_DIR + File.separator + imageName;
        return App.appContext.getFilesDir() + File.separator + name;
    }

    public String getImageName() {
        return imageName;
    }

    /**
     * Server URL built by ServerConfig from the relative thumbnail path; the no-style item uses
     * the bundled asset URL instead.
     */
    @JsonIgnore
    public String getImageUrl() {
        if (NO_STYLE_ID.equals(stylesId)) {
            return getLocalImageUrl();
        }
        return ServerConfig.getApiUrl(BASE_DIR + File.separator + imageName);
    }

    @JsonIgnore
    public String getLocalImageUrl() {
        return ("file:///android_asset/" + BASE_DIR + File.separator + imageName)
                .replace(".jpg", ".webp");
    }

    public int getMode() {
        return mode;
    }

    /**
     * Joins the group negative prompt, the negative prompt and the group negative embedding with
     * commas, skipping empty parts; a, empty and c give a,c, and all empty gives an empty string.
     */
    @JsonIgnore
    public String getP2PRequestNPTxt() {
        String npStr = "";
        if (!TextUtils.isEmpty(p2pGroupNegPrompt)) {
            npStr = npStr + p2pGroupNegPrompt;
        }
        if (!TextUtils.isEmpty(p2pNegPrompt)) {
            if (!TextUtils.isEmpty(npStr)) {
                npStr = npStr + ",";
            }
            npStr = npStr + p2pNegPrompt;
        }
        if (!TextUtils.isEmpty(p2pGroupNegEmbedding)) {
            if (!TextUtils.isEmpty(npStr)) {
                npStr = npStr + ",";
            }
            npStr = npStr + p2pGroupNegEmbedding;
        }
        return npStr;
    }

    /**
     * 根据风格id获取对应 style
     *
     */
    @JsonIgnore
    public String getPostStyleId() {
        // A null or empty id maps to NO_STYLE_ID; otherwise every occurrence of the (图生图) marker
        // is removed.
        if (TextUtils.isEmpty(stylesId)) {
            return NO_STYLE_ID;
        } else {
            return stylesId.replace("(图生图)", "");
        }
    }

    /**
     * 获取中文描述
     *
     */
    @JsonIgnore
    public String getPromptCnValue() {
        // A null map gives an empty string, but a map without a zh-Hans entry gives null.
        if (prompt == null) {
            return "";
        } else {
            return prompt.get("zh-Hans");
        }
    }

    /**
     * 英文描述
     *
     */
    @JsonIgnore
    public String getPromptEnValue() {
        // A null map gives an empty string, but a map without an en entry gives null.
        if (prompt == null) {
            return "";
        } else {
            return prompt.get("en");
        }
    }

    /**
     * 根据不同语言读取Prompt描述
     *
     */
    @JsonIgnore
    public String getPromptValue() {
        if (prompt == null) {
            return null;
        }
        // Looks up the app's language key first; if that is empty, keys zh and zhTW retry zh-Hans
        // and zh-Hant, then every language falls back to en, and a null result is returned as
        // null.
        String language = prompt.get(App.appContext.getString(R.string.language_key));
        if (TextUtils.isEmpty(language)) {
            if ("zh".equals(App.appContext.getString(R.string.language_key))) {
                language = prompt.get("zh-Hans");
            } else if ("zhTW".equals(App.appContext.getString(R.string.language_key))) {
                language = prompt.get("zh-Hant");
            }
        }
        if (TextUtils.isEmpty(language)) {
            language = prompt.get("en");
        }
        if (language == null) {
            return language;
        }
        // Every F.1 in the chosen text is replaced with the default style id from ConfigManager2.
        return language.replace("F.1", ConfigManager2.getInstance().getDefaultStyleId());
    }

    /**
     * Uses sampler when non-zero; otherwise sampleMode 2 gives 15 and any other sampleMode gives
     * 0.
     */
    public int getSampler() {
        if (sampler != 0) {
            return sampler;
        } else if (sampleMode == 2) {
            return 15;
        } else {
            return 0;
        }
    }

    public float[] getSimilarValues() {
        return similarValues;
    }

    /**
     * 风格提示词描述
     *
     */
    @JsonIgnore
    public String getStylePrompt() {
        // The plain text prompt wins when non-empty; otherwise the en entry of prompt, or null
        // when there is no map.
        if (!TextUtils.isEmpty(text)) {
            return text;
        }
        if (prompt == null) {
            return null;
        }
        return prompt.get("en");
    }

    public String getStylesId() {
        // Null or empty ids are reported as NO_STYLE_ID while the field keeps its stored value.
        if (TextUtils.isEmpty(stylesId)) {
            return NO_STYLE_ID;
        } else {
            return stylesId;
        }
    }

    public String getText() {
        return text;
    }

    /**
     * tileMode 1 and 2 map to the prompt and ControlNet priority labels; any other value, the
     * default 0 included, gives Balanced.
     */
    @JsonIgnore
    public String getTileModeString() {
        String tileModeString;
        if (tileMode == 1) {
            tileModeString = "My prompt is more important";
        } else if (tileMode == 2) {
            tileModeString = "ControlNet is more important";
        } else {
            tileModeString = "Balanced";
        }
        return tileModeString;
    }

    @JsonIgnore
    public boolean hasDescription() {
        return descMessage != null;
    }

    /**
     * Same test as isComposedDreamStyle: true only for a non-null, non-empty composeStyleIds.
     */
    public boolean hasSecondaryOption() {
        return composeStyleIds != null && !composeStyleIds.isEmpty();
    }

    @Override
    public int hashCode() {
        return Objects.hash(stylesId);
    }

    /**
     * Delegates to getHiresParams, so with hiresParams unset the answer rests on the preset picked
     * by mode.
     */
    @JsonIgnore
    public boolean hiresSupported() {
        return getHiresParams() != null;
    }

    @JsonIgnore
    public boolean isComfyUIStyle() {
        return drawTool == 1;
    }

    @JsonIgnore
    public boolean isComposedDreamStyle() {
        if (composeStyleIds != null && !composeStyleIds.isEmpty()) {
            return true;
        }
        return false;
    }

    @JsonIgnore
    public boolean isFluxStyle() {
        return isFlux;
    }

    @JsonIgnore
    public boolean isImgCensor() {
        return enableImgCheck;
    }

    @JsonIgnore
    public boolean isNewStyleDream() {
        return specialType == 1;
    }

    /**
     * 是否是空风格
     */
    @JsonIgnore
    public boolean isNotStyle() {
        // Only null and NO_STYLE_ID count as no style; an empty id does not, unlike in
        // getStylesId.
        if (stylesId == null || stylesId.equals(NO_STYLE_ID)) {
            return true;
        }
        return false;
    }

    /**
     * Reads mode through isSdxlMode, not the isSdxl field.
     */
    @JsonIgnore
    public boolean isSdxlStyle() {
        return isSdxlMode(mode);
    }

    @JsonIgnore
    public boolean isTextCensor() {
        return enableTextCheck;
    }

    public void setDrawTool(int drawTool) {
        this.drawTool = drawTool;
    }

    public void setSimilarValues(float[] similarValues) {
        this.similarValues = similarValues;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * True only for the ids in STYLES_SRC_RATIO_NOT_MATCH_DST; a null id gives false.
     */
    @JsonIgnore
    public boolean srcRatioNotMatchDstRatio() {
        return STYLES_SRC_RATIO_NOT_MATCH_DST.contains(stylesId);
    }

    /**
     * True only for one fixed style id.
     */
    @JsonIgnore
    public boolean useIpAdapterInBackEndian() {
        return "sp_bangbang_img2img".equals(stylesId);
    }
}
