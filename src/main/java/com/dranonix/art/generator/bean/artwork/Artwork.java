/*
 * Models one generation template as it is read from JSON by Jackson, and derives from its raw
 * fields what the app shows and sends. Derived getters are marked @JsonIgnore so they stay out of
 * serialization. They sort a template into a kind (text-to-image, image-to-image, scribble,
 * photograph, qrcode) from entryType, hyperMode, the ipAdapter style code and templateId, and
 * build server URLs or local paths for its images and videos. They decide whether the template is
 * shown for the current region and whether a paid-tier icon is needed. Some answers depend on
 * app-wide singletons (ConfigManager2, view models, billing), so they can change between calls
 * without the object changing. The copy constructor at the end gives an independent copy for
 * editing.
 */
package com.dranonix.art.generator.bean.artwork;

import android.content.Context;
import android.text.TextUtils;

import app.api.ServerConfig;

import app.billing2.BillingCatalog;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dranonix.art.generator.App;
import com.dranonix.art.generator.bean.MultiLanguageText;
import com.dranonix.art.generator.bean.aiPhoto.AiProfileStyle;
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem;
import com.dranonix.art.generator.bean.config.dream.IpAdapter;
import com.dranonix.art.generator.bean.task.DetectParams;
import com.dranonix.art.generator.billing.manager.BillingConfigManager;
import com.dranonix.art.generator.billing.manager.BillingManager;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.helper.ArtworkDirectories;
import com.dranonix.art.generator.manager.ConfigManager2;
import com.dranonix.art.generator.renderModel.RatioHelper;
import com.dranonix.art.generator.vm.AiProfileStyleViewModel;
import com.dranonix.art.generator.vm.DreamStyleViewModel4;
import com.dranonix.art.generator.vm.VipViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.files.RegionUtils;

/**
 * Several predicates below read global state through singletons, so two calls on the same
 * unchanged object can return different answers.
 */
public class Artwork implements Cloneable {
    /**
     * The four HYPER_MODE_* values are compared against hyperMode. The is*Artwork checks ignore
     * case, while getReferenceMode needs an exact match.
     */
    public static final String HYPER_MODE_LINEART = "Lineart";
    public static final String HYPER_MODE_SCRIBBLE = "Scribble";
    public static final String HYPER_MODE_POSE = "Pose";
    public static final String HYPER_MODE_DOODLE = "Doodle";
    /**
     * Checked by isChristmasCabinTemplate. contains(null) on this list returns false, so a
     * template without an id never matches.
     */
    private static final List<String> christmasCabinTemplate = Arrays.asList(
            "img2img_template_mvtemplate_26",
            "img2img_template_mvtemplate_25",
            "img2img_template_mvtemplate_27"
    );
    /**
     * Holds one id, the same one that isXmasHatArtwork tests directly, so needHatDetect and
     * isXmasHatArtwork agree while the list keeps that single entry.
     */
    private static final List<String> templatesNeedHatDetect = Arrays.asList(
            "img2img_template_chirstmas_photography_2"
    );
    private static final String AI_EXPAND_ENTRY_TEMPLATE_ID = "img2img_template_aiexpand_entry";
    /**
     * getId strips the "text2img_template_" or "img2img_template_" prefix from this value to get a
     * number, and several predicates compare it against fixed ids.
     */
    private String templateId;
    private String thumb;
    private String thumbVideo;
    private String entryType; // 模板入口类型，如 img2img、scribble、photograph、qrcode，为空则为 txt2img
    private String preview;
    private String previewBefore; // 前后对比缩略图 before
    private String previewAfter; // 前后对比缩略图 after

    private String ratio; // 图片模板尺寸比例，如：3:4
    private String style; // 模板风格
    /**
     * This default stays when the JSON leaves the key out, or when the copy constructor gets null.
     */
    private float denoising = 0.6F;
    private int sortValue;
    private int clipSkip;
    private int cfgScale;
    private int samplingStep;
    private int sampleMode;
    private int enhanceMode;

    private Map<String, String> name;
    /**
     * The JSON key "displayPrompt" fills this map of language code to text. The plain JSON key
     * "prompt" goes to positivePrompt below instead.
     */
    @JsonProperty("displayPrompt")
    private Map<String, String> prompt;
    private int controlGuessMode;
    private String hyperMode;
    @JsonProperty("isPro")
    private boolean vip;
    @JsonProperty("isSEAPro")
    private boolean seaPro;
    /**
     * Defaults to 1.0 when the JSON has no value.
     */
    private float controlWeight = 1.0f;

    private String negativePrompt;
    /**
     * The JSON key "prompt" maps here rather than to the prompt map. getUsePrompt falls back to
     * this value only when the map exists but has no "en" text.
     */
    @JsonProperty("prompt")
    private String positivePrompt;
    private String keywordCategoryId;
    private String colorStyleId;
    private String aiPhotographStyleId;
    private int creativeCollageId;
    private Qrcode qrcode;
    private String creativeTemplateId;
    /**
     * The JSON key "photography" fills this field. A non-null value makes the template an
     * art-photography one, and its displayArea and showAlbumTips take priority in canShow and
     * isShowAlbumTips.
     */
    @JsonProperty("photography")
    private PhotographyConfig photographyConfig;
    /**
     * Its style code drives the head-icon, greeting, name and interior predicates through
     * getIpAdapterStyleCode. Its gendered prompts drive needGenderDetect.
     */
    private IpAdapter ipAdapter;
    public String minSupportVersionGP;
    public String minSupportVersionCN;

    public List<String> thumbList; //非空时用作预览图列表

