/*
 * Loads the app's style, artwork, prompt, banner and other configs, taking each from the local
 * copy that source() returns and falling back to the bundled assets copy only when the local one
 * gives null. loadConfig runs at startup on the IO dispatcher: it refreshes local files from
 * assets when the bundled version is newer, waits up to 2500 ms for server configs, updates the
 * detect-model flag, builds the style maps, and then runs the caller's runnable on the main
 * thread. tryLoadOtherConfig later does the artwork, AI lab and error-tip work in the same way.
 * Filtering and grouping run off the main thread, and each result set goes to a main-thread
 * handler through withContext(Dispatchers.Main). The companion's Jackson helpers read and write
 * the JSON files these loads rely on.
 */
package com.dranonix.art.generator.repository.dreamConfig

import android.text.TextUtils
import android.util.Log
import com.dranonix.art.generator.App
import com.dranonix.art.generator.bean.RandomPrompt
import com.dranonix.art.generator.bean.RandomPromptArea
import com.dranonix.art.generator.bean.ServerErrorTipConfig
import com.dranonix.art.generator.bean.aiPhoto.AiProfileStyle
import com.dranonix.art.generator.bean.artwork.Artwork
import com.dranonix.art.generator.bean.artwork.ArtworkAiFilter
import com.dranonix.art.generator.bean.artwork.ArtworkGroup
import com.dranonix.art.generator.bean.artwork.ArtworkHomeBanner
import com.dranonix.art.generator.bean.artwork.ArtworkHot
import com.dranonix.art.generator.bean.artwork.ArtworkKeywordCache
import com.dranonix.art.generator.bean.artwork.ArtworkRecommend
import com.dranonix.art.generator.bean.artwork.ArtworkSort
import com.dranonix.art.generator.bean.artwork.ArtworkTopic
import com.dranonix.art.generator.bean.artwork.ArtworkUpdate
import com.dranonix.art.generator.bean.camera.DimenCameraBean
import com.dranonix.art.generator.bean.config.ailab.AILabFuncBean
import com.dranonix.art.generator.bean.config.dream.DreamPostAction
import com.dranonix.art.generator.bean.config.dream.DreamPreAction
import com.dranonix.art.generator.bean.config.dream.DreamStyleDispatch
import com.dranonix.art.generator.bean.config.dream.DreamStyleDisplay
import com.dranonix.art.generator.bean.config.dream.DreamStyleExtraInfo
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.bean.config.dream.DreamStyleKeywordMode
import com.dranonix.art.generator.bean.festival.FestivalTemplateGroup
import com.dranonix.art.generator.bean.festival.christmas.XmasMainBannerItem
import com.dranonix.art.generator.bean.festival.newyear.NewYearMainBannerItem
import com.dranonix.art.generator.bean.festival.springfestival.SpringFestivalMainBannerItem
import com.dranonix.art.generator.bean.inpaintedit.InpaintPromptStyleItem
import com.dranonix.art.generator.bean.qrcode.QrCodePreset
import com.dranonix.art.generator.bean.search.AnimeAssistWord
import com.dranonix.art.generator.bean.xmasartwork.XmasTemplateJsonGroup
import com.dranonix.art.generator.helper.SharedStringHolder
import com.dranonix.art.generator.utils.RandomUtils
import com.dranonix.art.generator.utils.NullSafeInvoker
import com.dranonix.art.generator.utils.WithTimeOut
import com.dranonix.art.generator.vm.ShareDetectModelViewModel
import com.dranonix.art.generator.utils.ConfigUtils
import com.dranonix.art.generator.utils.RegionUtils
import com.dranonix.art.generator.manager.ConfigManager
import com.dranonix.art.generator.manager.ConfigManager2
import app.notice.XlStopNotifier
import app.files.JsonUtils
import app.files.KvStore
import app.files.FileUtils
import app.ads3.AdConfigManager
import app.storage.FileChecker
import java.io.File
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds three config sources that create() builds together. This class reads localConfig and
 * assetsConfig directly and exposes all three through getters. Instances come only from create(),
 * since the constructor is private.
 */
