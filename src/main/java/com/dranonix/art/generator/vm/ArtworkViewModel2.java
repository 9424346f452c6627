/*
 * Holds the artwork catalogue as LiveData and answers lookups against whatever values are current.
 * The catalogue includes artworks by category, groups, topics, template artworks, prompt styles,
 * banners, festival data, update flags and checked ids. Most lookups return null until dataLoaded
 * is true, then scan their list or map in order and return the first match. addSearchHistory
 * appends an id to checkedArtworkIds and writes a copy as JSON on a background thread. Once the
 * write succeeds, it raises checkedSavedEvent on the main thread. getInstance shares one provider
 * over the application context, so every caller gets the same instance.
 */
package com.dranonix.art.generator.vm;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import app.livedata.DistinctLiveData;
import app.livedata.EventLiveData;
import app.files.FileUtils;
import app.files.JsonUtils;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.bean.artwork.Artwork;
import com.dranonix.art.generator.bean.artwork.ArtworkAiFilter;
import com.dranonix.art.generator.bean.artwork.ArtworkGroup;
import com.dranonix.art.generator.bean.artwork.ArtworkGroup.Group;
import com.dranonix.art.generator.bean.artwork.ArtworkHomeBanner;
import com.dranonix.art.generator.bean.artwork.ArtworkHot;
import com.dranonix.art.generator.bean.artwork.ArtworkKeywordCache;
import com.dranonix.art.generator.bean.artwork.ArtworkRecommend;
import com.dranonix.art.generator.bean.artwork.ArtworkTopic;
import com.dranonix.art.generator.bean.artwork.ArtworkUpdate;
import com.dranonix.art.generator.bean.camera.DimenCameraBean;
import com.dranonix.art.generator.bean.festival.FestivalMainBannerItem;
import com.dranonix.art.generator.bean.festival.FestivalTemplateGroup;
import com.dranonix.art.generator.bean.inpaintedit.InpaintPromptStyleItem;
import com.dranonix.art.generator.bean.xmasartwork.XmasTemplateJsonGroup;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.manager.ConfigManager2;
import com.dranonix.art.generator.utils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ArtworkViewModel2 extends ViewModel {

    /**
     * Created once by getInstance and kept for the life of the process. The cast requires
     * App.appContext to implement ViewModelStoreOwner, or the first call throws
     * ClassCastException.
     */
    private static ViewModelProvider viewModelProvider;

    /** 标识已经加载了列表数据 */
    public final DistinctLiveData<Boolean> dataLoaded = new DistinctLiveData<>(false);

    /** 所有可用的作品列表 */
    public final MutableLiveData<List<Artwork>> artworks = new MutableLiveData<>();

    /** 作品分组数据 */
    public final MutableLiveData<ArtworkGroup> artworkGroup = new MutableLiveData<>();

    /** 首页 Banner 数据 */
    public final MutableLiveData<List<ArtworkHomeBanner>> homeBanners = new MutableLiveData<>();

    public final MutableLiveData<List<FestivalMainBannerItem>> festivalBanners = new MutableLiveData<>();
    public final MutableLiveData<List<FestivalTemplateGroup>> festivalTemplateGroups = new MutableLiveData<>();

    public final MutableLiveData<List<FestivalMainBannerItem>> secondFestivalBanners = new MutableLiveData<>();
    public final MutableLiveData<List<FestivalTemplateGroup>> secondFestivalTemplateGroups = new MutableLiveData<>();

    public final MutableLiveData<List<FestivalMainBannerItem>> thirdFestivalBanners = new MutableLiveData<>();
    public final MutableLiveData<List<FestivalTemplateGroup>> thirdFestivalTemplateGroups = new MutableLiveData<>();

    public final MutableLiveData<List<DimenCameraBean>> dimenCameraBeans = new MutableLiveData<>();

    /** 所有作品按分类分组的集合 */
    public final MutableLiveData<Map<String, List<Artwork>>> categorizedArtworks = new MutableLiveData<>();

    /** 所有作品的专题数据 */
    public final MutableLiveData<List<ArtworkTopic>> artworkTopics = new MutableLiveData<>();

    public final MutableLiveData<ArtworkUpdate> artworkUpdate = new MutableLiveData<>();

    /**
     * Map searched by findArtworkByTemplateId, findArtworkByCreativeTemplateId and
     * findCategoryOfArtwork. No method here reads categorizedArtworks.
     */
    public final MutableLiveData<Map<String, List<Artwork>>> artworksByCategory = new MutableLiveData<>();

    /**
     * Starts as an empty mutable list that addSearchHistory changes in place without setValue, so
     * observers are not told of an add. checkedSavedEvent reports the saved result instead.
     */
    public final DistinctLiveData<List<String>> checkedArtworkIds = new DistinctLiveData<>(new ArrayList<>());

    /** 所有 prompt 样式按分类分组的集合 */
    public final MutableLiveData<Map<String, List<InpaintPromptStyleItem>>> promptStylesByCategory = new MutableLiveData<>();

    /**
     * Neither findStyleCategory nor findPromptStyleById searches this map; both read only
     * promptStylesByCategory.
     */
    public final MutableLiveData<Map<String, List<InpaintPromptStyleItem>>> extraPromptStylesByCategory = new MutableLiveData<>();

    /** Xmas 作品模板数据 */
    public final MutableLiveData<List<XmasTemplateJsonGroup>> xmasTemplateGroups = new MutableLiveData<>();

    /** 已选记录保存成功后通知 */
    public final EventLiveData<Boolean> checkedSavedEvent = new EventLiveData<>();
    public final EventLiveData<Boolean> notifyEvent = new EventLiveData<>();

    /**
     * Filled by getAiFilters on the first read that finds it empty. If the repository returns an
     * empty list, every later call asks the repository again.
     */
    private final List<ArtworkAiFilter> aiFilterCache = new ArrayList<>();

    /**
     * Not synchronized; the provider is built on the first call. Later calls return the instance
     * held by the application's store.
     */
    public static ArtworkViewModel2 getInstance() {
        if (viewModelProvider == null) {
            viewModelProvider = new ViewModelProvider((ViewModelStoreOwner) App.appContext);
        }
        return viewModelProvider.get(ArtworkViewModel2.class);
    }

    private void notifyCheckedChanged() {
        checkedSavedEvent.setValue(true);
    }

    /**
     * Runs on a background thread and writes the JSON under the app's files directory at
     * config/artwork_checked_v2.json. A failed write returns with no event. On success,
     * notifyCheckedChanged calls setValue, so it is posted to the main thread rather than run
     * here.
     */
    private void saveCheckedArtworks(List checkedArtworks) {
        String path =
                App.appContext.getFilesDir().toString()
                        + File.separator
                        + "config/artwork_checked_v2.json";
        boolean saveSuccess = FileUtils.writeStringToFile(JsonUtils.toJson(checkedArtworks), path);
        if (!saveSuccess) {
            return;
        }
        ThreadUtils.postToMainThread(this::notifyCheckedChanged);
    }

    /**
     * Scans groups in list order and each group's artworks in order, returning the first artwork
     * whose template id equals templateID. A null group list or empty id gives null, and groups
     * with a null artwork list are skipped. A null artwork inside a list would throw at
     * getTemplateId.
     */
    private Artwork findArtworkInGroups(String templateID, List<Group> groups) {
        if (groups == null) {
            return null;
        }

        if (TextUtils.isEmpty(templateID)) {
            return null;
        }

        Artwork targetArtwork = null;
        for (Group group : groups) {
            if (group.getArtworks() == null) {
                continue;
            }

            for (Artwork artwork : group.getArtworks()) {
                if (Objects.equals(templateID, artwork.getTemplateId())) {
                    targetArtwork = artwork;
                    break;
                }
            }

            if (targetArtwork != null) {
                break;
            }
        }
        return targetArtwork;
    }

    public final MutableLiveData<List<ArtworkRecommend>> recommends = new MutableLiveData<>();
    public final MutableLiveData<ArtworkKeywordCache> keywordCache = new MutableLiveData<>();
    public final MutableLiveData<List<ArtworkHot>> hotArtworks = new MutableLiveData<>();
    public final MutableLiveData<List<Artwork>> templateArtworks = new MutableLiveData<>();
    /**
     * Ignores an empty item and any id already in the list. The contains check keeps the saved
     * list free of duplicates.
     */
    public void addSearchHistory(String strItem) {
        if (TextUtils.isEmpty(strItem)) {
            return;
        }
        List checkedArtworks = checkedArtworkIds.getValue();
        if (checkedArtworks.contains(strItem)) {
            return;
        }
        // Changes the list held by checkedArtworkIds directly, so readers of getValue see the new
        // id at once.
        checkedArtworks.add(strItem);
        // A copy of the list is serialized off the main thread, so a later add does not touch it
        // while it is being written.
        List snapshot = new ArrayList(checkedArtworks);
        ThreadUtils.runOnBackground(() -> this.saveCheckedArtworks(snapshot));
    }

    /**
     * Returns a new list each time, so a caller adding to or removing from it leaves aiFilterCache
     * unchanged.
     */
    public List<ArtworkAiFilter> getAiFilters() {
        if (aiFilterCache.isEmpty()) {
            aiFilterCache.addAll(ConfigManager2.getInstance().getDreamRepository().getAiFilters());
        }
        return new ArrayList<>(aiFilterCache);
    }

    /**
     * Searches every category's artworks only after loading has finished; before that it returns null. A
     * null templateID throws here, unlike findArtworkByCreativeTemplateId, which returns null for
     * empty ids.
     */
    public Artwork findArtworkByTemplateId(String templateID) {
        if (Boolean.TRUE.equals(dataLoaded.getValue())) {
            Map<String, List<Artwork>> allArtworksMap = artworksByCategory.getValue();
            if (allArtworksMap == null) {
                return null;
            }
            // Categories are visited in the map's iteration order. If one template id appears
            // under two categories, the category reached first supplies the result.
            Iterator result = allArtworksMap.keySet().iterator();
            while (result.hasNext()) {
                String category = (String) result.next();
                List<Artwork> artworks = allArtworksMap.get(category);

                if (artworks == null) {
                    continue;
                }

                for (Artwork artwork : artworks) {
                    if (artwork == null) {
                        continue;
                    }
                    if (templateID.equals(artwork.getTemplateId())) {
                        return artwork;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same scan as findArtworkByTemplateId but matched on the creative template id. An empty or
     * null id returns null before the loaded check.
     */
    public Artwork findArtworkByCreativeTemplateId(String templateID) {
        if (TextUtils.isEmpty(templateID)) {
            return null;
        }

        if (Boolean.TRUE.equals(dataLoaded.getValue())) {
            Map<String, List<Artwork>> allArtworksMap = artworksByCategory.getValue();
            if (allArtworksMap == null) {
                return null;
            }
            Iterator result = allArtworksMap.keySet().iterator();
            while (result.hasNext()) {
                String category = (String) result.next();
                List<Artwork> artworks = allArtworksMap.get(category);

                if (artworks == null) {
                    continue;
                }

                for (Artwork artwork : artworks) {
                    if (artwork == null) {
                        continue;
                    }
                    if (templateID.equals(artwork.getCreativeTemplateId())) {
                        return artwork;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns a fresh copy, empty when no banners have been set. Changes to the copy do not reach
     * homeBanners.
     */
    public List<ArtworkHomeBanner> getHomeBanners() {
        List result = new ArrayList();
        List<ArtworkHomeBanner> topics = homeBanners.getValue();
        if (topics != null) {
            result.addAll(topics);
        }
        return result;
    }

    /**
     * Goes to the repository on every call and reads getAiFilterOptionsList. It bypasses
     * aiFilterCache, which getAiFilters fills from getAiFilters.
     */
    public List<ArtworkAiFilter> loadAiFilters() {
        return ConfigManager2.getInstance().getDreamRepository().getAiFilterOptionsList();
    }

    /**
     * Returns the first topic whose template id list contains the artwork's template id. Null
     * topics and topics without an id list are skipped. A null artwork throws once a topic with a
     * list is reached.
     */
    public ArtworkTopic findTopicOfArtwork(Artwork artwork) {
        if (Boolean.TRUE.equals(dataLoaded.getValue())) {
            List<ArtworkTopic> topics = artworkTopics.getValue();
            if (topics == null) {
                return null;
            }
            Iterator result = topics.iterator();
            while (result.hasNext()) {
                ArtworkTopic topic = (ArtworkTopic) result.next();

                if (topic == null) {
                    continue;
                }

                List<String> templateIDs = topic.getTemplateIds();
                if (templateIDs == null) {
                    continue;
                }

                if (templateIDs.contains(artwork.getTemplateId())) {
                    return topic;
                }
            }
        }
        return null;
    }

    /**
     * Matches on the topic id, taking the first hit in list order. A null topicID throws at equals
     * once a non-null topic is reached.
     */
    public ArtworkTopic findTopicById(String topicID) {
        if (Boolean.TRUE.equals(dataLoaded.getValue())) {
            List<ArtworkTopic> topics = artworkTopics.getValue();
            if (topics == null) {
                return null;
            }
            Iterator result = topics.iterator();
            while (result.hasNext()) {
                ArtworkTopic topic = (ArtworkTopic) result.next();
                if (topic == null) {
                    continue;
                }

                if (topicID.equals(topic.getTopicId())) {
                    return topic;
                }
            }
        }
        return null;
    }

    /**
     * Searches the flat templateArtworks list rather than the category map, and returns the first
     * artwork whose template id equals templateId.
     */
    public Artwork findTemplateArtwork(String templateId) {
        if (Boolean.TRUE.equals(dataLoaded.getValue())) {
            if (templateArtworks.getValue() == null) {
                return null;
            }

            Iterator result = templateArtworks.getValue().iterator();
            while (result.hasNext()) {
                Artwork artwork = (Artwork) result.next();
                if (artwork == null) {
                    continue;
                }

                if (templateId.equals(artwork.getTemplateId())) {
                    return artwork;
                }
            }
        }
        return null;
    }

    /**
     * Returns the group's own imgToImg list when present, not a copy, so changes by the caller
     * reach the stored ArtworkGroup. Otherwise it returns a new empty list.
     */
    public List<Group> getImgToImgGroups() {
        ArtworkGroup groupItem = artworkGroup.getValue();

        List<Group> groups;
        if (groupItem == null) {
            groups = new ArrayList<>();
        } else {
            groups = groupItem.imgToImg != null ? groupItem.imgToImg : new ArrayList<>();
        }
        return groups;
    }

    /**
     * Returns the key of the first category holding a style with the same identifier, or null when
     * the input is null, data is not loaded or nothing matches. A null identifier on the input
     * throws at equals.
     */
    public String findStyleCategory(InpaintPromptStyleItem inpaintPromptStyle) {
        if (inpaintPromptStyle == null) {
            return null;
        }

        if (!Boolean.TRUE.equals(dataLoaded.getValue())) {
            return null;
        }

        Map<String, List<InpaintPromptStyleItem>> categorizedMap = promptStylesByCategory.getValue();
        if (categorizedMap == null) {
            return null;
        }
        Iterator result = categorizedMap.keySet().iterator();
        while (result.hasNext()) {
            String category = (String) result.next();
            List<InpaintPromptStyleItem> promptStyleItems = categorizedMap.get(category);
            if (promptStyleItems == null) {
                continue;
            }

            for (InpaintPromptStyleItem promptStyleItem : promptStyleItems) {
                if (promptStyleItem == null) {
                    continue;
                }
                if (inpaintPromptStyle
                        .getIdentifier()
                        .equals(promptStyleItem.getIdentifier())) {
                    return category;
                }
            }
        }
        return null;
    }

    /**
     * Searches the same map as findStyleCategory but returns the matching style item itself. A
     * null identifier throws once a non-null item is reached.
     */
    public InpaintPromptStyleItem findPromptStyleById(String identifier) {
        if (Boolean.TRUE.equals(dataLoaded.getValue())) {
            Map<String, List<InpaintPromptStyleItem>> categorizedMap = promptStylesByCategory.getValue();

            if (categorizedMap == null) {
                return null;
            }

            Iterator result = categorizedMap.keySet().iterator();
            while (result.hasNext()) {
                String category = (String) result.next();
                List<InpaintPromptStyleItem> promptStyleItems = categorizedMap.get(category);

                if (promptStyleItems == null) {
                    continue;
                }

                for (InpaintPromptStyleItem promptStyleItem : promptStyleItems) {
                    if (promptStyleItem == null) {
                        continue;
                    }

                    if (identifier.equals(promptStyleItem.getIdentifier())) {
                        return promptStyleItem;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Unlike the other lookups this does not wait for dataLoaded. Null items in a list would throw.
     */
    public String findCategoryOfArtwork(Artwork artwork) {
        Map<String, List<Artwork>> allMap = artworksByCategory.getValue();
        if (allMap == null) {
            return null;
        }
        Iterator result = allMap.keySet().iterator();
        while (result.hasNext()) {
            String category = (String) result.next();
            List<Artwork> artworks = allMap.get(category);
            if (artworks == null) {
                continue;
            }
            for (Artwork item : artworks) {
                // Objects.equals lets two null template ids match, so an artwork without a
                // template id maps to the first category containing another such artwork.
                if (Objects.equals(item.getTemplateId(), artwork.getTemplateId())) {
                    return category;
                }
            }
        }
        return null;
    }

    /**
     * Maps three known keys to their labels. Any other key, including null, falls back to the
     * text-art label.
     */
    public String getLineartCategoryName(String key) {
        if ("LINEART_3D".equals(key)) {
            return App.appContext.getString(R.string.LINEART_CATEGORY_3D);
        } else if ("LINEART_COLOR".equals(key)) {
            return App.appContext.getString(R.string.LINEART_CATEGORY_COLOR);
        } else if ("LINEART_OP".equals(key)) {
            return App.appContext.getString(R.string.LINEART_CATEGORY_OP);
        }
        return App.appContext.getString(R.string.LINEART_CATEGORY_TEXTART);
    }

    public List<Group> getTextToImgGroups() {
        ArtworkGroup groupItem = artworkGroup.getValue();

        List<Group> groups;
        if (groupItem == null) {
            groups = new ArrayList<>();
        } else {
            groups = groupItem.textToImg != null ? groupItem.textToImg : new ArrayList<>();
        }
        return groups;
    }

    /**
     * True when any non-null update content carries this id. A null update or content list gives
     * false. A null templateId throws once a non-null content is reached.
     */
    public boolean hasUpdateContent(String templateId) {
        ArtworkUpdate update = artworkUpdate.getValue();
        if (update == null || update.contents == null) {
            return false;
        }

        for (ArtworkUpdate.Content content : update.contents) {
            if (content == null) {
                continue;
            }

            if (templateId.equals(content.id)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks only the image-to-image groups. An artwork present only in the text-to-image groups
     * gives false.
     */
    public boolean hasArtworkInGroups(String templateID) {
        return findArtworkInGroups(templateID, getImgToImgGroups()) != null;
    }
}