    public String origin;
    @JsonProperty("isWallpaper")
    public boolean wallpaper;

    public AiHairParams aiHairParams;
    public InpaintParams inpaintParams;
    /**
     * Copied as-is by the copy constructor and not used elsewhere in this class.
     */
    @JsonProperty("isNew")
    public boolean newArtwork = false;
    public DetectParams detectParams;

    /**
     * A photography config decides alone, even when its flag is false. Without one, only head-icon
     * templates (style code 1, 3 or 4) show the tips.
     */
    public boolean isShowAlbumTips() {
        if (photographyConfig != null) {
            return photographyConfig.showAlbumTips;
        }
        if (isHeadIconTemplate()) {
            return true;
        }
        return false;
    }

    // PhotographyConfig, displayArea
    @JsonIgnore
    public boolean canShow() {
        // Display areas 1 and 2 return straight away. Any other value, such as the default 3,
        // falls through to the head-icon check, so a photography template can still be hidden
        // there.
        if (photographyConfig != null) {
            if (photographyConfig.getDisplayArea() == 1) {
                //只显示在中国
                return RegionUtils.isChineseRegion();
            } else if (photographyConfig.getDisplayArea() == 2) {
                //只显示在中国以外的地区
                return !RegionUtils.isChineseRegion();
            }
        }
        // Head-icon templates split by region. Style code 1 is hidden in the Chinese or restricted
        // region. Codes 3 and 4 (isSfHeadIconTemplate, isSfGreeting) are shown only there. The
        // fully qualified RegionUtils is a different class from the imported one.
        if (ipAdapter != null
                && isHeadIconTemplate()) {
            if (!isSfHeadIconTemplate() && !isSfGreeting()) {
                if (RegionUtils.isChineseRegion() || com.dranonix.art.generator.utils.RegionUtils.isRestrictedRegion()) {
                    return false;
                }
            } else if (!RegionUtils.isChineseRegion() && !com.dranonix.art.generator.utils.RegionUtils.isRestrictedRegion()){
                return false;
            }
        }
        return true;
    }

    public String getAiPhotographStyleId() {
        return aiPhotographStyleId;
    }

    public int getCfgScale() {
        return cfgScale;
    }

    public int getClipSkip() {
        return clipSkip;
    }

    public String getColorStyleId() {
        return colorStyleId;
    }

    public int getControlGuessMode() {
        return controlGuessMode;
    }

    public float getControlWeight() {
        return controlWeight;
    }

    public int getCreativeCollageId() {
        return creativeCollageId;
    }

    public String getCreativeTemplateId() {
        return creativeTemplateId;
    }

    public float getDenoising() {
        return denoising;
    }

    @JsonIgnore
    public String getDisplayName(String localeString) {
        return getDisplayName(localeString, false);
    }

    @JsonIgnore
    public String getDisplayPrompt(Context context) {
        // The UI language comes from a string resource. If it is empty, the result is "" even when
        // prompts exist.
        String languageKey = context.getString(R.string.language_key);
        if (TextUtils.isEmpty(languageKey)) {
            return "";
        }
        if (prompt == null || prompt.isEmpty()) {
            return "";
        }
        String value = null;
        // Every key is checked and the loop does not stop, so the last matching key wins. For
        // example, with language "zh" and both "zh" and "zh-Hans" present, the result depends on
        // the map's iteration order.
        for (String key : prompt.keySet()) {
            if (languageKey.equals(key)) {
                value = prompt.get(key);
            } else if ("zh".equals(languageKey) && "zh-Hans".equals(key)) {
                value = prompt.get(key);
            } else if ("zhTW".equals(languageKey) && "zh-Hant".equals(key)) {
                value = prompt.get(key);
            }
        }

        // Falls back to English when no key matched. The result can still be null if the map has
        // no "en" entry, and the next check turns that into "".
        if (value == null) {
            value = prompt.get("en");
        }

        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        // Bracketed prompts are turned into plain text only when both angle brackets appear. For
        // example, "<cat*dog>" becomes "cat,dog", while "a*b" without brackets is left unchanged.
        if (value.contains("<") && value.contains(">")) {
            value = value.replace("<", "").replace(">", "").replace("*", ",");
        }
        return value;
    }

    @JsonIgnore
    public String getDisplayStyle() {
        // Photograph templates show the name of their AI profile style in the UI language, or ""
        // when the style id is not found. Other templates return the raw style field, which may be
        // null.
        if (isAiProfileArtwork()) {
            AiProfileStyle style = AiProfileStyleViewModel.getInstance().findStyleById(aiPhotographStyleId);
            if (style != null) {
                String language = App.appContext.getString(R.string.language_key);
                return style.getName().getName(language);
            }
            return "";
        }
        return style;
    }

    public String getDisplayThumbVideo() {
        if (!TextUtils.isEmpty(thumbVideo)) {
            return thumbVideo;
        }
        return "";
    }

    public int getEnhanceMode() {
        return enhanceMode;
    }

    public String getEntryType() {
        return entryType;
    }

    public String getHyperMode() {
        return hyperMode;
    }

    @JsonIgnore
    public int getId() {
        // For example, "img2img_template_12" gives 12. "img2img_template_aiexpand_entry" leaves
        // text that is not a number, so parseInt throws, the exception is swallowed and the result
        // is 0. An empty or null id also gives 0.
        try {
            if (!TextUtils.isEmpty(templateId)) {
                return Integer.parseInt(templateId.replace("text2img_template_", "")
                        .replace("img2img_template_", ""));
            }
        } catch (Exception e) {
            //ignore.
        }
        return 0;
    }



