/*
 * Provides one shared access point for app configuration. It lazily parses bundled JSON assets
 * into cached fields, passes style, pre-action and post-action lookups to a DreamStyleManager, and
 * takes QR presets, random prompts and artwork templates from a DreamConfigRepository. Each getter
 * checks its cached field and loads it on first use. After a failed load many fields stay null, so
 * the next call tries again. The control-mode, pose, default-pose, before/after and
 * interior-design caches are filled and read under their own locks, while the rest are filled
 * without locking. Pose files are turned into skeletons whose pixel keypoints are rescaled to the
 * range -1 to 1.
 */
package com.dranonix.art.generator.manager;

import android.text.TextUtils;
import android.util.Log;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.bean.RandomPrompt;
import com.dranonix.art.generator.bean.RandomPromptArea;
import com.dranonix.art.generator.bean.artwork.Artwork;
import com.dranonix.art.generator.bean.config.BeforeAfterTemplate;
import com.dranonix.art.generator.bean.config.CollectionTemplate;
import com.dranonix.art.generator.bean.config.ControlModeItem;
import com.dranonix.art.generator.bean.config.ControlModeItemSet;
import com.dranonix.art.generator.bean.config.KeywordBannersItem;
import com.dranonix.art.generator.bean.config.QuadeVelFuncItem;
import com.dranonix.art.generator.bean.config.VipExpireDescriptionItem;
import com.dranonix.art.generator.bean.config.ailab.AILabFuncBean;
import com.dranonix.art.generator.bean.config.banner.BannerGroupV2;
import com.dranonix.art.generator.bean.config.dream.DreamCanvasItem;
import com.dranonix.art.generator.bean.config.dream.DreamPostAction;
import com.dranonix.art.generator.bean.config.dream.DreamPreAction;
import com.dranonix.art.generator.bean.config.dream.DreamPreActionExtension;
import com.dranonix.art.generator.bean.config.dream.DreamStyleDispatch;
import com.dranonix.art.generator.bean.config.dream.DreamStyleDisplay;
import com.dranonix.art.generator.bean.config.dream.DreamStyleExtraInfo;
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem;
import com.dranonix.art.generator.bean.config.dream.QuadeVelStyleItemList;
import com.dranonix.art.generator.bean.pose.PoseBean;
import com.dranonix.art.generator.bean.pose.PoseBeanHelper;
import com.dranonix.art.generator.bean.qrcode.QrCodePreset;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.helper.UserPreferenceHelper;
import com.dranonix.art.generator.renderModel.DefaultPoseBean;
import com.dranonix.art.generator.renderModel.Point;
import com.dranonix.art.generator.renderModel.Pose;
import com.dranonix.art.generator.renderModel.PresetPoseConfigBean;
import com.dranonix.art.generator.renderModel.RatioHelper;
import com.dranonix.art.generator.renderModel.Skeleton;
import com.dranonix.art.generator.repository.dreamConfig.DreamConfigRepository;
import com.dranonix.art.generator.utils.AppDirectories;
import com.dranonix.art.generator.utils.JsonUtils2;
import com.dranonix.art.generator.utils.ListUtils;
import com.dranonix.art.generator.utils.Preconditions;
import com.dranonix.art.generator.utils.RegionUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.vm.DreamStyleViewModel4;
import com.dranonix.art.generator.vm.ArtworkViewModel2;
import com.dranonix.art.generator.vm.UserInfoManager;