class DreamConfigRepository private constructor(
    private val localConfig: DreamConfigRepositoryImpl,
    private val assetsConfig: AssetsDreamConfig,
    private val networkConfig: NetworkDreamConfig,
) {
    // Styles with one of these pre-actions are only kept when ShareDetectModelViewModel reports ready
    private val blockedStyleIds = listOf(
        "chinese_calligraphy_imgToImg_cutout_replace",
        "hongkong_comic_imgToImg_cutout_replace",
    )
    companion object {
        // One mapper is shared by every load and save. Unknown JSON properties are ignored rather
        // than failing, so config files with extra fields still parse.
        private val mapper = com.fasterxml.jackson.databind.ObjectMapper()
            .configure(com.fasterxml.jackson.databind.DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

        /** Where a config path ("config/...") lives once downloaded or copied: below the app's files. */
        @JvmStatic
        fun fullPath(path: String): String = File(App.appContext.filesDir, path).absolutePath

        /** The text of a config: an absolute path is a file, anything else an asset; "" when there is none. */
        @JvmStatic
        fun readConfig(path: String): String {
            // Only IOException is caught and turned into ""; other exceptions from reading reach
            // the caller.
            return try {
                // A leading "/" selects the file branch. A path that is not a regular file, such
                // as a missing path or a directory, reads as "" without throwing.
                if (path.startsWith("/")) {
                    File(path).takeIf { it.isFile }?.readText() ?: ""
                } else {
                    // Relative paths are opened from the assets. A missing asset throws
                    // IOException, which becomes "".
                    App.appContext.assets.open(path).bufferedReader().use { it.readText() }
                }
            } catch (e: java.io.IOException) {
                ""
            }
        }

        // Turns JSON text into the type the token describes, so generic lists and maps keep their
        // element types.
        private fun <T> parse(text: String?, type: typetoken.TypeToken<T>): T? {
            // Empty text from readConfig means there is no config, so it maps to null instead of a
            // parse error.
            if (text.isNullOrEmpty()) return null
            return try {
                mapper.readValue(text, mapper.typeFactory.constructType(type.type))
            } catch (e: java.io.IOException) {
                null
            }
        }

        /** A downloaded config below the files dir; null when missing or unreadable. */
        @JvmStatic
        fun <T> load(path: String, type: typetoken.TypeToken<T>): T? = parse(readConfig(fullPath(path)), type)

        /** A bundled config (asset). The app ships its bundled configs: a missing one reads as null. */
        @JvmStatic
        fun <T> loadConfig(path: String?, type: typetoken.TypeToken<T>): T = loadConfig(path, type, true)

        /** fromAssets false reads path as a file path. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T> loadConfig(path: String?, type: typetoken.TypeToken<T>, fromAssets: Boolean): T {
            // A null or empty path returns null through an unchecked cast, so callers must treat
            // the result as possibly null even when T is non-null.
            if (path.isNullOrEmpty()) return null as T
            // With fromAssets false the path is made absolute, so readConfig always takes the file
            // branch, even for a relative path.
            return parse(readConfig(if (fromAssets) path else File(path).absolutePath), type) as T
        }

        @JvmStatic
        fun <T> loadJson(path: String, type: typetoken.TypeToken<T>): T = loadConfig(path, type)

        // Null entries inside the parsed list are dropped. A missing config still gives null
        // rather than an empty list.
        @JvmStatic
        fun <T> loadList(path: String, type: typetoken.TypeToken<List<T?>?>): List<T>? = loadConfig<List<T?>?>(path, type)?.filterNotNull()

        /** Writes a config as JSON below the files dir. */
        @JvmStatic
        fun save(value: Any?, path: String): Boolean {
            // Missing parent folders are created first, so a first write into "config/..."
            // succeeds. IO and serialization errors return false instead of throwing.
            return try {
                val file = File(fullPath(path))
                file.parentFile?.mkdirs()
                file.writeText(mapper.writeValueAsString(value))
                true
            } catch (e: java.io.IOException) {
                false
            }
        }

        @JvmStatic
        fun saveJsonConfig(value: Any?, path: String): Boolean = save(value, path)

        // The network config is built around the same local config instance, so both share one
        // local store.
        fun create(): DreamConfigRepository {
            val localConfig = DreamConfigRepositoryImpl()
            val assetsConfig = AssetsDreamConfig()
            val networkConfig = NetworkDreamConfig(localConfig)
            return DreamConfigRepository(localConfig, assetsConfig, networkConfig)
        }
    }

    /**
     * Always returns the local config. Every getter below that falls back to assets does so only
     * when this source gives null, not when it gives an empty list.
     */
    private fun source(): DreamConfigSource {
        return localConfig
    }

    private fun getStyleItems(): List<DreamStyleItem> {
        return source().dreamStyleItems() ?: assetsConfig.dreamStyleItems()
    }

    private fun getPreviewStyleItems(): List<DreamStyleItem>? {
        return source().dreamStyleOptions() ?: assetsConfig.dreamStyleOptions()
    }

    private fun getHomeBanners(): List<ArtworkHomeBanner>? {
        return source().artworkHomeBanners() ?: assetsConfig.artworkHomeBanners()
    }

    private fun getStyleDispatch(): DreamStyleDispatch? {
        return getActiveStyleDispatch() ?: assetsConfig.dreamStyleDispatch()
    }

    /**
     * Read from the assets only, with no local override.
     */
    private fun getDefaultStyleItems(): List<DreamStyleItem> {
        return assetsConfig.get_colorThemeStyles()
    }

    /**
     * When SharedStringHolder holds a non-empty path to an existing file, the custom dispatch is
     * loaded from localConfig instead of the regular one. If that custom load gives null,
     * getStyleDispatch falls back to the assets copy, not to the regular local dispatch.
     */
    private fun getActiveStyleDispatch(): DreamStyleDispatch? {
        return if (!TextUtils.isEmpty(SharedStringHolder.getInstance().text)
            && FileChecker.fileExists(SharedStringHolder.getInstance().text)
        ) {
            localConfig.loadCustomStyleDispatch()
        } else {
            source().dreamStyleDispatch()
        }
    }

    private fun getStyleDisplay(): DreamStyleDisplay? {
        return source().dreamStyleDisplay() ?: assetsConfig.dreamStyleDisplay()
    }

    private fun getKeywordModes(): List<DreamStyleKeywordMode> {
        return source().dreamStyleKeywordModes() ?: assetsConfig.dreamStyleKeywordModes()
    }

    private fun getFestivalTemplateGroups(): List<FestivalTemplateGroup> {
        return source().festivalTemplateGroups() ?: assetsConfig.festivalTemplateGroups()
    }

    private fun getCameraDimens(): List<DimenCameraBean> {
        return source().dimenCameras() ?: assetsConfig.dimenCameras()
    }

    private fun getInpaintPromptStyles(): Map<String, List<InpaintPromptStyleItem>>? {
        return source().inpaintPromptStyles() ?: assetsConfig.inpaintPromptStyles()
    }

    private fun getInpaintPromptGroups(): Map<String, List<InpaintPromptStyleItem>>? {
        return source().inpaintPromptStyleMap() ?: assetsConfig.inpaintPromptStyleMap()
    }

    private fun getPreActions(): List<DreamPreAction> {
        return source().dreamPreActions() ?: assetsConfig.dreamPreActions()
    }

    private fun getPostActions(): List<DreamPostAction> {
        return source().dreamPostActions() ?: assetsConfig.dreamPostActions()
    }

    private fun getStyleIds(): List<String>? {
        return source().promptTags() ?: assetsConfig.promptTags()
    }

    private fun getSecondaryStyleIds(): List<String>? {
        return source().negativePromptTags() ?: assetsConfig.negativePromptTags()
    }

    /**
     * Style lists are built before AI profile styles are loaded. The log line reports the total
     * milliseconds taken by both steps.
     */
    private suspend fun tryLoadStyleConfig() {
        val s = System.currentTimeMillis()
        buildStyleLists()
        loadAiProfileStyles()

        Log.e("qwe=== time", "tryLoadStyleConfig: finish ${System.currentTimeMillis() - s}")
    }

    /**
     * Builds every style lookup off the main thread and passes all of them in one call to the
     * main-thread handler. Both maps are keyed by stylesId lowercased with the default locale, the
     * same form removeMissingStyles uses for its lookups.
     */
    private suspend fun buildStyleLists() {
        // Read once, so every blocked-pre-action check in this pass uses the same readiness value.
        // loadConfig updates the flag just before this runs.
        val hasDetectModel = ShareDetectModelViewModel.getInstance().isAllModelsReady()
        // A fresh mutable copy of the preview items, so appending the full style items below
        // leaves the list the source returned unchanged. It is null when neither source has
        // preview items.
        val allStyleItems = getPreviewStyleItems()?.toMutableList()
        val styleItemMap = HashMap<String, DreamStyleItem>()
        val hiddenStyleItemMap = HashMap<String, DreamStyleItem>()
        val styleItems = getStyleItems()
        val sdxlStyleIds = ArrayList<String>()
        val fluxStyleIds = ArrayList<String>()
        val styleIds = getStyleIds()
        val secondaryStyleIds = getSecondaryStyleIds()
        // The block appends the full style items after the preview items. In the map built next, a
        // full item therefore overrides a preview item with the same lowercased id.
        NullSafeInvoker.ifAllNonNull2(allStyleItems, styleItems) { target, extra ->
            target.addAll(extra)
        }
        if (allStyleItems != null) {
            // An item is left out when its minSupportVersionGP compares above "3.7.1", giving a
            // negative result. Otherwise it stays unless its preAction is blocked and the detect
            // models are not ready. associateBy keeps the last item for a repeated id.
            styleItemMap.putAll(allStyleItems.filter { item ->
                if (!TextUtils.isEmpty(item.minSupportVersionGP) && ConfigUtils.compareVersion("3.7.1", item.minSupportVersionGP) < 0) {
                    false
                } else {
                    hasDetectModel || !blockedStyleIds.contains(item.preActionId)
                }
            }.associateBy { it.stylesId.lowercase(Locale.getDefault()) })
        }
        if (allStyleItems != null) {
            // Every item not kept above lands here, including one whose id was taken over by a
            // later item with the same lowercased id. Repeated ids here again keep the last item.
            hiddenStyleItemMap.putAll(allStyleItems.filter { item ->
                !styleItemMap.values.contains(item)
            }.associateBy { it.stylesId.lowercase(Locale.getDefault()) })
        }
        // A style flagged both SDXL and Flux goes only to the Flux list built next, never to the
        // SDXL list.
        if (allStyleItems != null) {
            allStyleItems.filter { it.isSdxlStyle() && !it.isFluxStyle() }.forEach {
                sdxlStyleIds.add(it.stylesId.lowercase(Locale.getDefault()))
            }
        }
        if (allStyleItems != null) {
            allStyleItems.filter { it.isFluxStyle() }.forEach {
                fluxStyleIds.add(it.stylesId.lowercase(Locale.getDefault()))
            }
        }
        val extraInfoMap = HashMap<String, DreamStyleExtraInfo>()
        // The dispatch is edited in place. The saved sixth-style picks are pinned first, and only
        // then are ids without a kept style item removed. A pinned id that has no item is
        // therefore dropped too, and later positions shift.
        val dispatch = getStyleDispatch()
        if (dispatch != null) {
            applySixStyleSettings(dispatch)
            filterDispatchStyles(dispatch, styleItemMap)
            val extraInfos = dispatch.extraInfos
            if (extraInfos != null) {
                collectExtraInfos(extraInfos, extraInfoMap)
            }
        }
        val keywordModes = getKeywordModes()
        val defaultStyleItems = getDefaultStyleItems()
        val styleDisplay = getStyleDisplay()
        val preActions = getPreActions()
        val postActions = getPostActions()
        // All values are collected on the calling IO thread; only the hand-off to the handler runs
        // on the main thread.
        withContext(Dispatchers.Main) {
            tryLoadDreamStyleConfigCoroutine(
                dispatch,
                styleItemMap,
                hiddenStyleItemMap,
                styleItems,
                extraInfoMap,
                keywordModes,
                defaultStyleItems,
                styleDisplay,
                preActions,
                postActions,
                sdxlStyleIds,
                fluxStyleIds,
                styleIds,
                secondaryStyleIds
            )
        }
    }

    /**
     * Indexes extra infos by styleId. Infos without a styleId are skipped, and a later info with a
     * repeated styleId replaces an earlier one.
     */
    private fun collectExtraInfos(
        extraInfos: List<DreamStyleExtraInfo>,
        extraInfoMap: HashMap<String, DreamStyleExtraInfo>,
    ) {
        if (extraInfos.isNotEmpty()) {
            for (info in extraInfos) {
                val styleId = info.styleId
                if (styleId != null) {
                    extraInfoMap[styleId] = info
                }
            }
        }
    }

    // Drops style ids that are empty or have no matching style item
    private fun removeMissingStyles(
        groups: List<DreamStyleDispatch.StyleGroup>?,
        styleItemMap: Map<String, DreamStyleItem>,
    ) {
        // Groups and style lists that are null are skipped. Example: styles ["Anime", "", "gone"]
        // with only "anime" in the map leaves ["Anime"]. The id is lowercased for the lookup,
        // while the stored entry keeps its case.
        if (groups != null) {
            for (group in groups) {
                val styles = group.styles
                if (styles != null) {
                    val iterator = styles.iterator()
                    while (iterator.hasNext()) {
                        val styleId = iterator.next()
                        if (!styleId.isNullOrEmpty()
                            && styleItemMap[styleId.lowercase(Locale.getDefault())] != null
                        ) {
                            continue
                        }
                        // Removal goes through the iterator, so the group's list can be shortened
                        // while it is walked. The list object is changed in place.
                        iterator.remove()
                    }
                }
            }
        }
    }

    /**
     * Only the text2img and img2img group lists are filtered.
     */
    private fun filterDispatchStyles(dispatch: DreamStyleDispatch, styleItemMap: Map<String, DreamStyleItem>) {
        removeMissingStyles(dispatch.text2img, styleItemMap)
        removeMissingStyles(dispatch.img2img, styleItemMap)
    }

    private fun getArtworks(): List<Artwork> {
        return source().artworks() ?: assetsConfig.artworks()
    }

    private fun getArtworkGroup(): ArtworkGroup? {
        return source().artworkGroup() ?: assetsConfig.artworkGroup()
    }

    private fun getArtworkUpdate(): ArtworkUpdate? {
        return source().artworkUpdate() ?: assetsConfig.artworkUpdate()
    }

    /**
     * No asset fallback. With no saved sort data the result is null, and fresh sort values are
     * generated.
     */
    private fun getArtworkSorts(): List<ArtworkSort>? {
        return localConfig.artworkSorts()
    }

    private fun getArtworkTopics(): List<ArtworkTopic>? {
        return source().artworkTopics() ?: assetsConfig.artworkTopics()
    }

    /**
     * No asset fallback; a null list becomes an empty set in tryLoadArtworkConfig.
     */
    private fun getArtworkCheckedList(): List<String>? {
        return localConfig.artworkCheckedList()
    }

    private fun getKeywordCache(): ArtworkKeywordCache? {
        return source().artworkKeywordCache() ?: assetsConfig.artworkKeywordCache()
    }

    private fun getRecommendArtworks(): List<ArtworkRecommend> {
        return source().artworkRecommends() ?: assetsConfig.artworkRecommends()
    }

    private fun getHotArtworks(): List<ArtworkHot> {
        return source().hotArtworks() ?: assetsConfig.hotArtworks()
    }

    private fun getXmasTemplates(): List<XmasTemplateJsonGroup> {
        return source().xmasTemplateGroups() ?: assetsConfig.xmasTemplateGroups()
    }

    private fun getPromoTemplateGroups(): List<FestivalTemplateGroup>? {
        return source().festivalBannerGroups() ?: assetsConfig.festivalBannerGroups()
    }

    private fun getXmasBanners(): List<XmasMainBannerItem>? {
        return source().xmasMainBanners() ?: assetsConfig.xmasMainBanners()
    }

    private fun getSpringFestivalBanners(): List<SpringFestivalMainBannerItem> {
        return source().springFestivalBanners() ?: assetsConfig.springFestivalBanners()
    }

    private fun getNewYearBanners(): List<NewYearMainBannerItem> {
        return source().newYearMainBanners() ?: assetsConfig.newYearMainBanners()
    }

    private fun getSeasonalTemplateGroups(): List<FestivalTemplateGroup> {
        return source().seasonalTemplateGroups() ?: assetsConfig.seasonalTemplateGroups()
    }

    /**
     * Tries the local copy first and reads the bundled asset only when the local one gives null.
     */
    fun loadArtworkFile(path: String): List<Artwork>? {
        return source().artworksFromConfig(path) ?: assetsConfig.artworksFromConfig(path)
    }

    /**
     * Runs the main-thread artwork step first, then reads and shapes every artwork-related config
     * on the IO thread, and ends with one main-thread call carrying all results.
     * groupArtworksByCategory must run before the update filtering below, because that filtering
     * reads the hidden artworks it fills.
     */
    private suspend fun tryLoadArtworkConfig() {
        withContext(Dispatchers.Main) {
            tryLoadArtworkConfigCoroutine()
        }
        val allArtworks = getArtworks()
        val artworkGroups = getArtworkGroup()
        val artworkUpdates = getArtworkUpdate()
        val promoTemplates = getPromoTemplateGroups()
        val xmasBanners = getXmasBanners()
        val festivalTemplates = getFestivalTemplateGroups()
        val newYearBanners = getNewYearBanners()
        val seasonalTemplates = getSeasonalTemplateGroups()
        val springFestivalBanners = getSpringFestivalBanners()
        val cameraDimens = getCameraDimens()
        val checkedList = getArtworkCheckedList() ?: emptyList()
        val checkedSet = LinkedHashSet<String>(checkedList)
        // Higher sort value first, then higher id
        val artworkComparator = Comparator<Artwork> { o1, o2 ->
            when {
                // Example: sortValue 12 comes before 8. For two sortValues of 9, id 30 comes
                // before id 20. Equal sortValue and id compare as 0, so a stable sortWith keeps
                // their existing order.
                o1.sortValue != o2.sortValue -> {
                    if (o2.sortValue > o1.sortValue) {
                        1
                    } else if (o2.sortValue < o1.sortValue) {
                        -1
                    } else {
                        0
                    }
                }

                else -> {
                    if (o2.id > o1.id) {
                        1
                    } else if (o2.id < o1.id) {
                        -1
                    } else {
                        0
                    }
                }
            }
        }
        // groupArtworksByCategory fills this with every artwork that failed isArtworkVisible.
        val hiddenArtworks = ArrayList<Artwork>()
        val categoryArtworkMap = groupArtworksByCategory(
            allArtworks,
            artworkGroups,
            artworkUpdates,
            hiddenArtworks,
            artworkComparator
        )
        val artworkTopics = buildArtworkTopics(categoryArtworkMap)
        val lineartGroupMap = groupLineartArtworks(categoryArtworkMap)
        val keywordCache = getRecommendArtworks()
        val artworkKeywordCache = getKeywordCache()
        val hotArtworks = getHotArtworks()
        val inpaintPromptGroups = getInpaintPromptGroups()
        val inpaintPromptStyles = getInpaintPromptStyles()
        val xmasTemplates = getXmasTemplates()
        // Keeps the category order of inpaintPromptStyles. Each style is swapped for the item with
        // the same identifier in the same category of inpaintPromptGroups when one exists;
        // otherwise it is kept as is. Example: styles {"bg": [a1, a2]} and groups {"bg": [a2']}
        // give {"bg": [a1, a2']}.
        val mergedPromptMap = LinkedHashMap<String, MutableList<InpaintPromptStyleItem>>()
        if (inpaintPromptStyles != null) {
            for ((categoryKey, promptStyleList) in inpaintPromptStyles) {
                val mergedList = ArrayList<InpaintPromptStyleItem>()
                for (promptStyle in promptStyleList) {
                    val groupedItems = inpaintPromptGroups?.get(categoryKey)
                    val matchedGroupItem = groupedItems?.find {
                        it.identifier == promptStyle.identifier
                    }
                    mergedList.add(matchedGroupItem ?: promptStyle)
                }
                // Categories whose style list is empty are left out of the merged map.
                if (mergedList.isNotEmpty()) {
                    mergedPromptMap[categoryKey] = mergedList
                }
            }
        }
        // When ConfigUtils.shouldPromptUpdate() is true, the named function entry is removed from
        // the keyword cache before the cache is passed on.
        if (artworkKeywordCache != null && ConfigUtils.shouldPromptUpdate()) {
            artworkKeywordCache.function.remove("动效编辑器")
        }
        if (artworkUpdates != null) {
            // Update entries that point at hidden artworks are dropped
            val removeContents = LinkedHashSet<ArtworkUpdate.Content>()
            val contentList = artworkUpdates.contents
            // Removals are collected first and applied after the loop, because removing from
            // contents while forEach walks it could throw ConcurrentModificationException. Content
            // types other than 0 and 3 are always kept.
            contentList?.forEach { updateContent ->
                when (updateContent.contentType) {
                    0 -> {
                        val hasArtwork = hiddenArtworks.find {
                            it.templateId == updateContent.id
                        } != null
                        if (hasArtwork) {
                            removeContents.add(updateContent)
                        }
                    }

                    3 -> {
                        // Type 3 entries are dropped only when their id is "sdxl" and
                        // XlStopNotifier.INS.judge() is false.
                        if (updateContent.id == "sdxl" && !XlStopNotifier.INS.judge()) {
                            removeContents.add(updateContent)
                        }
                    }
                }
            }
            if (removeContents.isNotEmpty()) {
                artworkUpdates.contents.removeAll(removeContents)
            }
        }
        // A null home banner config is passed on as an empty list.
        val homeBanners = getHomeBanners() ?: emptyList()
        withContext(Dispatchers.Main) {
            tryLoadArtworkConfigSaveCoroutine(
                allArtworks,
                artworkGroups,
                homeBanners,
                xmasBanners,
                promoTemplates,
                newYearBanners,
                festivalTemplates,
                springFestivalBanners,
                seasonalTemplates,
                cameraDimens,
                categoryArtworkMap,
                artworkUpdates,
                artworkTopics,
                lineartGroupMap,
                checkedSet,
                keywordCache,
                artworkKeywordCache,
                hotArtworks,
                hiddenArtworks,
                inpaintPromptGroups,
                mergedPromptMap,
                xmasTemplates
            )

        }
    }

    /**
     * Builds the per-category artwork lists for the imgToImg and textToImg groups, assigns sort
     * values, fills hiddenArtworks and stores the artwork list of each group entry. The returned
     * map holds each category's visible artworks in loaded order; only the group entry gets the
     * comparator-sorted copy. A categoryId used in both groups keeps the textToImg list, since
     * that one is stored last.
     */
    private fun groupArtworksByCategory(
        artworks: List<Artwork>,
        groups: ArtworkGroup?,
        updates: ArtworkUpdate?,
        hiddenArtworks: MutableList<Artwork>,
        comparator: Comparator<Artwork>,
    ): MutableMap<String, List<Artwork>> {
        val categoryArtworkMap = LinkedHashMap<String, List<Artwork>>()
        val artworkSorts = ArrayList<ArtworkSort>()
        // Saved sort values are reused unless the launch count is a multiple of three;
        // new values are saved whenever none were reused
        val saveOrder = (AdConfigManager.getInstance().getOpenAppCount() % 3) == 0
        // Example: a launch count of 6 gives 6 % 3 = 0, so saved sorts are not read and new ones
        // are written. A count of 7 reads them; if any exist they are reused and nothing is
        // written.
        if (!saveOrder) {
            val sortList = getArtworkSorts()
            if (sortList != null) {
                artworkSorts.addAll(sortList)
            }
        }
        // True when saveOrder is true or when no saved sorts were loaded; false only when saved
        // sorts were read and are non-empty.
        val enableSorting = !(!saveOrder && artworkSorts.isNotEmpty())
        if (groups != null) {
            // imgToImg is processed before textToImg, and a null list is skipped.
            val groupLists = sequenceOf<List<ArtworkGroup.Group>?>(groups.imgToImg, groups.textToImg)
            groupLists.filterNotNull().forEach { groupEntries ->
                val result = LinkedHashMap<String, List<Artwork>>()
                var allEntry: ArtworkGroup.Group? = null
                // Entries flagged isAll are not resolved from files; their list is built from the
                // other entries afterwards. With several isAll entries, only the last one gets a
                // list.
                groupEntries.forEach { groupEntry ->
                    if (!groupEntry.isAll) {
                        val artworkGroup = resolveArtworkGroup(
                            artworks,
                            groupEntry.config,
                            groupEntry.configs,
                            hiddenArtworks
                        )
                        // Sort values are set on the artwork objects themselves, so the unsorted
                        // artworkGroup list stored below sees the same sortValue changes.
                        val list = ArrayList<Artwork>(artworkGroup)
                        list.forEach { artwork ->
                            applyArtworkSort(artwork, updates, artworkSorts, enableSorting)
                        }
                        list.sortWith(comparator)
                        groupEntry.setArtworks(list)
                        val categoryId = groupEntry.categoryId
                        result[categoryId] = artworkGroup
                        val key = groupEntry.categoryId
                        categoryArtworkMap[key] = artworkGroup
                    } else {
                        allEntry = groupEntry
                    }
                }
                // The "all" list is the sorted union of every non-all category in this group list.
                // It stays empty when there is no isAll entry.
                val allList = ArrayList<Artwork>()
                if (allEntry != null) {
                    for (list in result.values) {
                        allList.addAll(list)
                    }
                    allList.sortWith(comparator)
                }
                // Because allList is already sorted, the first artwork seen for a templateId is
                // the highest ranked. Later ones with the same templateId are collected as
                // duplicates and removed.
                val seen = LinkedHashSet<String>()
                val duplicates = ArrayList<Artwork>()
                for (artwork in allList) {
                    if (!seen.add(artwork.templateId)) {
                        duplicates.add(artwork)
                    }
                }
                allList.removeAll(duplicates)
                allEntry?.setArtworks(allList)
            }
            // Writes the sort values once, after both group lists. It writes only when
            // enableSorting is true and is not reached when groups is null.
            saveArtworkSort(enableSorting, artworkSorts)
        }
        return categoryArtworkMap
    }

    /**
     * Sets one artwork's sortValue. A saved value for its templateId replaces it; otherwise it
     * gets a random bump, plus 5 when an update entry names it. When enableSorting is true, the
     * resulting value is appended to artworkSorts for saving.
     */
    private fun applyArtworkSort(
        artwork: Artwork,
        updates: ArtworkUpdate?,
        artworkSorts: MutableList<ArtworkSort>,
        enableSorting: Boolean,
    ) {
        var templateSort = -1
        // Every saved entry with a matching non-empty templateId is applied, so the last match
        // wins. When enableSorting is true the list started empty, so matches can only be entries
        // appended earlier in this pass. A template seen in more than one group therefore keeps
        // the value it got first.
        for (artworkSort in artworkSorts) {
            if (!TextUtils.isEmpty(artwork.templateId) && artwork.templateId == artworkSort.templateId) {
                artwork.sortValue = artworkSort.templateSort.also { templateSort = it }
            }
        }
        // A saved value below zero counts as no saved value.
        if (templateSort < 0) {
            // Example: a base sortValue of 20 with a random bump of 4 and a matching update entry
            // ends at 29.
            artwork.sortValue += RandomUtils.randomInt(1, 10)
            if (updates != null) {
                var topMarked = false
                // topMarked limits the +5 to once, even when several update entries share the
                // templateId.
                updates.contents?.forEach { content ->
                    if (content.id.equals(artwork.templateId) && !topMarked) {
                        artwork.sortValue += 5
                        topMarked = true
                    }
                }
            }
        }
        if (enableSorting) {
            artworkSorts.add(ArtworkSort(artwork.templateId, artwork.sortValue))
        }
    }

    /**
     * Fills each topic's artwork list. Ids are resolved against all categories flattened in map
     * order, so the first artwork with a templateId wins. Unknown ids are dropped, and the rest
     * are sorted by sortValue, highest first. Topics without templateIds keep their list unless
     * one of the two fixed topic ids below applies.
     */
    private fun buildArtworkTopics(categoryArtworkMap: Map<String, List<Artwork>>): List<ArtworkTopic> {
        val artworkTopics = getArtworkTopics() ?: ArrayList()
        val allArtworks = categoryArtworkMap.values.flatten()
        for (topic in artworkTopics) {
            val templateIds = topic.templateIds
            if (templateIds != null) {
                val mapped = templateIds.mapNotNull { templateId ->
                    allArtworks.firstOrNull { it.templateId == templateId }
                }.sortedByDescending { it.sortValue }.toMutableList()
                topic.setArtworkList(mapped)
            }
            // These two topic ids are replaced by a copy of a whole category list in loaded order,
            // overriding any templateIds mapping above. A missing category leaves the topic as it
            // was.
            if ("img2img_topic1" == topic.topicId) {
                val list = categoryArtworkMap["Image to Image"]
                if (list != null) {
                    topic.setArtworkList(list.toMutableList())
                }
            }
            if ("aiphotograph_topic" == topic.topicId) {
                val list = categoryArtworkMap["AI Photograph"]
                if (list != null) {
                    topic.setArtworkList(list.toMutableList())
                }
            }
        }
        return artworkTopics
    }

    /**
     * Splits artworks into four named lists. LINEART_TEXTART is always present, while the other
     * three are added only when a "Lineart" category exists.
     */
    private fun groupLineartArtworks(categoryArtworkMap: Map<String, List<Artwork>>): Map<String, List<Artwork>> {
        val lineartGroupMap = LinkedHashMap<String, List<Artwork>>()
        val lineartTextArtworks = ArrayList<Artwork>()
        for ((categoryId, artworks) in categoryArtworkMap) {
            if ("Lineart" == categoryId) {
                val lineart3d = ArrayList<Artwork>()
                val lineartColor = ArrayList<Artwork>()
                val lineartOp = ArrayList<Artwork>()
                // Only artworks with a non-empty entryType are sorted into buckets, and
                // Lineart-category artworks matching none of the three cases land in none.
                // Example: hyperMode "Lineart" with style "anime" goes to LINEART_COLOR.
                artworks.forEach { artwork ->
                    if (!TextUtils.isEmpty(artwork.entryType)) {
                        when {
                            artwork.hyperMode == "Lineart" && artwork.style == "3d render" -> {
                                lineart3d.add(artwork)
                            }

                            artwork.hyperMode == "Lineart" && artwork.style != "3d render" -> {
                                lineartColor.add(artwork)
                            }

                            artwork.hyperMode == "Doodle" && artwork.style == "Lineart" -> {
                                lineartOp.add(artwork)
                            }
                        }
                    }
                }
                lineartGroupMap["LINEART_3D"] = lineart3d
                lineartGroupMap["LINEART_COLOR"] = lineartColor
                lineartGroupMap["LINEART_OP"] = lineartOp
            } else {
                // From every other category, text-to-image artworks styled "Lineart" are gathered
                // into the text-art list.
                artworks.forEach { artwork ->
                    if (!artwork.isImage2ImageArtwork && "Lineart" == artwork.style) {
                        lineartTextArtworks.add(artwork)
                    }
                }
            }
        }
        lineartGroupMap["LINEART_TEXTART"] = lineartTextArtworks
        return lineartGroupMap
    }

    /**
     * Returns the loaded item itself without consulting the artworks list. The result is never
     * null, so every loaded item is kept.
     */
    private fun resolveArtwork(artwork: Artwork, artworks: List<Artwork>): Artwork? {
        return artwork
    }

    // configPaths are only read when config is absent or its file could not be loaded
    private fun resolveArtworkGroup(
        artworks: List<Artwork>,
        config: String?,
        configPaths: List<String>?,
        hiddenArtworks: MutableList<Artwork>,
    ): List<Artwork> {
        // Artworks from the config file, or from each configPaths file in order, are collected and
        // then split into visible and hidden.
        val selected = ArrayList<Artwork>()
        var loadedFromConfig = false
        if (config != null) {
            // The name is joined below "config/artwork", e.g. "a.json" becomes
            // "config/artwork/a.json", and then loaded from the local copy or the asset.
            val loaded = loadArtworkFile("config/artwork" + File.separator + config)
            if (loaded != null) {
                loaded.forEach { item ->
                    val resolved = resolveArtwork(item, artworks)
                    if (resolved != null) {
                        selected.add(resolved)
                    }
                }
                loadedFromConfig = true
            }
        }
        // Files that fail to load are skipped, and the remaining files are still read.
        if (!loadedFromConfig && configPaths != null) {
            configPaths.forEach { path ->
                val loaded = loadArtworkFile("config/artwork" + File.separator + path)
                loaded?.forEach { item ->
                    val resolved = resolveArtwork(item, artworks)
                    if (resolved != null) {
                        selected.add(resolved)
                    }
                }
            }
        }
        // Hidden artworks go to the shared hiddenArtworks list, which later causes update entries
        // pointing at them to be dropped.
        val visible = ArrayList<Artwork>()
        for (artwork in selected) {
            if (isArtworkVisible(artwork)) {
                visible.add(artwork)
            } else {
                hiddenArtworks.add(artwork)
            }
        }
        return visible
    }

    private fun isArtworkVisible(artwork: Artwork): Boolean {
        // Each region branch checks its own minimum version field against "3.7.1". A negative
        // result means the artwork needs a newer version, so it is hidden.
        if (RegionUtils.isCn()) {
            // Skipped when the field is empty, so an artwork without a minimum version passes this
            // check.
            if (!TextUtils.isEmpty(artwork.minSupportVersionCN)) {
                var compared: Int = ConfigUtils.compareVersion(
                    "3.7.1",
                    artwork.minSupportVersionCN
                )
                if (compared < 0) {
                    return false
                }
            }
        } else {
            if (!TextUtils.isEmpty(artwork.minSupportVersionGP)) {
                var compared: Int = ConfigUtils.compareVersion(
                    "3.7.1",
                    artwork.minSupportVersionGP
                )
                if (compared < 0) {
                    return false
                }
            }
        }
        // QR code and AI profile artworks skip the style lookup.
        if (!artwork.isAiQrCodeArtwork
            && !artwork.isAiProfileArtwork
        ) {
            val result = ConfigManager2.getInstance().getStyleItemForArtworkFlags(
                artwork,
                artwork.isImage2ImageArtwork,
                true
            )
            // Any stylesId other than "NO_STYLE" from the lookup hides the artwork.
            if ("NO_STYLE" != result.stylesId) {
                return false
            }
        }
        // Calligraphy and comic image-to-image artworks stay hidden until every detect model is
        // ready.
        if (isCalligraphyOrComic(artwork) && !ShareDetectModelViewModel.getInstance().isAllModelsReady()) {
            return false
        }
        ConfigManager.getInstance().getConfig()
        // Once the checks above pass, the artwork's own canShow() decides.
        return artwork.canShow()
    }

    /**
     * True only for image-to-image artworks whose styleId is one of the two named ids;
     * text-to-image artworks always give false.
     */
    private fun isCalligraphyOrComic(artwork: Artwork): Boolean {
        return if (artwork.isImage2ImageArtwork) {
            artwork.styleId == "chinese_calligraphy" || artwork.styleId == "hongkong_comic"
        } else {
            false
        }
    }

    /**
     * saveOrder receives enableSorting. The file is written below filesDir, at the same path
     * fullPath("config/artwork_sort.json") gives.
     */
    private fun saveArtworkSort(saveOrder: Boolean, artworkSorts: MutableList<ArtworkSort>) {
        if (saveOrder) {
            val jsonStr: String = JsonUtils.toJson(artworkSorts)
            val filePath = App.appContext.filesDir.toString() +
                    File.separator + "config/artwork_sort.json"
            FileUtils.writeStringToFile(jsonStr, filePath)
        }
    }

    private fun getServerErrorTip(): ServerErrorTipConfig {
        return source().serverErrorTipConfig() ?: assetsConfig.serverErrorTipConfig()
    }

    /**
     * Starts a new IO coroutine and returns at once. Inside it, artworks, AI lab functions and the
     * error tip are loaded one after another.
     */
    fun tryLoadOtherConfig() {
        CoroutineScope(Dispatchers.IO).launch {
            tryLoadArtworkConfig()
            loadAiLabFuncs()
            tryLoadErrorTip()
        }
    }
    /**
     * Reads the list on the IO thread and hands it, possibly null, to the main-thread handler.
     */
    private suspend fun loadAiLabFuncs() {
        val list = getAiLabFuncs()
         withContext(Dispatchers.Main) {
            tryLoadAILabFuncBeansCoroutine(list)
        }
    }

    private fun getAiLabFuncs(): List<AILabFuncBean>? {
        return source().aiLabFunctions() ?: assetsConfig.aiLabFunctions()
    }

    private suspend fun loadAiProfileStyles() {
        val styles = getAiProfileStyles()
        withContext(Dispatchers.Main) {
            tryLoadAiProfileStyleCoroutine(styles)
        }
    }

    /**
     * Local only, with no asset fallback, so the handler can receive null.
     */
    private fun getAiProfileStyles(): Map<String, List<AiProfileStyle>>? {
        return source().aiProfileStyles()
    }

    /**
     * Local first, with assets used when the local list is null. The other public prompt and
     * filter getters follow the same pattern; getQrCodePresets reads assets only.
     */
    fun getRandomPromptAreas(): List<RandomPromptArea> {
        return source().randomPromptAreas() ?: assetsConfig.randomPromptAreas()
    }

    fun getRandomPrompts(): List<RandomPrompt> {
        return source().randomPrompts() ?: assetsConfig.randomPrompts()
    }

    fun getRandomPromptAreasAlt(): List<RandomPromptArea> {
        return source().promptAreaOptions() ?: assetsConfig.promptAreaOptions()
    }

    fun getPromptList(): List<RandomPrompt> {
        return source().randomPromptSuggestions() ?: assetsConfig.randomPromptSuggestions()
    }

    fun getQrCodePresets(): List<QrCodePreset> {
        return assetsConfig.get_qrCodePresets()
    }

    fun getAiFilters(): List<ArtworkAiFilter?>? {
        return source().artworkAiFilters() ?: assetsConfig.artworkAiFilters()
    }

    /**
     * Startup order: local files are refreshed from assets, server configs are fetched, the
     * detect-model flag is updated and styles are built. The flag must be updated first because
     * buildStyleLists reads it.
     */
    fun loadConfig(mainThreadFinishRunnable: Runnable) {
        CoroutineScope(Dispatchers.IO).launch {
            val assetsVersion = getAssetsConfig().get_dreamVersion()
            val localVersion = getLocalConfig().dreamVersion()
            // Assets are copied only when the bundled version number is strictly higher, so equal
            // versions keep the local files.
            if (assetsVersion.version > localVersion.version) {
                copyAssetConfigFiles()
            }
            // Server loading is given 2500 ms and cancelled on timeout. Startup then goes on with
            // the local data already present.
            WithTimeOut.withTimeOutOrNullAndCancel(2500L) {
                tryLoadServerConfigs()
            }

            val virtualResult = ShareDetectModelViewModel.getInstance()
            virtualResult.updateReadyFlag()
            // Suspends until styles and AI profile styles have been handed to their main-thread
            // handlers, so the runnable below runs after both.
            tryLoadStyleConfig()
            // The runnable is run on the main thread.
            withContext(Dispatchers.Main) {
                mainThreadFinishRunnable.run()
            }
        }
    }

    /**
     * Reads the saved text2img and img2img picks from KvStore; a missing or empty value leaves
     * that list unchanged. Only the first group of each list is changed.
     */
    private fun applySixStyleSettings(dispatch: DreamStyleDispatch) {
            val text2ImgStyle = KvStore.getInstance().getString("KEY_TEXT2IMG_SIX_STYLE", null)
            if (!text2ImgStyle.isNullOrEmpty()) {
                dispatch.text2img?.takeIf { it.isNotEmpty() }?.firstOrNull()?.let { styleGroup ->
                    pinStyleToFifth(text2ImgStyle, styleGroup.styles)
                }
            }

            val img2ImgStyle = KvStore.getInstance().getString("KEY_IMG2IMG_SIX_STYLE", null)
            if (!img2ImgStyle.isNullOrEmpty()) {
                dispatch.img2img?.takeIf { it.isNotEmpty() }?.firstOrNull()?.let { styleGroup ->
                    pinStyleToFifth(img2ImgStyle, styleGroup.styles)
                }
            }
    }

    // Moves styleId to index 5, or to the end when the list is shorter
    private fun pinStyleToFifth(
        styleId: String,
        styles: MutableList<String>?,
    ) {
        // With a null or empty list nothing happens, so the id is not added to an empty group.
        if (styles.isNullOrEmpty()) {
            return
        }
        // Removing first keeps the id from appearing twice. Example: ["a","b","c","d","e","f","x"]
        // with "x" becomes ["a","b","c","d","e","x","f"].
        styles.remove(styleId)
        // Example: ["a","b","c"] with "b" becomes ["a","c"] after removal, then ["a","c","b"],
        // since fewer than 5 remain. With exactly 5 left, inserting at index 5 places the id at
        // the end.
        if (styles.size >= 5) {
            styles.add(5, styleId)
        } else {
            styles.add(styleId)
        }
    }

    fun getAiFilterOptionsList(): List<ArtworkAiFilter?>? {
        return source().artworkAiFilterOptions() ?: assetsConfig.artworkAiFilterOptions()
    }

    /**
     * The three word lists are read on the calling thread and passed together to the main-thread
     * handler.
     */
    suspend fun loadAnimeAssistWords() {
        val animeAssistWords = getAnimeAssistWords()
        val baseWords = getAnimeAssistWordsBase()
        val extraWords = getAnimeAssistWordsExtra()
        withContext(Dispatchers.Main) {
            tryLoadAnimeAssistWordCoroutine(animeAssistWords, baseWords, extraWords)
        }
    }

    private fun getAnimeAssistWords(): List<AnimeAssistWord>? {
        return source().animeAssistWords() ?: assetsConfig.animeAssistWords()
    }

    private fun getAnimeAssistWordsBase(): List<AnimeAssistWord>? {
        return source().animeSearchWords() ?: assetsConfig.animeSearchWords()
    }

    private fun getAnimeAssistWordsExtra(): List<AnimeAssistWord>? {
        return source().animeAssistSuggestions() ?: assetsConfig.animeAssistSuggestions()
    }

    /**
     * Runs both loads concurrently. coroutineScope waits for both, and a failure in one cancels
     * the other and is rethrown to the caller.
     */
    internal suspend fun tryLoadServerConfigs() {
        coroutineScope {
            val job1 = async { loadAnimeAssistWords() }
            val job2 = async { updateNetworkConfig() }
            job1.await()
            job2.await()
        }
    }

    /**
     * Passes the error-tip config read on the IO thread to the main-thread updater.
     */
    private suspend fun tryLoadErrorTip() {
        val config = getServerErrorTip()
        withContext(Dispatchers.Main) {
            updateServerErrorTip(config)
        }
    }

    fun getAssetsConfig(): AssetsDreamConfig = assetsConfig

    fun getLocalConfig(): DreamConfigRepositoryImpl = localConfig

    fun getNetworkConfig(): NetworkDreamConfig = networkConfig

    // The version file is only copied once every other config copied successfully
    private fun copyAssetConfigFiles() {
        val context = App.appContext
        // The && chain stops at the first copy that returns false, so later files are not copied.
        // Each copy is called with true as its last argument.
        if (FileUtils.copyAssets(
                context,
                "config/dream_art_imageStyle_all.json",
                DreamConfigRepository.fullPath("config/dream_art_imageStyle_all.json"),
                true
            )
            && FileUtils.copyAssets(
                App.appContext,
                "config/dream_art_imageStyle_dispatch.json",
                DreamConfigRepository.fullPath("config/dream_art_imageStyle_dispatch.json"),
                true
            )
            && FileUtils.copyAssets(
                App.appContext,
                "config/ai_profile_config.json",
                DreamConfigRepository.fullPath("config/ai_profile_config.json"),
                true
            )
            && FileUtils.copyAssets(
                App.appContext,
                "config/dreamart_keyword_mode_map.json",
                DreamConfigRepository.fullPath("config/dreamart_keyword_mode_map.json"),
                true
            )
            && FileUtils.copyAssets(
                App.appContext,
                "config/artwork",
                DreamConfigRepository.fullPath("config/artwork"),
                true
            )
            && FileUtils.copyAssets(
                App.appContext,
                "config/comfyui",
                DreamConfigRepository.fullPath("config/comfyui"),
                true
            )
        ) {
            // If an earlier copy failed, the stored version file keeps its old contents, while
            // configs copied before the failure are already replaced.
            FileUtils.copyAssets(
                App.appContext,
                "config/dream_config_version.json",
                DreamConfigRepository.fullPath("config/dream_config_version.json"),
                true
            )
        }
    }

}