    @JsonIgnore
    public String getImageAfterUrl() {
        // Builds "artwork/After/<name>" with ".jpg" replaced by ".webp". For example, "x.jpg"
        // gives the API URL for "artwork/After/x.webp". Unlike getThumbUrl, no ".webp" is added to
        // a name that has no extension.
        if (!TextUtils.isEmpty(previewAfter)) {
            return ServerConfig.getApiUrl("artwork" + File.separator + "After" + File.separator + previewAfter.replace(".jpg", ".webp"));
        }
        return "";
    }

    @JsonIgnore
    public int getImageAspectType() {
        // The ratio is a colon-split string such as "3:4", and RatioHelper turns it into a type
        // code.
        return RatioHelper.ratioTypeCodeOfColonSplitRatioStr(ratio);
    }

    @JsonIgnore
    public String getImageBeforeUrl() {
        if (!TextUtils.isEmpty(previewBefore)) {
            return ServerConfig.getApiUrl("artwork" + File.separator + "Before" + File.separator + previewBefore.replace(".jpg", ".webp"));
        }
        return "";
    }

    public IpAdapter getIpAdapter() {
        return ipAdapter;
    }

    // 风格风格的 ipAdapter 的模版
    @JsonIgnore
    public IpAdapter getIpAdapterForStyle() {
        // Returns a new IpAdapter holding copies of param1 and param2 (when present), so changes
        // made while styling do not touch the template. Only the two params are set on the copy.
        // Every other field keeps whatever new IpAdapter() gives it. With no adapter or no param1,
        // the original object (or null) is returned.
        if (ipAdapter != null && ipAdapter.getParam1() != null) {
            IpAdapter ipAdapter = new IpAdapter();
            ipAdapter.setParam1(this.ipAdapter.getParam1().copyParam());
            if (this.ipAdapter.getParam2() != null) {
                ipAdapter.setParam2(this.ipAdapter.getParam2().copyParam());
            }
            return ipAdapter;
        }
        return this.ipAdapter;
    }

    @JsonIgnore
    public int getIpAdapterStyleCode() {
        // The value -1 means there is no adapter, so every style-code predicate below is false for
        // such templates.
        if (ipAdapter == null) {
            return -1;
        }
        return ipAdapter.style;
    }

    public String getKeywordCategoryId() {
        return keywordCategoryId;
    }

    public String getMinSupportVersionGP() {
        return minSupportVersionGP;
    }

    @JsonIgnore
    public String getModeName() {
        // A "scribble" entryType counts as image-to-image here, because isImage2ImageArtwork
        // accepts both entry types.
        if (isImage2ImageArtwork()) {
            return App.appContext.getString(R.string.Artwork_tempaltes_img2img);
        } else if (isAiProfileArtwork()) {
            return App.appContext.getString(R.string.Artwork_tempaltes_ai_profile);
        } else {
            return App.appContext.getString(R.string.Artwork_tempaltes_txt2img);
        }
    }

    public Map<String, String> getName() {
        return name;
    }

    public String getNegativePrompt() {
        return negativePrompt;
    }

    public PhotographyConfig getPhotographyConfig() {
        return photographyConfig;
    }

    public String getPositivePrompt() {
        return positivePrompt;
    }

    @JsonIgnore
    public String getPostControlGuessMode() {
        // Only 1 and 2 have their own labels. Every other value, including the default 0, is
        // reported as "Balanced".
        if (controlGuessMode == 1) {
            return "My prompt is more important";
        } else if (controlGuessMode == 2) {
            return "ControlNet is more important";
        }
        return "Balanced";
    }

    public String getPreview() {
        return preview;
    }

    public String getPreviewAfter() {
        return previewAfter;
    }

    public String getPreviewBefore() {
        return previewBefore;
    }

    @JsonIgnore
    public List<String> getPreviewImageLocalPathList() {
        // When thumbList is set, each entry becomes a local thumb path. Otherwise the single
        // preview becomes a local preview path. With no thumbList, preview must be non-null,
        // because formatRelativePath calls replace on it.
        List<String> urlList = new ArrayList<>();
        if (thumbList != null) {
            for (String url : thumbList) {
                String webpPath = formatRelativePath(url);
                String localPath = ArtworkDirectories.getThumbPath(webpPath);
                urlList.add(localPath);
            }
        } else {
            String webpPath = formatRelativePath(preview);
            String localPath = ArtworkDirectories.getPreviewPath(webpPath);
            urlList.add(localPath);
        }
        return urlList;
    }

    @JsonIgnore
    public List<String> getPreviewImageUrlList() {
        // Builds the same list as getPreviewImageLocalPathList, but as remote URLs. The same rule
        // holds: preview must be set when thumbList is null.
        List<String> urlList = new ArrayList<>();
        if (thumbList != null) {
            for (String url : thumbList) {
                String webpPath = formatRelativePath(url);
                String thumbImageUrl = ArtworkDirectories.getThumbUrl(webpPath);
                urlList.add(thumbImageUrl);
            }
        } else {
            String webpPath = formatRelativePath(preview);
            String previewImageUrl = ArtworkDirectories.getPreviewUrl(webpPath);
            urlList.add(previewImageUrl);
        }
        return urlList;
    }

    /**
     * For example, "a/b.jpg" becomes "a/b.webp", "abc" becomes "abc.webp", and "x.png" becomes
     * "x.png.webp", because any path without ".webp" gets the suffix added. A null path throws.
     */
    private static String formatRelativePath(String path) {
        path = path.replace(".jpg", ".webp");
        if (!path.contains(".webp")) {
            path = path + ".webp";
        }
        return path;
    }