import app.api.HttpHelper2;
import app.api.ResponseBase2;
import callback.ResultCallback;
import callback.ProgressCallback;
import app.video.AssetLoader;
import typetoken.TypeToken;
import com.dranonix.art.generator.utils.FileUtils;
import app.files.JsonUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ConfigManager2 {

    /**
     * Each locked resource has its own monitor, so loading one asset set never waits on another.
     * The skeleton lock covers the three skeleton getters.
     */
    private final Object skeletonLock = new Object();
    private final Object poseLock = new Object();
    private final Object defaultPoseLock = new Object();
    private final Object doodleLock = new Object();
    private final Object lineartLock = new Object();

    /**
     * Each of these locks is held across both the lazy load and the read of its cached value.
     */
    private final Object depthLock = new Object();
    private final Object cannyLock = new Object();
    private final Object softEdgeLock = new Object();
    private final Object beforeAfterLock = new Object();


    //========================model=================================
    private List<QuadeVelStyleItemList> quadeVelStyleItems;
    /**
     * Null until its getter runs, and it stays null after a failed parse because the loader only
     * assigns non-null results.
     */
    private List<VipExpireDescriptionItem> vipExpireDescriptions;
    /**
     * Follows the same rule as vipExpireDescriptions: only a non-null parse result is stored.
     */
    private List<KeywordBannersItem> keywordBanners;
    /**
     * Parsed again on every runInBackground call, and otherwise loaded once by getBannerGroup.
     */
    private BannerGroupV2 bannerGroup;
    /**
     * Never left null after a load, because a failed parse becomes an empty list, so the asset is
     * read and sorted at most once.
     */
    private List<BeforeAfterTemplate> beforeAfterTemplates;
    /**
     * Like beforeAfterTemplates, a failed parse becomes an empty list, so getCollageTemplates
     * never returns null.
     */
    private List<CollectionTemplate> collageTemplates;
    /**
     * Uses the list itself as its monitor. It is filled from the interior design template file
     * while empty, and callers only ever get copies.
     */
    private final List<Artwork> artworks = new ArrayList<>();
    private List<QuadeVelFuncItem> quadeVelFuncItems;
    private List<QrCodePreset> qrCodePresets;
    /**
     * Null until loadPresetPoses runs. getPoses hands out copies under poseLock.
     */
    private List<Pose> poses;
    /**
     * Package-private and null until loadDefaultPose succeeds. getDefaultPose reads it under
     * defaultPoseLock.
     */
    DefaultPoseBean defaultPose;

    //========================dreamconfig=================================
    private DreamStyleManager styleManager;
    /**
     * Source of QR presets, random prompts, interior design artworks and remote config loading.
     * The random prompt getters still check it for null.
     */
    private DreamConfigRepository dreamRepository;

    //确保单例模式
    private ConfigManager2() {
        // Both collaborators are built once here, so every delegating method below shares the same
        // repository and style manager.
        dreamRepository = DreamConfigRepository.Companion.create();
        styleManager = new DreamStyleManager();
    }

    private static class ConfigHolder {
        /**
         * JVM class initialization creates the instance on the first getInstance call and makes
         * that creation thread-safe without explicit locking.
         */
        private static final ConfigManager2 instance = new ConfigManager2();
    }

    public static ConfigManager2 getInstance() {
        return ConfigHolder.instance;
    }


    /**
     * Reloads the banner group unconditionally before running the task, so the task always sees a
     * freshly parsed copy.
     */
    private void runAfterBannerLoad(Runnable runnable) {
        loadBannerGroup();
        runnable.run();
    }



    private void loadBannerGroup() {
        bannerGroup = loadAssetConfig("config/banner_v2_config.json", new TypeToken<BannerGroupV2>() {
        });
    }

    private void loadBeforeAfterTemplates() {
        beforeAfterTemplates = loadAssetConfig("config/before_after_template.json", new TypeToken<List<BeforeAfterTemplate>>() {
        });
        if (beforeAfterTemplates == null) {
            beforeAfterTemplates = new ArrayList<>();
        }
    }

    /**
     * The canny, depth and soft-edge loaders check for an existing value themselves, because their
     * getters call them without checking.
     */
    private ControlModeItemSet cannyControlModes;
    private void loadCannyControlModes() {
        if(cannyControlModes != null){
            return;
        }
        cannyControlModes = loadAssetConfig("config/dream_art_scribble_canny_demo.json",
                new TypeToken<ControlModeItemSet>() {
                });
    }

    private void loadCollageTemplates() {
        collageTemplates = loadAssetConfig("config/collage_template.json", new TypeToken<List<CollectionTemplate>>() {
        });
        if (collageTemplates == null) {
            collageTemplates = new ArrayList<>();
        }
    }

    private ControlModeItemSet depthControlModes;
    private void loadDepthControlModes() {
        if(depthControlModes != null){
            return;
        }
        depthControlModes = loadAssetConfig("config/dream_art_scribble_depth_demo.json",
                new TypeToken<ControlModeItemSet>() {
                });
    }




    /**
     * The doodle, lineart and skeleton loaders have no null check of their own, so their getters
     * check before calling.
     */
    private ControlModeItemSet doodleControlModes;

    private void loadDoodleControlModes() {
        doodleControlModes = loadAssetConfig("config/dream_art_scribble_doodle_demo.json", new TypeToken<ControlModeItemSet>() {
        });
    }

    /**
     * A failed parse keeps the previous value, which is null on first use, so getKeywordBanners
     * tries again on its next call.
     */
    private void loadKeywordBanners() {
        List<KeywordBannersItem> banners = loadAssetConfig("config/keyword_banners.json",
                new TypeToken<List<KeywordBannersItem>>() {
                });
        if (banners != null) {
            keywordBanners = banners;
        }
    }

    private ControlModeItemSet lineartControlModes;

    private void loadLineartControlModes() {
        lineartControlModes = loadAssetConfig("config/dream_art_scribble_lineart_demo.json",
                new TypeToken<ControlModeItemSet>() {
                });
    }

    private void loadQuadeVelFuncItems() {
        quadeVelFuncItems = loadAssetConfig("config/pix_to_pix_func_config.json", new TypeToken<List<QuadeVelFuncItem>>() {
        });
    }

    private void loadQuadeVelStyleItems() {
        quadeVelStyleItems = loadAssetConfig("config/pix_to_pix_inpaint_style_config.json", new TypeToken<List<QuadeVelStyleItemList>>() {
        });
    }

    private ControlModeItemSet skeletonControlModes;

    private void loadSkeletonControlModes() {
        skeletonControlModes = loadAssetConfig("config/dream_art_skeleton_demo.json", new TypeToken<ControlModeItemSet>() {
        });
    }

    private void loadSoftEdgeControlModes() {
        if(softEdgeControlModes != null){
            return;
        }
        softEdgeControlModes = loadAssetConfig("config/dream_art_scribble_soft_edge_demo.json",
                new TypeToken<ControlModeItemSet>() {
                });
    }

    private void loadVipExpireDescriptions() {
        List<VipExpireDescriptionItem> toasts = loadAssetConfig("config/vip_expire_description_config.json", new TypeToken<List<VipExpireDescriptionItem>>() {
        });
        if (toasts != null) {
            vipExpireDescriptions = toasts;
        }
    }


    /**
     * The methods from here to getDefaultStyleId only pass their arguments to DreamStyleManager
     * and return its result.
     */
    public List<DreamStyleDispatch.StyleGroup> getStyleGroups(int request) {
        return styleManager.getStyleGroupList(request);
    }

    public DreamStyleDisplay.StyleDisplay getStyleDisplay(String styleName, int styleCategory) {
        return styleManager.findStyleDisplay(styleName, styleCategory);
    }

    public DreamStyleExtraInfo getStyleExtraInfo(String styleName) {
        return styleManager.getExtraInfo(styleName);
    }

    public void removeStyleUsage(String styleName) {
        styleManager.markStyleUsed(styleName);
    }

    /**
     * findStyleItem and getStyleItemById both use findStyleByName, so a compose id and a style id
     * are matched the same way.
     */
    public DreamStyleItem findStyleItem(String composeId) {
        return styleManager.findStyleByName(composeId);
    }

    public DreamStyleItem getStyleItemById(String styleId) {
        return styleManager.findStyleByName(styleId);
    }

    public DreamStyleItem getStyleItemForArtwork(Artwork artwork) {
        return styleManager.resolveStyle(artwork);
    }

    public DreamStyleItem getStyleItemForArtworkFlags(Artwork artwork, boolean isPro, boolean isCn) {
        return styleManager.resolveArtworkStyle(artwork, isPro, isCn);
    }

    public String getDefaultStyleId() {
        return styleManager.getFluxGroupName();
    }

    /**
     * Builds a new list on each call. The first argument counts 0 to 9 in list order. The last
     * label comes from a string resource, so App.context must be set before this runs.
     */
    public List<DreamCanvasItem> getWallpaperCanvasItems() {
        List<DreamCanvasItem> canvasItems = new ArrayList<>();
        canvasItems.add(new DreamCanvasItem(0, 4, "3:4"));
        canvasItems.add(new DreamCanvasItem(1, 0, "1:1"));
        canvasItems.add(new DreamCanvasItem(2, 1, "9:16"));
        canvasItems.add(new DreamCanvasItem(3, 3, "4:3"));
        canvasItems.add(new DreamCanvasItem(4, 2, "16:9"));
        canvasItems.add(new DreamCanvasItem(5, 5, "3:2"));
        canvasItems.add(new DreamCanvasItem(6, 6, "2:3"));
        canvasItems.add(new DreamCanvasItem(7, 11, "4:5"));
        canvasItems.add(new DreamCanvasItem(8, 12, "5:4"));
        canvasItems.add(new DreamCanvasItem(9, 13, App.context.getString(R.string.canvas_message_wallpaper)));
        return canvasItems;
    }

    /**
     * Can return null when the asset is missing or fails to parse.
     */
    public List<KeywordBannersItem> getKeywordBanners() {
        if (keywordBanners == null) {
            loadKeywordBanners();
        }
        return keywordBanners;
    }

    /**
     * Line1, Line2 and the album list come from one parsed set. Whichever of the three skeleton
     * getters runs first loads it under skeletonLock.
     */
    public List<ControlModeItem> getSkeletonLine1() {
        synchronized (skeletonLock) {
            if (skeletonControlModes == null) {
                loadSkeletonControlModes();
            }
            return skeletonControlModes.getLine1();
        }
    }

    public List<ControlModeItem> getSkeletonLine2() {
        synchronized (skeletonLock) {
            if (skeletonControlModes == null) {
                loadSkeletonControlModes();
            }
            return skeletonControlModes.getLine2();
        }
    }

    /**
     * Appends relativePath directly to the inner app directory with no separator added, so the
     * caller supplies any needed separator.
     */
    public String resolveCachePath(String relativePath) {
        return AppDirectories.getInstance().getAppInnerDir() + relativePath;
    }

    /**
     * Returns null if the asset cannot be read, and the next call then reads it again.
     */
    public List<QuadeVelFuncItem> getQuadeVelFuncItems() {
        if (quadeVelFuncItems == null) {
            loadQuadeVelFuncItems();
        }
        return quadeVelFuncItems;
    }

    /**
     * Same lazy load as getQuadeVelFuncItems, using the inpaint style asset.
     */
    public List<QuadeVelStyleItemList> getQuadeVelStyleItems() {
        if (quadeVelStyleItems == null) {
            loadQuadeVelStyleItems();
        }
        return quadeVelStyleItems;
    }

    /**
     * loadPresetPoses must have run first, since poses starts null. The copy lets callers change
     * the list without touching the cache.
     */
    public List<Pose> getPoses() {
        synchronized (poseLock) {
            return new ArrayList<>(poses);
        }
    }

    /**
     * Returns the first preset whose prompt equals promptName exactly. Returns null when no
     * presets are available or none match.
     */
    public QrCodePreset findQrCodePreset(String promptName) {
        List<QrCodePreset> qrCodePresets = getQrCodePresets();
        if (qrCodePresets == null || qrCodePresets.isEmpty()) {
            return null;
        }
        for (QrCodePreset qrCodePreset : qrCodePresets) {
            if (qrCodePreset.getPrompt().equals(promptName)) {
                return qrCodePreset;
            }
        }
        return null;
    }

    /**
     * The repository result is cached only when non-null, so a null result makes the next call ask
     * the repository again.
     */
    public List<QrCodePreset> getQrCodePresets() {
        if (qrCodePresets == null) {
            qrCodePresets = dreamRepository.getQrCodePresets();
        }
        return qrCodePresets;
    }

    /**
     * Never returns null: a missing repository and a null result both become a new empty list.
     */
    public List<RandomPromptArea> getRandomPromptAreas() {
        DreamConfigRepository repo = dreamRepository;
        if (repo == null) {
            return new ArrayList<>();
        }
        List<RandomPromptArea> areas = repo.getRandomPromptAreas();
        if (areas != null) {
            return areas;
        }

        return new ArrayList<>();
    }

    /**
     * Same null handling as getRandomPromptAreas, backed by the repository's getRandomPrompts.
     */
    public List<RandomPrompt> getRandomPrompts() {
        DreamConfigRepository repo = dreamRepository;
        if (repo == null) {
            return new ArrayList<>();
        }
        List<RandomPrompt> prompts = repo.getRandomPrompts();
        if (prompts != null) {
            return prompts;
        }
        return new ArrayList<>();
    }

    /**
     * Reads only the first action of the item's pre-action and maps each of its source ratio
     * strings to a ratio type code. The list is empty when the item, the pre-action or the
     * extension is null.
     */
    public List<Integer> getSupportedRatios(DreamStyleItem item) {
        List<Integer> supportedRatios = new ArrayList<>();
        if (item != null) {
            DreamPreAction preAction = getPreAction(item.preActionId);
            if (preAction != null) {
                // The pre-action must hold at least one action, because the first one is read
                // without a size check.
                DreamPreActionExtension preActionExtra = preAction.getActions().get(0).getExtend();
                if (preActionExtra != null) {
                    for (String ratio : preActionExtra.getSrcRatios()) {
                        supportedRatios.add(RatioHelper.preProcessRatioStr2RatioType(ratio));
                    }
                }
            }
        }
        return supportedRatios;
    }

    /**
     * Complement of getSupportedRatios: it starts from the codes that
     * RatioHelper.getRatioTypeCodeList puts into the list, then drops each code the pre-action
     * accepts.
     */
    public List<Integer> getUnsupportedRatios(DreamStyleItem item) {
        List<Integer> unSupportedRatios = new ArrayList<>();
        if (item != null) {
            DreamPreAction preAction = getPreAction(item.preActionId);
            if (preAction != null) {
                DreamPreActionExtension preActionExtra = preAction.getActions().get(0).getExtend();
                if (preActionExtra != null) {
                    RatioHelper.getRatioTypeCodeList(unSupportedRatios);
                    for (String ratio : preActionExtra.getSrcRatios()) {
                        // Integer.valueOf makes this remove(Object), which drops by value. For
                        // example, with codes [0, 2, 4, 5] and a source ratio mapping to 2, the
                        // result is [0, 4, 5], whereas remove(int) would have dropped the 4 at
                        // index 2.
                        unSupportedRatios.remove(Integer.valueOf(RatioHelper.preProcessRatioStr2RatioType(ratio)));
                    }
                }
            }
        }
        return unSupportedRatios;
    }

    /**
     * Can return null when the asset fails to parse.
     */
    public List<VipExpireDescriptionItem> getVipExpireList() {
        if (vipExpireDescriptions == null) {
            loadVipExpireDescriptions();
        }
        return vipExpireDescriptions;
    }

    public boolean isLockedVipStyle(String styleName) { //当前风格是否需要 Pro 权限

        // A style is locked only when its extra info marks it VIP and it is not the single style
        // stored as unlocked by the rate reward. A style without extra info is never locked.
        DreamStyleExtraInfo extraInfo = getStyleExtraInfo(styleName);
        if (extraInfo == null) {
            return false;
        }
        return extraInfo.isVip() && !UserPreferenceHelper.getUnlockStyleFromRateReward().equals(styleName);

    }



    /**
     * Same null handling as getRandomPromptAreas, but backed by the repository's
     * getRandomPromptAreasAlt.
     */
    public List<RandomPromptArea> getPromptAreaList() {
        DreamConfigRepository repo = dreamRepository;
        if (repo == null) {
            return new ArrayList<>();
        }
        List<RandomPromptArea> areas = repo.getRandomPromptAreasAlt();
        if (areas != null) {
            return areas;
        }
        return new ArrayList<>();
    }

    /**
     * Same null handling, backed by the repository's getPromptList.
     */
    public List<RandomPrompt> getPromptList() {
        DreamConfigRepository repo = dreamRepository;
        if (repo == null) {
            return new ArrayList<>();
        }
        List<RandomPrompt> prompts = repo.getPromptList();
        if (prompts != null) {
            return prompts;
        }
        return new ArrayList<>();
    }

    /**
     * True when findStyleByName finds no style under this name.
     */
    public boolean isStyleMissing(String styleName) {
        return findStyleItem(styleName) == null;
    }

    /**
     * Calls the callback synchronously, exactly once. It passes the first artwork whose template
     * id equals templateId, or null when the map is absent, the id is empty or nothing matches.
     * Categories are searched in the map's key order.
     */
    public void findArtworkByTemplateId(String templateId, ResultCallback<Artwork> callback) {
        Map<String, List<Artwork>> allArts = ArtworkViewModel2.getInstance().artworksByCategory.getValue();
        if (allArts == null || TextUtils.isEmpty(templateId)) {
            callback.accept(null);
            return;
        }
        for (String categoryName : allArts.keySet()) {
            List<Artwork> artworkList = allArts.get(categoryName);
            if (artworkList == null) {
                continue;
            }

            for (Artwork artwork : artworkList) {
                if (artwork == null || artwork.getTemplateId() == null) {
                    continue;
                }
                if (artwork.getTemplateId().equals(templateId)) {
                    callback.accept(artwork);
                    return;
                }
            }
        }
        callback.accept(null);
    }

    /**
     * The inverse of isStyleMissing, using the same lookup.
     */
    public boolean isStyleAvailable(String styleName) {

        return styleManager.findStyleByName(styleName) != null;
    }

    /**
     * Runs on ThreadUtils' background thread and parses the banner config again before the task
     * each time.
     */
    public void runInBackground(final Runnable runnable) {
        ThreadUtils.runOnBackground(() -> runAfterBannerLoad(runnable));
    }

    /**
     * A composed style is judged by its parent's stylesId. If the parent cannot be found, the
     * style is not usable.
     */
    public boolean isStyleItemUsable(DreamStyleItem styleItem, int pageType) {
        DreamStyleItem checked = styleItem;
        if (DreamStyleViewModel4.getInstance().isComposedStyle(styleItem)) {
            checked = DreamStyleViewModel4.getInstance().findComposedParent(styleItem);
        }
        if (checked == null) {
            return false;
        }
        // The style counts as usable only if its id is in the style manager's set for the given
        // page type.
        return styleManager.containsStyle(checked.stylesId, pageType);
    }

    public void loadStyleGroups(final ResultCallback<List<DreamStyleDispatch.StyleGroup>> callback, int pageType) {
        styleManager.requestStyleGroups(callback, pageType);
    }

    public boolean isStyleAllowed(String styleId, int pageType) {
        return styleManager.containsStyle(styleId, pageType);
    }

    /**
     * Only asks the repository to try loading its other config. Nothing cached in this class is
     * cleared.
     */
    public void clearDreamCache() {
        dreamRepository.tryLoadOtherConfig();
    }

    /**
     * The repository's loadConfig receives the callback.
     */
    public void registerDreamCallback(Runnable callback) {
        dreamRepository.loadConfig(callback);
    }

    /**
     * Reads an asset into a string and parses it with JsonUtils. Any failure, such as a missing
     * file or a parse error, is logged and returns null, so every caller has to handle null.
     */
    public <T> T loadAssetConfig(String fileName, TypeToken<T> typeToken) {
        try {
            InputStream is = AssetLoader.instance.openAsset(fileName);
            String json = FileUtils.readStreamAsString(is);
            return JsonUtils.fromJsonType(json, typeToken);
        } catch (Exception e) {
            Log.e("ConfigManager", "loadAssetConfig: ", e);
            return null;
        }
    }

    public DreamStyleItem getStyleItemByRequest(DreamStyleManager.StyleItemFilter filter, boolean allowFallback) {
        return styleManager.findStyle(filter, allowFallback);
    }

    /**
     * Same steps as loadAssetConfig but parses with JsonUtils2. The log tag and message are
     * identical, so failures from the two methods look alike in the log.
     */
    public <T> T loadAssetConfigDecoded(String file, TypeToken<T> type) {
        try {
            InputStream is = AssetLoader.instance.openAsset(file);
            String text = FileUtils.readStreamAsString(is);
            return JsonUtils2.JsonUtilsCompanion.fromJsonType(text, type);
        } catch (Exception e) {
            Log.e("ConfigManager", "loadAssetConfig: ", e);
            return null;
        }
    }

    public List<DreamStyleItem> getStyleItems(DreamStyleManager.StyleItemFilter filter, boolean shuffle) {
        return styleManager.filterStyles(filter, shuffle);
    }



    /**
     * Loads while the cache is empty, so if the file yields null or an empty list the next call
     * tries again. Returns a copy so callers cannot change the shared cache.
     */
    public List<Artwork> getInteriorDesignArtworks() {
        synchronized (artworks) {
            if (artworks.isEmpty()) {
                List<Artwork> loadedList = dreamRepository.loadArtworkFile("config/ArtTemplate/art_template_ai_interior_design.json");
                if (loadedList != null) {
                    artworks.addAll(loadedList);
                }
            }
            return new ArrayList<>(artworks);
        }
    }

    /**
     * Drops every function whose entrance is "chat" and keeps "aiCamera" only in the China region;
     * every other function passes. Calling equals on the literal means a null entrance is simply
     * kept.
     */
    public List<AILabFuncBean> getAiLabFuncs() {
        List<AILabFuncBean> funcs = styleManager.getAiLabFuncs();
        List<AILabFuncBean> result = new ArrayList<>();
        if (funcs == null) {
            return result;
        }
        for (AILabFuncBean func : funcs) {
            if ("chat".equals(func.getEntrance())) {
                continue;
            } else if ("aiCamera".equals(func.getEntrance())) {
                if (RegionUtils.isChinaRegion()) {
                    result.add(func);
                }
            } else {
                result.add(func);
            }
        }
        return result;
    }

    /**
     * Seven basic ratios, with the first argument counting 0 to 6 in list order. A new list is
     * built on each call.
     */
    public List<DreamCanvasItem> getBasicCanvasItems() {
        List<DreamCanvasItem> canvasItems = new ArrayList<>();
        canvasItems.add(new DreamCanvasItem(0, 0, "1:1"));
        canvasItems.add(new DreamCanvasItem(1, 1, "9:16"));
        canvasItems.add(new DreamCanvasItem(2, 2, "16:9"));
        canvasItems.add(new DreamCanvasItem(3, 4, "3:4"));
        canvasItems.add(new DreamCanvasItem(4, 3, "4:3"));
        canvasItems.add(new DreamCanvasItem(5, 5, "3:2"));
        canvasItems.add(new DreamCanvasItem(6, 6, "2:3"));
        return canvasItems;
    }

    /**
     * The loader checks for a cached set itself, so this calls it every time under cannyLock.
     */
    public List<ControlModeItem> getCannyControlModes() {
        synchronized (cannyLock) {
            loadCannyControlModes();
            return cannyControlModes.getAlbum();
        }
    }

    /**
     * Once non-null, the default pose is never reloaded. A failed parse leaves it null, so the
     * next call retries.
     */
    public void loadDefaultPose() {
        synchronized (defaultPoseLock) {
            if (defaultPose != null) return;
            defaultPose = loadAssetConfig("config/pose/default_pose.json", new TypeToken<DefaultPoseBean>() {
            });
        }
    }

    /**
     * Same pattern as the canny getter, using the depth asset and depthLock.
     */
    public List<ControlModeItem> getDepthControlModes() {
        synchronized (depthLock) {
            loadDepthControlModes();
            return depthControlModes.getAlbum();
        }
    }

    /**
     * Loads on the first call under doodleLock, then returns the album list from the cached set.
     */
    public List<ControlModeItem> getDoodleControlModes() {
        synchronized (doodleLock) {
            if (doodleControlModes == null) {
                loadDoodleControlModes();
            }
            return doodleControlModes.getAlbum();
        }
    }

    /**
     * Same as the doodle getter, using the lineart asset and lineartLock.
     */
    public List<ControlModeItem> getLineartControlModes() {
        synchronized (lineartLock) {
            if (lineartControlModes == null) {
                loadLineartControlModes();
            }
            return lineartControlModes.getAlbum();
        }
    }

    public List<ControlModeItem> getSkeletonControlModes() {
        synchronized (skeletonLock) {
            if (skeletonControlModes == null) {
                loadSkeletonControlModes();
            }
            return skeletonControlModes.getAlbum();
        }
    }

    /**
     * Same pattern as the canny getter, using the soft-edge asset and softEdgeLock.
     */
    public List<ControlModeItem> getSoftEdgeControlModes() {
        synchronized (softEdgeLock) {
            loadSoftEdgeControlModes();
            return softEdgeControlModes.getAlbum();
        }
    }

    private ControlModeItemSet softEdgeControlModes;

    /**
     * Reads a file from the file system rather than from assets. Empty contents or any exception,
     * which is logged, give null.
     */
    public <T> T loadLocalConfig(String filePath, TypeToken<T> typeToken) {
        try {
            String json = FileUtils.readFileToString(filePath);
            if (new File(filePath).exists()) {
                json = FileUtils.readFileToString(filePath);
            }
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            return JsonUtils.fromJsonType(json, typeToken);
        } catch (Exception e) {
            Log.e("ConfigManager", "loadLocalConfig: ", e);
            return null;
        }
    }

    /**
     * Loads once when empty. runInBackground also replaces this value on each call.
     */
    public BannerGroupV2 getBannerGroup() {
        if (bannerGroup == null) {
            loadBannerGroup();
        }
        return bannerGroup;
    }

    /**
     * Must run off the main thread. Sorts the shared cached list in place once, when it loads.
     */
    public List<BeforeAfterTemplate> getBeforeAfterTemplates() {
        // Throws when called on the main thread, before the lock is taken.
        Preconditions.throwIfOnMainThread();
        synchronized (beforeAfterLock) {
            if (beforeAfterTemplates == null) {
                // A failed parse yields an empty list, so this branch runs only once.
                loadBeforeAfterTemplates();
                if (ListUtils.isNotEmpty(beforeAfterTemplates)) {
                    Collections.sort(beforeAfterTemplates, BeforeAfterTemplate.comparator);
                }
            }
            return beforeAfterTemplates;
        }
    }

    /**
     * Never returns null, because the loader substitutes an empty list.
     */
    public List<CollectionTemplate> getCollageTemplates() {
        if (collageTemplates == null) {
            loadCollageTemplates();
        }
        return collageTemplates;
    }

    /**
     * The path is relative to config/pose/. An empty path returns null without reading. If parsing
     * fails, PoseBeanHelper gets whatever loadAssetConfig returned, which is then null.
     */
    public Pose getPoseByPath(String poseJsonPath) {
        if (TextUtils.isEmpty(poseJsonPath)) {
            return null;
        }
        PoseBean poseBean = loadAssetConfig("config/pose/" + poseJsonPath, new TypeToken<PoseBean>() {
        });
        return PoseBeanHelper.poseBean2Pose(poseBean);
    }

    /**
     * Builds a new Pose on every call from the cached default pose. default_pose.json must parse,
     * because its width, height and keypoints are read directly.
     */
    public Pose getDefaultPose() {
        loadDefaultPose();
        synchronized (defaultPoseLock) {
            Pose pose = new Pose();
            Skeleton skeleton = new Skeleton();
            skeleton.setPortW(defaultPose.width);
            skeleton.setPortH(defaultPose.height);
            // The array is sized by the point count of a fresh Skeleton, not by the keypoint
            // count. Keypoints must not outnumber it, and any slots left over stay null.
            Point[] pointsList = new Point[skeleton.getPoints().length];
            // 关键点坐标归一化到 [-1, 1]
            for (int i = 0; i < defaultPose.keypoints.length; i++) {
                Point point = new Point();
                float x = defaultPose.keypoints[i][0];
                float y = defaultPose.keypoints[i][1];
                // For example, with width 512 an x of 128 gives 128 / 512 * 2 - 1 = -0.5, an x of
                // 0 gives -1 and an x of 512 gives 1.
                point.set(x / defaultPose.width * 2 - 1, y / defaultPose.height * 2 - 1);
                pointsList[i] = point;
            }
            skeleton.setPoints(pointsList);
            pose.addSkeleton(skeleton);
            return pose;
        }

    }

    /**
     * Same entries as getWallpaperCanvasItems, except that "16:9" now comes before "4:3", each
     * keeping its own second argument.
     */
    public List<DreamCanvasItem> getWallpaperCanvasItemsAlt() {
        List<DreamCanvasItem> canvasItems = new ArrayList<>();
        canvasItems.add(new DreamCanvasItem(0, 4, "3:4"));
        canvasItems.add(new DreamCanvasItem(1, 0, "1:1"));
        canvasItems.add(new DreamCanvasItem(2, 1, "9:16"));
        canvasItems.add(new DreamCanvasItem(3, 2, "16:9"));
        canvasItems.add(new DreamCanvasItem(4, 3, "4:3"));
        canvasItems.add(new DreamCanvasItem(5, 5, "3:2"));
        canvasItems.add(new DreamCanvasItem(6, 6, "2:3"));
        canvasItems.add(new DreamCanvasItem(7, 11, "4:5"));
        canvasItems.add(new DreamCanvasItem(8, 12, "5:4"));
        canvasItems.add(new DreamCanvasItem(9, 13, App.context.getString(R.string.canvas_message_wallpaper)));
        return canvasItems;
    }

    /**
     * Reads the preset index once, then loads each entry's own pose file and applies the same
     * normalization as getDefaultPose. Each pose holds one skeleton, in index order.
     */
    public void loadPresetPoses() {
        synchronized (poseLock) {
            if (poses != null) return;
            List<PresetPoseConfigBean> presetPoseBeans = loadAssetConfig("config/skeleton_editor_skeleton_preset.json", new TypeToken<List<PresetPoseConfigBean>>() {
            });
            poses = new ArrayList<>();

            for (PresetPoseConfigBean presetPoseBean : presetPoseBeans) {
                DefaultPoseBean defaultPoseBean = loadAssetConfig(presetPoseBean.getJsonPath(), new TypeToken<DefaultPoseBean>() {
                });

                Pose pose = new Pose();
                Skeleton skeleton = new Skeleton();
                skeleton.setPortW(defaultPoseBean.width);
                skeleton.setPortH(defaultPoseBean.height);
                Point[] pointsList = new Point[skeleton.getPoints().length];
                for (int i = 0; i < defaultPoseBean.keypoints.length; i++) {
                    Point point = new Point();
                    float x = defaultPoseBean.keypoints[i][0];
                    float y = defaultPoseBean.keypoints[i][1];
                    point.set(x / defaultPoseBean.width * 2 - 1, y / defaultPoseBean.height * 2 - 1);
                    pointsList[i] = point;
                }
                skeleton.setPoints(pointsList);
                pose.addSkeleton(skeleton);
                poses.add(pose);
            }
        }
    }



    /**
     * Returns the shared repository that was created in the constructor.
     */
    public DreamConfigRepository getDreamRepository() {
        return dreamRepository;
    }

    /**
     * The callback gets null both when the request fails and
     * when the response body is empty.
     */
    public void fetchConfigFromUrl(String url, final ProgressCallback<String> callback) {
        HttpHelper2.getAsString(url, new HttpHelper2.ResultCallback<String>() {
            @Override
            public void onFailure2(ResponseBase2 responseBase2) {
                // Both failure paths log the url under the ConfigManager tag before reporting
                // null.
                Log.e("ConfigManager", "onFailure: url: " + url);
                callback.onResult(null);
            }

            @Override
            public void onSuccess(String response) {
                if (TextUtils.isEmpty(response)) {
                    Log.e("ConfigManager", "onResponse: empty, url: " + url);
                    callback.onResult(null);
                    return;
                }
                callback.onResult(response);
            }
        });
    }

    public DreamStyleItem findStyleItemByArtwork(Artwork artwork) {
        // The style manager's getColorStyle resolves the style from the artwork.
        return styleManager.getColorStyle(artwork);
    }

    public DreamPostAction getPostAction(String postActionId) {
        return styleManager.findPostAction(postActionId);
    }

    public DreamPreAction getPreAction(String preActionId) {
        return styleManager.findPreAction(preActionId);
    }

    /**
     * Locked for this user only when isLockedVipStyle holds and the user info says the user is not
     * VIP.
     */
    public boolean isVipStyleLocked(String styleName) {
        return isLockedVipStyle(styleName) && !UserInfoManager.getInstance().isVip();
    }


}
