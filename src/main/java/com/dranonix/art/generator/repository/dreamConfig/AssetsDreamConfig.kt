/*
 * Reads JSON config assets bundled with the app and turns them into typed beans for a
 * DreamConfigSource. Nearly every method builds an anonymous TypeToken for its return type and
 * hands it, with a fixed asset path, to DreamConfigRepository.loadConfig, returning whatever that
 * yields. The exception is aiProfileStyles, which gets the asset text from EncryptShaderUtil and
 * parses it with fastjson itself. The class keeps no fields, so its methods can be called in any
 * order and do not depend on one another.
 */
package com.dranonix.art.generator.repository.dreamConfig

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
import com.dranonix.art.generator.bean.artwork.ArtworkTopic
import com.dranonix.art.generator.bean.artwork.ArtworkUpdate
import com.dranonix.art.generator.bean.camera.DimenCameraBean
import com.dranonix.art.generator.bean.config.ailab.AILabFuncBean
import com.dranonix.art.generator.bean.config.dream.DreamPostAction
import com.dranonix.art.generator.bean.config.dream.DreamPreAction
import com.dranonix.art.generator.bean.config.dream.DreamStyleDispatch
import com.dranonix.art.generator.bean.config.dream.DreamStyleDisplay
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
import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName
import com.prilaren.utils.EncryptShaderUtil
import typetoken.TypeToken

/**
 * Every method reads one asset file with no caching or shared state here, so the path string alone
 * decides which content a method returns.
 */
class AssetsDreamConfig : DreamConfigSource {

    override fun animeAssistWords(): List<AnimeAssistWord> {
        // The anonymous subclass keeps the full generic argument List<AnimeAssistWord> available
        // at runtime, which erasure would drop from a plain class literal; each loader below
        // relies on the same pattern.
        val type = object : TypeToken<List<AnimeAssistWord>>() {}
        return DreamConfigRepository.loadConfig("config/artwork/Anime/character.json", type)
    }

    /**
     * Same element type as festivalTemplateGroups and festivalBannerGroups, but this one reads the
     * newyear folder, while those read xmas and springfestival.
     */
    override fun seasonalTemplateGroups(): List<FestivalTemplateGroup> {
        val type = object : TypeToken<List<FestivalTemplateGroup>>() {}
        return DreamConfigRepository.loadConfig("config/newyear/newyear_activity_artwork.json", type)
    }

    override fun artworkGroup(): ArtworkGroup? {
        val type = object : TypeToken<ArtworkGroup>() {}
        return DreamConfigRepository.loadConfig("config/artwork/artwork_group.json", type)
    }

    /**
     * Shares the List<String> shape with negativePromptTags, but the two read different files (the
     * sdxl and flux search lists), so changing one path leaves the other untouched.
     */
    override fun promptTags(): List<String> {
        val type = object : TypeToken<List<String>>() {}
        return DreamConfigRepository.loadConfig("config/dream_art_imageStyle_search_sdxl.json", type)
    }

    override fun randomPrompts(): List<RandomPrompt> {
        val type = object : TypeToken<List<RandomPrompt>>() {}
        return DreamConfigRepository.loadConfig("config/dream_art_textStyle.json", type)
    }

    override fun artworks(): List<Artwork> {
        val type = object : TypeToken<List<Artwork>>() {}
        return DreamConfigRepository.loadConfig("config/artwork/und_artwork_all.json", type)
    }

    override fun artworkRecommends(): List<ArtworkRecommend> {
        val type = object : TypeToken<List<ArtworkRecommend>>() {}
        return DreamConfigRepository.loadConfig("config/artwork/recommend.json", type)
    }

    override fun artworkTopics(): List<ArtworkTopic> {
        val type = object : TypeToken<List<ArtworkTopic>>() {}
        return DreamConfigRepository.loadConfig("config/artwork/artwork_topics.json", type)
    }