    @JsonIgnore
    public String getPreviewUrl() {
        // Builds the same way as getImageAfterUrl, but under "artwork/Preview". An empty preview
        // gives "".
        if (!TextUtils.isEmpty(preview)) {
            return ServerConfig.getApiUrl("artwork" + File.separator + "Preview" + File.separator + preview.replace(".jpg", ".webp"));
        }
        return "";
    }

    public Map<String, String> getPrompt() {
        return prompt;
    }

    public Qrcode getQrcode() {
        return qrcode;
    }

    public String getRatio() {
        return ratio;
    }

    @JsonIgnore
    public String getReferenceMode() {
        if (isImage2ImageArtwork()) {
            // The match is exact and case-sensitive, unlike isScribbleArtwork and the other
            // checks. Scribble and Doodle both show the doodle label, and any other or empty
            // hyperMode shows the image label.
            if (!TextUtils.isEmpty(hyperMode) && HYPER_MODE_LINEART.equals(hyperMode)) {
                return App.appContext.getString(R.string.Artwork_tempaltes_lineart);
            } else if (!TextUtils.isEmpty(hyperMode) && HYPER_MODE_SCRIBBLE.equals(hyperMode)) {
                return App.appContext.getString(R.string.Artwork_tempaltes_doodle);
            } else if (!TextUtils.isEmpty(hyperMode) && HYPER_MODE_POSE.equals(hyperMode)) {
                return App.appContext.getString(R.string.Artwork_tempaltes_pose);
            } else if (!TextUtils.isEmpty(hyperMode) && HYPER_MODE_DOODLE.equals(hyperMode)) {
                return App.appContext.getString(R.string.Artwork_tempaltes_doodle);
            } else {
                return App.appContext.getString(R.string.complete_newpage_information_image);
            }
        } else if (isAiProfileArtwork()) {
            return App.appContext.getString(R.string.Artwork_tempaltes_ai_profile);
        } else {
            return App.appContext.getString(R.string.complete_newpage_information_none);
        }
    }

    public int getSampleMode() {
        return sampleMode;
    }

    public int getSamplingStep() {
        return samplingStep;
    }

    public int getSortValue() {
        return sortValue;
    }

    public String getStyle() {
        return style;
    }