    override fun festivalTemplateGroups(): List<FestivalTemplateGroup> {
        val type = object : TypeToken<List<FestivalTemplateGroup>>() {}
        return DreamConfigRepository.loadConfig("config/xmas/christmas_activity_artwork.json", type)
    }

    override fun randomPromptAreas(): List<RandomPromptArea> {
        val type = object : TypeToken<List<RandomPromptArea>>() {}
        return DreamConfigRepository.loadConfig("config/dream_art_textStyle_dispatch.json", type)
    }

    override fun hotArtworks(): List<ArtworkHot> {
        val type = object : TypeToken<List<ArtworkHot>>() {}
        return DreamConfigRepository.loadConfig("config/artwork/hot_list.json", type)
    }

    override fun negativePromptTags(): List<String> {
        val type = object : TypeToken<List<String>>() {}
        return DreamConfigRepository.loadConfig("config/dream_art_imageStyle_search_flux.json", type)
    }

    /**
     * Has no override modifier, so it is not part of DreamConfigSource and callers must hold an
     * AssetsDreamConfig to reach it; the same holds for the two get_ methods below.
     */
    fun get_qrCodePresets(): List<QrCodePreset> {
        val type = object : TypeToken<List<QrCodePreset>>() {}
        return DreamConfigRepository.loadConfig("config/ai_qrcode_preset.json", type)
    }

    fun get_colorThemeStyles(): List<DreamStyleItem> {
        val type = object : TypeToken<List<DreamStyleItem>>() {}
        return DreamConfigRepository.loadConfig("config/dream_art_color_theme_style.json", type)
    }

    /**
     * When loadConfig yields null, a default-constructed DreamVersion is returned instead, so
     * callers of this method never receive null.
     */
    fun get_dreamVersion(): DreamVersion {
        val type = object : TypeToken<DreamVersion>() {}
        return DreamConfigRepository.loadConfig("config/dream_config_version.json", type)
            ?: DreamVersion()
    }

    override fun artworkKeywordCache(): ArtworkKeywordCache {
        val type = object : TypeToken<ArtworkKeywordCache>() {}
        return DreamConfigRepository.loadConfig("config/artwork/keyword_cache.json", type)
    }

    /**
     * Reads a single dispatch object, while dreamStyleItems reads the secondary dispatch file as a
     * list.
     */
    override fun dreamStyleDispatch(): DreamStyleDispatch {
        val type = object : TypeToken<DreamStyleDispatch>() {}
        return DreamConfigRepository.loadConfig("config/dream_art_imageStyle_dispatch.json", type)
    }

    override fun dreamStyleItems(): List<DreamStyleItem> {
        val type = object : TypeToken<List<DreamStyleItem>>() {}
        // Shares the DreamStyleItem type with dreamStyleOptions and get_colorThemeStyles; the
        // three differ only in the file they read.
        return DreamConfigRepository.loadConfig("config/dream_art_imageStyle_dispatch_secondary.json", type)
    }

    override fun serverErrorTipConfig(): ServerErrorTipConfig {
        // The file is read as a map from keys to LocalizedName, not as ServerErrorTipConfig
        // directly; the wrapper is built afterwards from that map.
        val type = object : TypeToken<Map<String, LocalizedName>>() {}
        val config = DreamConfigRepository.loadConfig("config/comfyui/und_servererror_tips.json", type)
        // A null load becomes an empty mutable map, so the returned config always holds a map: a
        // missing or unreadable file gives a config with zero entries rather than null.
        return ServerErrorTipConfig(config ?: mutableMapOf())
    }

    override fun dreamStyleKeywordModes(): List<DreamStyleKeywordMode> {
        val type = object : TypeToken<List<DreamStyleKeywordMode>>() {}
        return DreamConfigRepository.loadConfig("config/dreamart_keyword_mode_map.json", type)
    }

    override fun artworkUpdate(): ArtworkUpdate? {
        val type = object : TypeToken<ArtworkUpdate>() {}
        return DreamConfigRepository.loadConfig("config/artwork/artwork_update_v2.json", type)
    }

    /**
     * Reads ipname.json, while animeAssistWords reads character.json and animeSearchWords reads
     * action.json; all three produce AnimeAssistWord lists.
     */
    override fun animeAssistSuggestions(): List<AnimeAssistWord> {
        val type = object : TypeToken<List<AnimeAssistWord>>() {}
        return DreamConfigRepository.loadConfig("config/artwork/Anime/ipname.json", type)
    }

    override fun newYearMainBanners(): List<NewYearMainBannerItem> {
        val type = object : TypeToken<List<NewYearMainBannerItem>>() {}
        return DreamConfigRepository.loadConfig("config/newyear/newyear_activity.json", type)
    }

    /**
     * The caller chooses the asset path, and it is passed through unchanged, so the list's content
     * depends wholly on the path given.
     */
    override fun artworksFromConfig(artworkConfigPath: String): List<Artwork> {
        val type = object : TypeToken<List<Artwork>>() {}
        return DreamConfigRepository.loadConfig(artworkConfigPath, type)
    }

    override fun xmasTemplateGroups(): List<XmasTemplateJsonGroup> {
        val type = object : TypeToken<List<XmasTemplateJsonGroup>>() {}
        return DreamConfigRepository.loadConfig("config/artwork/artwork_festival.json", type)
    }

    override fun dreamPostActions(): List<DreamPostAction> {
        val type = object : TypeToken<List<DreamPostAction>>() {}
        return DreamConfigRepository.loadConfig("config/dream_art_postProcess.json", type)
    }

    override fun artworkAiFilters(): List<ArtworkAiFilter> {
        val type = object : TypeToken<List<ArtworkAiFilter>>() {}
        return DreamConfigRepository.loadConfig("config/artwork/filter/artwork_aifilter.json", type)
    }

    override fun dreamStyleOptions(): List<DreamStyleItem> {
        val type = object : TypeToken<List<DreamStyleItem>>() {}
        return DreamConfigRepository.loadConfig("config/dream_art_imageStyle_all.json", type)
    }

    override fun springFestivalBanners(): List<SpringFestivalMainBannerItem> {
        val type = object : TypeToken<List<SpringFestivalMainBannerItem>>() {}
        return DreamConfigRepository.loadConfig("config/springfestival/cn_newyear_activity.json", type)
    }

    override fun aiLabFunctions(): List<AILabFuncBean> {
        val type = object : TypeToken<List<AILabFuncBean>>() {}
        return DreamConfigRepository.loadConfig("config/AILab/und_edit_ailab_entrance.json", type)
    }

    /**
     * Same ArtworkAiFilter type as artworkAiFilters, but this reads the lineart filter file
     * instead of the aifilter file.
     */
    override fun artworkAiFilterOptions(): List<ArtworkAiFilter> {
        val type = object : TypeToken<List<ArtworkAiFilter>>() {}
        return DreamConfigRepository.loadConfig("config/artwork/filter/artwork_lineartfilter.json", type)
    }

    /**
     * The textStyleXL counterpart of randomPrompts: same type, different folder.
     */
    override fun randomPromptSuggestions(): List<RandomPrompt> {
        val type = object : TypeToken<List<RandomPrompt>>() {}
        return DreamConfigRepository.loadConfig("config/textStyleXL/dream_art_textStyle.json", type)
    }

    override fun artworkHomeBanners(): List<ArtworkHomeBanner> {
        val type = object : TypeToken<List<ArtworkHomeBanner>>() {}
        return DreamConfigRepository.loadConfig("config/artwork/artwork_homebanner.json", type)
    }

    override fun festivalBannerGroups(): List<FestivalTemplateGroup> {
        val type = object : TypeToken<List<FestivalTemplateGroup>>() {}
        return DreamConfigRepository.loadConfig("config/springfestival/cn_newyear_activity_artwork.json", type)
    }