    @JsonIgnore
    public String getStyleId() {
        // Display style names are matched ignoring case and turned into backend style ids. For
        // example, "Anime" gives "NAI_None". Any name not listed, including null, is returned
        // unchanged.
        if ("anime".equalsIgnoreCase(style)) {
            return "NAI_None";
        }
        if ("photography".equalsIgnoreCase(style)) {
            return "SD_Photographic";
        }
        if ("mixed style".equalsIgnoreCase(style)) {
            return "Proto_None";
        }
        if ("3d cg".equalsIgnoreCase(style)) {
            return "sd_3dcg";
        }
        if ("R&M".equalsIgnoreCase(style)) {
            return "R_M";
        }
        if ("Retro Azure".equalsIgnoreCase(style)) {
            return "Fresh_Bobotea_STYLE";
        }
        if ("石膏白模".equalsIgnoreCase(style)) {
            return "gypsum";
        }
        if ("hand-drawn".equalsIgnoreCase(style)) {
            return "hand_drawn";
        }
        return style;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getThumb() {
        return thumb;
    }

    @JsonIgnore
    public String getThumbUrl() {
        // Uses the static helper below, so a thumb with no extension gets ".webp" added.
        return getThumbUrl(thumb);
    }

    public String getThumbVideo() {
        return thumbVideo;
    }

    @JsonIgnore
    public String getThumbVideoLocalPath() {
        return getThumbVideoLocalPath(thumbVideo);
    }

    @JsonIgnore
    public String getThumbVideoUrl() {
        return getThumbVideoUrl(thumbVideo);
    }

    @JsonIgnore
    public String getUsePrompt() {
        // The English display prompt is preferred. positivePrompt is used only when the prompt map
        // is non-empty but has no "en" text. If the map is null or empty, the result is "" even
        // when positivePrompt is set.
        String usePrompt = "";
        if (prompt != null && !prompt.isEmpty()) {
            String promptForEn = prompt.get("en");
            if (TextUtils.isEmpty(promptForEn) && !TextUtils.isEmpty(getPositivePrompt())) {
                usePrompt = getPositivePrompt();
            } else if (!TextUtils.isEmpty(promptForEn)) {
                usePrompt = promptForEn;
            }
        }
        return usePrompt;
    }

    @JsonIgnore
    public String getUserDownloadImagePath() {
        // Unlike the list methods, an empty preview gives "" here instead of reaching
        // formatRelativePath.
        if (!TextUtils.isEmpty(preview)) {
            String webpPath = formatRelativePath(preview);
            return ArtworkDirectories.getPreviewPath(webpPath);
        }
        return "";
    }

    @JsonIgnore
    public String getUserDownloadImageUrl() {
        if (!TextUtils.isEmpty(preview)) {
            String url = formatRelativePath(preview);
            return ArtworkDirectories.getPreviewUrl(url);
        }
        return "";
    }

    public boolean hasThumbVideo() {
        return !TextUtils.isEmpty(thumbVideo);
    }

    public boolean isAISnow() {
        // Returns false when there is no style instead of throwing.
        return style != null ? style.startsWith("aisnow_") : false;
    }

    @JsonIgnore
    public boolean isAiExpandEntry() {
        return AI_EXPAND_ENTRY_TEMPLATE_ID.equals(templateId);
    }

    @JsonIgnore
    public boolean isAiHairArtwork() {
        return aiHairParams != null;
    }

    @JsonIgnore
    public boolean isAiProfileArtwork() {
        // Matching ignores case, and a null entryType gives false.
        if ("photograph".equalsIgnoreCase(entryType)) {
            return true;
        }
        return false;
    }

    @JsonIgnore
    public boolean isAiQrCodeArtwork() {
        if ("qrcode".equalsIgnoreCase(entryType)) {
            return true;
        }
        return false;
    }

    @JsonIgnore
    public boolean isArtPhotographyArtwork() {
        return photographyConfig != null;
    }

    @JsonIgnore
    public boolean isBeforeAfterArtwork() {
        // Both halves of the comparison image must be present. One of them alone does not make a
        // before/after template.
        return !TextUtils.isEmpty(previewBefore)
                && !TextUtils.isEmpty(previewAfter);
    }

    public boolean isChristmasCabinTemplate() {
        return christmasCabinTemplate.contains(templateId);
    }

    public boolean isComfyUI() {
        // Each call looks up the matching style item again through ConfigManager2, and the result
        // is false when no item matches. isFluxArtwork, isSDXLArtwork and shouldShowRetainDialog
        // do the same lookup.
        DreamStyleItem style = ConfigManager2.getInstance().getStyleItemForArtwork(this);
        return style != null && style.isComfyUIStyle();
    }

    @JsonIgnore
    public boolean isDoodleArtwork() {
        return HYPER_MODE_DOODLE.equalsIgnoreCase(hyperMode);
    }

    @JsonIgnore
    public boolean isDreamEditArtwork() {
        return true;
    }

    @JsonIgnore
    public boolean isFluxArtwork() {
        DreamStyleItem style = ConfigManager2.getInstance().getStyleItemForArtwork(this);
        return style != null && style.isFluxStyle();
    }

    @JsonIgnore
    public boolean isHeadIcon() {
        return getIpAdapterStyleCode() == 1;
    }

    @JsonIgnore
    public boolean isHeadIconTemplate() {
        // Head-icon templates are style codes 1, 3 and 4. Code 1 alone is isHeadIcon, 3 is
        // isSfHeadIconTemplate and 4 is isSfGreeting.
        int code = getIpAdapterStyleCode();
        return code == 1 ||
                code == 3 ||
                code == 4;
    }

    @JsonIgnore
    public boolean isImage2ImageArtwork() {
        // A "scribble" entry counts as image-to-image, so isScribbleArtwork and
        // isImage2ImageArtwork can both be true at once.
        return "img2img".equalsIgnoreCase(entryType)
                || "scribble".equalsIgnoreCase(entryType);
    }

    public boolean isInpaintEdit() {
        return inpaintParams != null;
    }

    @JsonIgnore
    public boolean isInteriorDesignArtwork() {
        return getIpAdapterStyleCode() == 6;
    }

    @JsonIgnore
    public boolean isLineartArtwork() {
        return HYPER_MODE_LINEART.equalsIgnoreCase(hyperMode);
    }

    @JsonIgnore
    public boolean isMvTemplate() {
        // Matches any creativeTemplateId that contains "mvtemplate" anywhere. This is a substring
        // test, not a prefix test.
        return !TextUtils.isEmpty(creativeTemplateId) && creativeTemplateId.contains("mvtemplate");
    }

    @JsonIgnore
    public boolean isName2HeadIconTemplate() {
        return getIpAdapterStyleCode() == 5;
    }

    @JsonIgnore
    public boolean isPoseArtwork() {
        return HYPER_MODE_POSE.equalsIgnoreCase(hyperMode);
    }

    @JsonIgnore
    public boolean isSDXLArtwork() {
        DreamStyleItem style = ConfigManager2.getInstance().getStyleItemForArtwork(this);
        return style != null && style.isSdxlStyle();
    }

    public boolean isScribbleArtwork() {
        // Either the entry type or the hyper mode can mark a template as scribble.
        if ("scribble".equalsIgnoreCase(entryType)) {
            return true;
        }
        return HYPER_MODE_SCRIBBLE.equalsIgnoreCase(hyperMode);
    }

    public boolean isSeaPro() {
        return seaPro;
    }

    @JsonIgnore
    public boolean isSfGreeting() {
        return getIpAdapterStyleCode() == 4;
    }

    @JsonIgnore
    public boolean isSfHeadIconTemplate() {
        return getIpAdapterStyleCode() == 3;
    }

    @JsonIgnore
    public boolean isSimpleImage2ImageArtwork() {
        // Only the plain "img2img" entry with no hyper mode counts. A "scribble" entry, or an
        // img2img entry with Lineart set, does not.
        return "img2img".equalsIgnoreCase(entryType)
                && TextUtils.isEmpty(hyperMode);
    }

    @JsonIgnore
    public boolean isTxt2ImgArtwork() {
        // Both null and "" mean text-to-image.
        return TextUtils.isEmpty(entryType);
    }

    public boolean isVip() {
        return vip;
    }

    @JsonIgnore
    public boolean isXmasHatArtwork() {
        return "img2img_template_chirstmas_photography_2".equals(templateId);
    }

    @JsonIgnore
    public boolean needGenderDetect() {
        // Gender detection is needed when the adapter has at least one non-empty female or male
        // prompt, positive or negative.
        return ipAdapter != null
                && (!TextUtils.isEmpty(ipAdapter.promptFemale)
                || !TextUtils.isEmpty(ipAdapter.promptMale)
                || !TextUtils.isEmpty(ipAdapter.negativePromptFemale)
                || !TextUtils.isEmpty(ipAdapter.negativePromptMale));
    }

    @JsonIgnore
    public boolean needHatDetect() {
        return templatesNeedHatDetect.contains(templateId);
    }

    @JsonIgnore
    public boolean needShowVipIcon() {
        // The checks run in order and the first one that holds wins. Wallpapers never show the
        // icon. Paid-tier templates show it to users who are neither paid nor in trial. Photograph
        // templates show it without a subscription or profile unlock. All other templates show it
        // when the user cannot afford the template's point cost.
        if (wallpaper) {
            return false;
        }

        if (needVip() && !VipViewModel.getInstance().isVipUser() && !com.dranonix.art.generator.helper.WxLoginHelper.getInstance().isTrialMode()) {
            return true;
        }

        if (isAiProfileArtwork() && !BillingManager.Companion.isSubscribed() && !BillingCatalog.isProfileUnlocked()) {
            return true;
        }

        if (!isAiProfileArtwork() && !BillingManager.Companion.canAfford(BillingConfigManager.INSTANCE.pointsForArtwork(this))) {
            return true;
        }
        return false;
    }

    @JsonIgnore
    public boolean needVip() {
        // In Southeast Asia the region-specific flag also makes a template paid-tier. Elsewhere
        // only vip counts.
        if (DreamStyleViewModel4.getInstance().isSoutheastAsia()) {
            return vip || seaPro;
        }
        return vip;
    }

    public void setAiPhotographStyleId(String aiPhotographStyleId) {
        this.aiPhotographStyleId = aiPhotographStyleId;
    }

    public void setCfgScale(int cfgScale) {
        this.cfgScale = cfgScale;
    }

    public void setColorStyleId(String colorStyleId) {
        this.colorStyleId = colorStyleId;
    }

    public void setCreativeCollageId(int creativeCollageId) {
        this.creativeCollageId = creativeCollageId;
    }

    public void setCreativeTemplateId(String creativeTemplateId) {
        this.creativeTemplateId = creativeTemplateId;
    }

    public void setEnhanceMode(int enhanceMode) {
        this.enhanceMode = enhanceMode;
    }

    public void setEntryType(String entryType) {
        this.entryType = entryType;
    }

    public void setIpAdapter(IpAdapter ipAdapter) {
        this.ipAdapter = ipAdapter;
    }

    public void setKeywordCategoryId(String keywordCategoryId) {
        this.keywordCategoryId = keywordCategoryId;
    }

    public void setMinSupportVersionGP(String minSupportVersionGP) {
        this.minSupportVersionGP = minSupportVersionGP;
    }

    public void setPhotographyConfig(PhotographyConfig photographyConfig) {
        this.photographyConfig = photographyConfig;
    }

    public void setQrcode(Qrcode qrcode) {
        this.qrcode = qrcode;
    }

    public void setSampleMode(int sampleMode) {
        this.sampleMode = sampleMode;
    }

    public void setSamplingStep(int samplingStep) {
        this.samplingStep = samplingStep;
    }

    public void setSeaPro(boolean seaPro) {
        this.seaPro = seaPro;
    }

    public void setSortValue(int sortValue) {
        this.sortValue = sortValue;
    }

    @JsonIgnore
    public static String getThumbUrl(String path) {
        if (!TextUtils.isEmpty(path)) {
            // An extension is added only when the last path segment has no dot. For example,
            // "foo/bar" becomes "foo/bar.webp" and "foo/bar.jpg" becomes "foo/bar.webp", while
            // "foo/bar.png" is kept as it is. A dot in a folder name alone does not count.
            if (!path.substring(path.lastIndexOf('/') + 1).contains(".")) {
                path += ".webp";
            }
            return ServerConfig.getApiUrl("artwork" + File.separator + "Thumb" + File.separator + path.replace(".jpg", ".webp"));
        }
        return "";
    }

    @JsonIgnore
    public static String getThumbVideoLocalPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            // The local copy sits under the app files directory, at
            // "homePageArtwork/artwork/ThumbVideo/<path>", which follows the same relative layout
            // as getThumbVideoUrl.
            String videoPath = "artwork" + File.separator + "ThumbVideo" + File.separator + path;
            return App.appContext.getFilesDir() + File.separator + "homePageArtwork" + File.separator + videoPath;
        }
        return "";
    }

    @JsonIgnore
    public static String getThumbVideoUrl(String path) {
        if (!TextUtils.isEmpty(path)) {
            return ServerConfig.getApiUrl("artwork" + File.separator + "ThumbVideo" + File.separator + path);
        }
        return "";
    }

    @JsonIgnore
    public boolean shouldBeExportedAsVideoAndGif() {
        // Requires both style code 4 and a creativeTemplateId that contains "mvtemplate".
        return isSfGreeting() && isMvTemplate();
    }

    // 是否要挽留
    @JsonIgnore
    public boolean shouldShowRetainDialog() {
        // Without a matching style item, no retain dialog is shown.
        DreamStyleItem style = ConfigManager2.getInstance().getStyleItemForArtwork(this);
        if (style == null) {
            return false;
        }
        return style.shouldPopUnlockArtwork;
    }

    @Override
    public String toString() {
        // Prints only part of the state. ipAdapter, photographyConfig, thumbList and the public
        // fields are left out.
        return "Artwork{" +
                "templateId='" + templateId + '\'' +
                ", thumb='" + thumb + "\'" +
                ", thumbVideo='" + thumbVideo + '\'' +
                ", entryType='" + entryType + '\'' +
                ", preview='" + preview + '\'' +
                ", previewBefore='" + previewBefore + '\'' +
                ", previewAfter='" + previewAfter + '\'' +
                ", ratio='" + ratio + '\'' +
                ", style='" + style + '\'' +
                ", denoising=" + denoising +
                ", sortValue=" + sortValue +
                ", clipSkip=" + clipSkip +
                ", name=" + name +
                ", prompt=" + prompt +
                ", controlGuessMode=" + controlGuessMode +
                ", hyperMode='" + hyperMode + '\'' +
                ", vip=" + vip +
                ", isSEAPro=" + seaPro +
                ", controlWeight=" + controlWeight +
                ", negativePrompt='" + negativePrompt + '\'' +
                ", positivePrompt='" + positivePrompt + '\'' +
                ", keywordCategoryId='" + keywordCategoryId + '\'' +
                ", colorStyleId='" + colorStyleId + '\'' +
                ", aiPhotographStyleId='" + aiPhotographStyleId + '\'' +
                ", creativeCollageId=" + creativeCollageId +
                ", qrcode=" + qrcode +
                '}';

    }

    /**
     * Holds the QR-code generation settings. Its copy constructor copies the three values, and it
     * keeps zero defaults when given null.
     */
    public static class Qrcode {
        private String prompt;
        private int seed;
        private float weight;

        public Qrcode() {
        }

        public String getPrompt() {
            return prompt;
        }

        public int getSeed() {
            return seed;
        }

        public float getWeight() {
            return weight;
        }

        public void setPrompt(String prompt) {
            this.prompt = prompt;
        }

        public void setSeed(int seed) {
            this.seed = seed;
        }

        public void setWeight(float weight) {
            this.weight = weight;
        }

        @Override
        public String toString() {
            return "Qrcode{" +
                    "prompt='" + prompt + '\'' +
                    ", seed=" + seed +
                    ", weight=" + weight +
                    '}';
        }

        public Qrcode(Qrcode qrcode) {
            if (qrcode == null) {
                return;
            }
            this.prompt = qrcode.prompt;
            this.seed = qrcode.seed;
            this.weight = qrcode.weight;
        }

    }

    /**
     * Holds the photography generation settings. cutoutMode and cn2DepthResolution default to -1,
     * and displayArea defaults to 3, which canShow treats as no region limit. The copy constructor
     * gives albumTipsInfo its own MultiLanguageText. Values that are not set keep these defaults.
     */
    public static class PhotographyConfig {
        private int cutoutMode = -1;
        private int promptMode = 0;
        @JsonProperty("cn1_inpaint_weight")
        private float cn1InpaintWeight;
        @JsonProperty("cn1_inpaint_mode")
        private int cn1InpaintMode;
        @JsonProperty("cn2_depth_weight")
        private float cn2DepthWeight;
        @JsonProperty("cn2_depth_mode")
        private int cn2DepthMode;
        @JsonProperty("cn2_depth_resolution")
        private int cn2DepthResolution = -1;
        private int displayArea = 3;
        private boolean showAlbumTips;
        private MultiLanguageText albumTipsInfo;
        private boolean shouldPostProcess;
        private String postProcessResId;

        public PhotographyConfig() {
        }

        public MultiLanguageText getAlbumTipsInfo() {
            return albumTipsInfo;
        }

        public int getCn1InpaintMode() {
            return cn1InpaintMode;
        }

        public float getCn1InpaintWeight() {
            return cn1InpaintWeight;
        }

        public int getCn2DepthMode() {
            return cn2DepthMode;
        }

        public int getCn2DepthResolution() {
            return cn2DepthResolution;
        }

        public float getCn2DepthWeight() {
            return cn2DepthWeight;
        }

        public int getCutoutMode() {
            return cutoutMode;
        }

        public int getDisplayArea() {
            return displayArea;
        }

        public String getPostProcessResId() {
            return postProcessResId;
        }

        public int getPromptMode() {
            return promptMode;
        }

        public boolean isShouldPostProcess() {
            return shouldPostProcess;
        }

        public boolean isShowAlbumTips() {
            return showAlbumTips;
        }

        public void setAlbumTipsInfo(MultiLanguageText albumTipsInfo) {
            this.albumTipsInfo = albumTipsInfo;
        }

        public void setCn1InpaintMode(int cn1InpaintMode) {
            this.cn1InpaintMode = cn1InpaintMode;
        }

        public void setCn1InpaintWeight(float cn1InpaintWeight) {
            this.cn1InpaintWeight = cn1InpaintWeight;
        }

        public void setCn2DepthMode(int cn2DepthMode) {
            this.cn2DepthMode = cn2DepthMode;
        }

        public void setCn2DepthResolution(int cn2DepthResolution) {
            this.cn2DepthResolution = cn2DepthResolution;
        }

        public void setCn2DepthWeight(float cn2DepthWeight) {
            this.cn2DepthWeight = cn2DepthWeight;
        }

        public void setCutoutMode(int cutoutMode) {
            this.cutoutMode = cutoutMode;
        }

        public void setDisplayArea(int displayArea) {
            this.displayArea = displayArea;
        }

        public void setPostProcessResId(String postProcessResId) {
            this.postProcessResId = postProcessResId;
        }

        public void setPromptMode(int promptMode) {
            this.promptMode = promptMode;
        }

        public void setShouldPostProcess(boolean shouldPostProcess) {
            this.shouldPostProcess = shouldPostProcess;
        }

        public void setShowAlbumTips(boolean showAlbumTips) {
            this.showAlbumTips = showAlbumTips;
        }

        /**
         * A null source leaves the field defaults as they are, so the result matches new
         * PhotographyConfig().
         */
        public PhotographyConfig(PhotographyConfig photographyConfig) {
            if (photographyConfig == null) {
                return;
            }
            this.cutoutMode = photographyConfig.cutoutMode;
            this.promptMode = photographyConfig.promptMode;
            this.cn1InpaintWeight = photographyConfig.cn1InpaintWeight;
            this.cn1InpaintMode = photographyConfig.cn1InpaintMode;
            this.cn2DepthWeight = photographyConfig.cn2DepthWeight;
            this.cn2DepthMode = photographyConfig.cn2DepthMode;
            this.cn2DepthResolution = photographyConfig.cn2DepthResolution;
            this.displayArea = photographyConfig.displayArea;
            this.showAlbumTips = photographyConfig.showAlbumTips;
            this.albumTipsInfo = photographyConfig.albumTipsInfo == null ? null : new MultiLanguageText(photographyConfig.albumTipsInfo);
            this.shouldPostProcess = photographyConfig.shouldPostProcess;
            this.postProcessResId = photographyConfig.postProcessResId;
        }


    }

    public Artwork() {
    }

    // 返回artwork ui上显示的名称。preferLocaleString 优先取此语言的预翻译名称
    @JsonIgnore
    public String getDisplayName(String preferLocaleString, boolean skipPromptValue) {
        // An empty preferred locale gives "" at once, even when names and a style prompt value
        // exist.
        if (TextUtils.isEmpty(preferLocaleString)) {
            return "";
        }
        String value = null;
        if (name != null && !name.isEmpty()) {
            // The lookup is the same as in getDisplayPrompt. The last matching key wins, "zh" and
            // "zhTW" also accept "zh-Hans" and "zh-Hant", and "en" is the fallback.
            for (String key : name.keySet()) {
                if (preferLocaleString.equals(key)) {
                    value = name.get(key);
                } else if ("zh".equals(preferLocaleString) && "zh-Hans".equals(key)) {
                    value = name.get(key);
                } else if ("zhTW".equals(preferLocaleString) && "zh-Hant".equals(key)) {
                    value = name.get(key);
                }
            }
            if (value == null) {
                value = name.get("en");
            }
        }
        // When no name is found, the matching style item's prompt value is used, unless
        // skipPromptValue is true. The method returns "" and never null.
        if (TextUtils.isEmpty(value) && !skipPromptValue) {
            DreamStyleItem style = ConfigManager2.getInstance().getStyleItemForArtwork(this);
            if (style != null && !TextUtils.isEmpty(style.getPromptValue())) {
                value = style.getPromptValue();
            }
        }
        return !TextUtils.isEmpty(value) ? value : "";
    }

    /**
     * Makes a copy that can be edited apart from the source. The maps, the thumb list and the
     * nested Qrcode, PhotographyConfig, IpAdapter, AiHairParams and InpaintParams objects get new
     * instances. Strings and primitives are copied as they are. A null source leaves every field
     * at its default, such as denoising 0.6.
     */
    public Artwork(Artwork artwork) {
        if (artwork == null) {
            return;
        }
        this.templateId = artwork.templateId;
        this.thumb = artwork.thumb;
        this.thumbVideo = artwork.thumbVideo;
        this.entryType = artwork.entryType;
        this.preview = artwork.preview;
        this.previewBefore = artwork.previewBefore;
        this.previewAfter = artwork.previewAfter;
        this.ratio = artwork.ratio;
        this.style = artwork.style;
        this.denoising = artwork.denoising;
        this.sortValue = artwork.sortValue;
        this.clipSkip = artwork.clipSkip;
        this.cfgScale = artwork.cfgScale;
        this.samplingStep = artwork.samplingStep;
        this.sampleMode = artwork.sampleMode;
        this.enhanceMode = artwork.enhanceMode;
        this.name = artwork.name == null ? null : new HashMap<>(artwork.name);
        this.prompt = artwork.prompt == null ? null : new HashMap<>(artwork.prompt);
        this.controlGuessMode = artwork.controlGuessMode;
        this.hyperMode = artwork.hyperMode;
        this.vip = artwork.vip;
        this.controlWeight = artwork.controlWeight;
        this.negativePrompt = artwork.negativePrompt;
        this.positivePrompt = artwork.positivePrompt;
        this.keywordCategoryId = artwork.keywordCategoryId;
        this.colorStyleId = artwork.colorStyleId;
        this.aiPhotographStyleId = artwork.aiPhotographStyleId;
        this.creativeCollageId = artwork.creativeCollageId;
        this.qrcode = artwork.qrcode == null ? null : new Qrcode(artwork.qrcode);
        this.creativeTemplateId = artwork.creativeTemplateId;
        this.photographyConfig = artwork.photographyConfig == null ? null : new PhotographyConfig(artwork.photographyConfig);
        this.ipAdapter = artwork.ipAdapter == null ? null : new IpAdapter(artwork.ipAdapter);
        this.minSupportVersionGP = artwork.minSupportVersionGP;
        this.minSupportVersionCN = artwork.minSupportVersionCN;
        this.seaPro = artwork.seaPro;
        this.thumbList = artwork.thumbList == null ? null : new ArrayList<>(artwork.thumbList);
        this.origin = artwork.origin;
        this.wallpaper = artwork.wallpaper;
        this.aiHairParams = artwork.aiHairParams == null ? null : new AiHairParams(artwork.aiHairParams);
        this.inpaintParams = artwork.inpaintParams == null ? null : new InpaintParams(artwork.inpaintParams);
        this.newArtwork = artwork.newArtwork;
        // detectParams is assigned by reference, so the copy and the source share one DetectParams
        // object.
        this.detectParams = artwork.detectParams;
    }
}