    /**
     * Bypasses DreamConfigRepository; the asset text comes from EncryptShaderUtil and is parsed
     * with fastjson rather than through a TypeToken.
     */
    override fun aiProfileStyles(): Map<String, List<AiProfileStyle>> {
        // Filled one entry at a time and returned in every case, so the content depends on how far
        // parsing got before any exception.
        val map = HashMap<String, List<AiProfileStyle>>()
        try {
            // innerMap is the parsed object's backing map, so its keys are the top-level JSON keys
            // and each becomes a key of the result.
            val innerMap = com.alibaba.fastjson.JSON.parseObject(EncryptShaderUtil.instance.getShaderStringFromAsset("config/ai_profile_config.json"))
                .innerMap
            innerMap.entries.forEach {
                // Each value is cast to JSONArray, turned back into a JSON string, then parsed as
                // a list of AiProfileStyle. A value that is not an array fails the cast, which
                // jumps to the catch and stops the loop.
                val styleList = com.alibaba.fastjson.JSON.parseArray(
                    (it.value as com.alibaba.fastjson.JSONArray).toJSONString(),
                    AiProfileStyle::class.java
                )
                // A duplicate key cannot occur here because the keys come from one parsed map, so
                // each put adds a new entry.
                map[it.key] = styleList
            }
        } catch (e: Exception) {

        }

        // If the asset cannot be read or parsed, the map is empty. If, for example, the third
        // entry fails, the first two are still returned.
        return map
    }

    override fun dreamStyleDisplay(): DreamStyleDisplay? {
        val type = object : TypeToken<DreamStyleDisplay>() {}
        return DreamConfigRepository.loadConfig("config/dreamart_displays.json", type)
    }

    override fun animeSearchWords(): List<AnimeAssistWord> {
        val type = object : TypeToken<List<AnimeAssistWord>>() {}
        return DreamConfigRepository.loadConfig("config/artwork/Anime/action.json", type)
    }

    /**
     * Nullable map keyed by string; reads the full inpaint prompt style file, while
     * inpaintPromptStyleMap reads the edit preset file with the same type.
     */
    override fun inpaintPromptStyles(): Map<String, List<InpaintPromptStyleItem>>? {
        val type = object : TypeToken<Map<String, List<InpaintPromptStyleItem>>>() {}
        return DreamConfigRepository.loadConfig("config/inpaint/und_inpaint_prompt_style_all.json", type)
    }

    override fun dimenCameras(): List<DimenCameraBean> {
        val type = object : TypeToken<List<DimenCameraBean>>() {}
        return DreamConfigRepository.loadConfig("config/camera/und_cam_cameralist.json", type)
    }

    /**
     * The xmas main banner list; newYearMainBanners and springFestivalBanners read the matching
     * files in their own folders.
     */
    override fun xmasMainBanners(): List<XmasMainBannerItem> {
        val type = object : TypeToken<List<XmasMainBannerItem>>() {}
        return DreamConfigRepository.loadConfig("config/xmas/christmas_activity.json", type)
    }

    override fun inpaintPromptStyleMap(): Map<String, List<InpaintPromptStyleItem>>? {
        val type = object : TypeToken<Map<String, List<InpaintPromptStyleItem>>>() {}
        return DreamConfigRepository.loadConfig("config/inpaint/und_inpaint_edit_preset.json", type)
    }

    /**
     * The textStyleXL counterpart of randomPromptAreas, with the same RandomPromptArea type read
     * from a different folder.
     */
    override fun promptAreaOptions(): List<RandomPromptArea> {
        val type = object : TypeToken<List<RandomPromptArea>>() {}
        return DreamConfigRepository.loadConfig("config/textStyleXL/dream_art_textStyle_dispatch.json", type)
    }

    /**
     * Pre-process actions come from a separate file from dreamPostActions, so each list can be
     * edited without touching the other.
     */
    override fun dreamPreActions(): List<DreamPreAction> {
        val type = object : TypeToken<List<DreamPreAction>>() {}
        return DreamConfigRepository.loadConfig("config/dream_art_preProcess.json", type)
    }
}
