/*
 * Supplies the Dream (AI Art) configuration objects by pairing each accessor with one JSON config
 * path and one TypeToken subclass, passing both to DreamConfigRepository.load and returning its
 * nullable result unchanged. A few accessors differ. aiProfileStyles reads and parses its file
 * itself with fastjson. serverErrorTipConfig and dreamVersion replace a null load with an empty or
 * default value. loadCustomStyleDispatch parses the string held by SharedStringHolder instead of a
 * file, and saveDreamVersion writes to the path dreamVersion reads. The class has no fields, so
 * its methods need no call order.
 */
package com.dranonix.art.generator.repository.dreamConfig

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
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
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.bean.config.dream.DreamStyleKeywordMode
import com.dranonix.art.generator.bean.festival.FestivalTemplateGroup
import com.dranonix.art.generator.bean.festival.christmas.XmasMainBannerItem
import com.dranonix.art.generator.bean.festival.newyear.NewYearMainBannerItem
import com.dranonix.art.generator.bean.festival.springfestival.SpringFestivalMainBannerItem
import com.dranonix.art.generator.bean.inpaintedit.InpaintPromptStyleItem
import com.dranonix.art.generator.bean.search.AnimeAssistWord
import com.dranonix.art.generator.bean.xmasartwork.XmasTemplateJsonGroup
import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName
import com.dranonix.art.generator.helper.SharedStringHolder
import com.prilaren.utils.EncryptShaderUtil
import typetoken.TypeToken

/**
 * Dream (AI Art) config source that reads each JSON config file through [DreamConfigRepository].
 */
class DreamConfigRepositoryImpl : DreamConfigSource {

    /**
     * Builds a key-to-style-list map from ai_profile_config.json, and never returns null. Any
     * exception is swallowed, including unreadable or malformed JSON or a value that is not an
     * array. The map then keeps whatever entries were stored before the failure, so a bad file
     * yields an empty map. For example, {"a":[{…}],"b":[{…},{…}]} gives a map where key a holds
     * one style and key b holds two.
     */
    override fun aiProfileStyles(): Map<String, List<AiProfileStyle>> {
        // A HashMap, so callers should not rely on the entry order of the file.
        val map = HashMap<String, List<AiProfileStyle>>()
        try {
            // fullPath turns the relative config path into the full path read by
            // EncryptShaderUtil, and the returned text is parsed as a JSON object whose innerMap
            // exposes its raw entries.
            val innerMap = JSON.parseObject(
                EncryptShaderUtil.instance.getShaderFromFullPath(
                    DreamConfigRepository.fullPath("config/ai_profile_config.json")
                )
            ).innerMap
            // Every entry maps a key to a JSON array of styles.
            for ((key, value) in innerMap) {
                // Each value is cast to JSONArray, serialized back to text and parsed again with
                // the element class; this round trip turns the untyped array into a typed
                // List<AiProfileStyle>. A non-array value throws here and ends the loop.
                val styleList = JSON.parseArray(
                    (value as JSONArray).toJSONString(),
                    AiProfileStyle::class.java
                )
                // Keys come from a JSON object, so each key is stored once and no earlier entry is
                // overwritten.
                map[key] = styleList
            }
        } catch (_: Exception) {
        }
        return map
    }

    /**
     * Like most accessors below, returns null when load yields null, and callers must handle that
     * case.
     */
    override fun animeAssistWords(): List<AnimeAssistWord>? =
        DreamConfigRepository.load("config/artwork/Anime/character.json", AnimeCharacterWordListToken())

    override fun newYearMainBanners(): List<NewYearMainBannerItem>? =
        DreamConfigRepository.load("config/newyear/newyear_activity.json", NewYearBannerListToken())

    override fun artworkUpdate(): ArtworkUpdate? =
        DreamConfigRepository.load("config/artwork/artwork_update_v2.json", ArtworkUpdateToken())

    override fun artworkGroup(): ArtworkGroup? =
        DreamConfigRepository.load("config/artwork/artwork_group.json", ArtworkGroupToken())

    override fun promptTags(): List<String>? =
        DreamConfigRepository.load("config/dream_art_imageStyle_search_sdxl.json", ImageStyleSearchSdxlWordListToken())

    override fun randomPrompts(): List<RandomPrompt>? =
        DreamConfigRepository.load("config/dream_art_textStyle.json", RandomPromptListToken())

    /**
     * Reads the fixed artwork file. artworksFromConfig reads the same element type from a path the
     * caller chooses.
     */
    override fun artworks(): List<Artwork>? =
        DreamConfigRepository.load("config/artwork/und_artwork_all.json", ArtworkListToken())

    override fun artworkRecommends(): List<ArtworkRecommend>? =
        DreamConfigRepository.load("config/artwork/recommend.json", ArtworkRecommendListToken())

    override fun artworkTopics(): List<ArtworkTopic>? =
        DreamConfigRepository.load("config/artwork/artwork_topics.json", ArtworkTopicListToken())

    /**
     * This file, newyear_activity_artwork.json and cn_newyear_activity_artwork.json all give
     * List<FestivalTemplateGroup>. Each accessor has its own token class, so their files are read
     * independently.
     */
    override fun festivalTemplateGroups(): List<FestivalTemplateGroup>? =
        DreamConfigRepository.load("config/xmas/christmas_activity_artwork.json", ChristmasActivityGroupListToken())

    override fun randomPromptAreas(): List<RandomPromptArea>? =
        DreamConfigRepository.load("config/dream_art_textStyle_dispatch.json", RandomPromptAreaListToken())

    override fun hotArtworks(): List<ArtworkHot>? =
        DreamConfigRepository.load("config/artwork/hot_list.json", ArtworkHotListToken())

    override fun negativePromptTags(): List<String>? =
        DreamConfigRepository.load("config/dream_art_imageStyle_search_flux.json", ImageStyleSearchFluxWordListToken())

    /**
     * Not part of DreamConfigSource, so callers must reach it through this concrete class rather
     * than the interface.
     */
    fun artworkSorts(): List<ArtworkSort>? =
        DreamConfigRepository.load("config/artwork_sort.json", ArtworkSortListToken())

    /**
     * Reads its JSON from the string currently held by SharedStringHolder instead of a file, so
     * the result follows whatever text was last stored there. It uses loadConfig rather than load,
     * with false as the third argument.
     */
    fun loadCustomStyleDispatch(): DreamStyleDispatch? {
        val text = SharedStringHolder.getInstance().text
        return DreamConfigRepository.loadConfig(text, DreamStyleDispatchToken(), false)
    }

    fun artworkCheckedList(): List<String>? =
        DreamConfigRepository.load("config/artwork_checked_v2.json", ArtworkCheckedListToken())

    /**
     * Never returns null. A missing or unreadable version file yields a default DreamVersion()
     * built from its no-argument constructor.
     */
    fun dreamVersion(): DreamVersion =
        DreamConfigRepository.load("config/dream_config_version.json", DreamVersionToken())
            ?: DreamVersion()

    /**
     * Writes to the same path dreamVersion loads from. Changing one path without the other would
     * make the saved version unreadable by dreamVersion.
     */
    fun saveDreamVersion(version: DreamVersion) {
        DreamConfigRepository.save(version, "config/dream_config_version.json")
    }

    override fun seasonalTemplateGroups(): List<FestivalTemplateGroup>? =
        DreamConfigRepository.load("config/newyear/newyear_activity_artwork.json", FestivalTemplateGroupListToken())

    override fun artworkKeywordCache(): ArtworkKeywordCache? =
        DreamConfigRepository.load("config/artwork/keyword_cache.json", ArtworkKeywordCacheToken())

    override fun dreamStyleDispatch(): DreamStyleDispatch? =
        DreamConfigRepository.load("config/dream_art_imageStyle_dispatch.json", DreamStyleDispatchImageToken())

    override fun dreamStyleItems(): List<DreamStyleItem>? =
        DreamConfigRepository.load("config/dream_art_imageStyle_dispatch_secondary.json", DreamSecondaryStyleItemListToken())

    /**
     * Wraps the loaded map of localized tips. When load returns null, an empty map is substituted,
     * so the config object is always built.
     */
    override fun serverErrorTipConfig(): ServerErrorTipConfig {
        val raw: Map<String, LocalizedName>? =
            DreamConfigRepository.load("config/comfyui/und_servererror_tips.json", LocalizedNameMapToken())
        // LinkedHashMap keeps insertion order, the same kind of map an ordered parse would give,
        // and avoids passing null into ServerErrorTipConfig.
        return ServerErrorTipConfig(if (raw != null) raw else LinkedHashMap())
    }

    override fun dreamStyleKeywordModes(): List<DreamStyleKeywordMode>? =
        DreamConfigRepository.load("config/dreamart_keyword_mode_map.json", DreamKeywordModeListToken())

    override fun animeAssistSuggestions(): List<AnimeAssistWord>? =
        DreamConfigRepository.load("config/artwork/Anime/ipname.json", AnimeIpNameListToken())

    /**
     * The only accessor whose path comes from the caller. That path goes to load as given and is
     * not checked here.
     */
    override fun artworksFromConfig(artworkConfigPath: String): List<Artwork>? =
        DreamConfigRepository.load(artworkConfigPath, ArtworkConfigListToken())

    override fun xmasTemplateGroups(): List<XmasTemplateJsonGroup>? =
        DreamConfigRepository.load("config/artwork/artwork_festival.json", XmasTemplateGroupListToken())

    override fun dreamPostActions(): List<DreamPostAction>? =
        DreamConfigRepository.load("config/dream_art_postProcess.json", DreamPostActionListToken())

    override fun artworkAiFilters(): List<ArtworkAiFilter>? =
        DreamConfigRepository.load("config/artwork/filter/artwork_aifilter.json", ArtworkAiFilterListToken())

    /**
     * Reads the full style list. dreamStyleItems reads the same element type from the secondary
     * dispatch file.
     */
    override fun dreamStyleOptions(): List<DreamStyleItem>? =
        DreamConfigRepository.load("config/dream_art_imageStyle_all.json", DreamStyleAllItemListToken())

    override fun springFestivalBanners(): List<SpringFestivalMainBannerItem>? =
        DreamConfigRepository.load("config/springfestival/cn_newyear_activity.json", SpringFestivalBannerListToken())

    override fun aiLabFunctions(): List<AILabFuncBean>? =
        DreamConfigRepository.load("config/AILab/und_edit_ailab_entrance.json", AILabFuncListToken())

    override fun artworkAiFilterOptions(): List<ArtworkAiFilter>? =
        DreamConfigRepository.load("config/artwork/filter/artwork_lineartfilter.json", LineartFilterListToken())

    override fun randomPromptSuggestions(): List<RandomPrompt>? =
        DreamConfigRepository.load("config/textStyleXL/dream_art_textStyle.json", TextStyleXLPromptListToken())

    override fun artworkHomeBanners(): List<ArtworkHomeBanner>? =
        DreamConfigRepository.load("config/artwork/artwork_homebanner.json", ArtworkHomeBannerListToken())

    override fun festivalBannerGroups(): List<FestivalTemplateGroup>? =
        DreamConfigRepository.load("config/springfestival/cn_newyear_activity_artwork.json", SpringFestivalGroupListToken())

    override fun dreamStyleDisplay(): DreamStyleDisplay? =
        DreamConfigRepository.load("config/dreamart_displays.json", DreamStyleDisplayToken())

    override fun animeSearchWords(): List<AnimeAssistWord>? =
        DreamConfigRepository.load("config/artwork/Anime/action.json", AnimeActionWordListToken())

    /**
     * This method and inpaintPromptStyleMap both return Map<String, List<InpaintPromptStyleItem>>,
     * but they read different files with different token classes.
     */
    override fun inpaintPromptStyles(): Map<String, List<InpaintPromptStyleItem>>? =
        DreamConfigRepository.load("config/inpaint/und_inpaint_prompt_style_all.json", InpaintPromptStyleMapToken())

    override fun dimenCameras(): List<DimenCameraBean>? =
        DreamConfigRepository.load("config/camera/und_cam_cameralist.json", DimenCameraListToken())

    override fun xmasMainBanners(): List<XmasMainBannerItem>? =
        DreamConfigRepository.load("config/xmas/christmas_activity.json", XmasBannerListToken())

    override fun inpaintPromptStyleMap(): Map<String, List<InpaintPromptStyleItem>>? =
        DreamConfigRepository.load("config/inpaint/und_inpaint_edit_preset.json", InpaintEditPresetMapToken())

    override fun promptAreaOptions(): List<RandomPromptArea>? =
        DreamConfigRepository.load("config/textStyleXL/dream_art_textStyle_dispatch.json", TextStyleXLAreaListToken())

    override fun dreamPreActions(): List<DreamPreAction>? =
        DreamConfigRepository.load("config/dream_art_preProcess.json", DreamPreActionListToken())

    /**
     * Each token subclass fixes a concrete generic type in its superclass signature, which the JVM
     * keeps. Erasure would otherwise reduce a type such as List<AILabFuncBean> to a bare List when
     * the loader needs the element type.
     */
    class AILabFuncListToken : TypeToken<List<AILabFuncBean>>()
    class FestivalTemplateGroupListToken : TypeToken<List<FestivalTemplateGroup>>()
    class ArtworkAiFilterListToken : TypeToken<List<ArtworkAiFilter>>()
    class RandomPromptAreaListToken : TypeToken<List<RandomPromptArea>>()
    class ArtworkGroupToken : TypeToken<ArtworkGroup>()
    class RandomPromptListToken : TypeToken<List<RandomPrompt>>()
    class ArtworkHomeBannerListToken : TypeToken<List<ArtworkHomeBanner>>()
    /**
     * ImageStyleSearchFluxWordListToken, ImageStyleSearchSdxlWordListToken and
     * ArtworkCheckedListToken all describe List<String>. They are distinct classes, so each
     * accessor keeps a token of its own.
     */
    class ImageStyleSearchFluxWordListToken : TypeToken<List<String>>()
    class LineartFilterListToken : TypeToken<List<ArtworkAiFilter>>()
    class ImageStyleSearchSdxlWordListToken : TypeToken<List<String>>()
    class ArtworkListToken : TypeToken<List<Artwork>>()
    class LocalizedNameMapToken : TypeToken<Map<String, LocalizedName>>()
    class ArtworkHotListToken : TypeToken<List<ArtworkHot>>()
    class SpringFestivalBannerListToken : TypeToken<List<SpringFestivalMainBannerItem>>()
    class ArtworkKeywordCacheToken : TypeToken<ArtworkKeywordCache>()
    class SpringFestivalGroupListToken : TypeToken<List<FestivalTemplateGroup>>()
    class ArtworkRecommendListToken : TypeToken<List<ArtworkRecommend>>()
    class DreamVersionToken : TypeToken<DreamVersion>()
    class ArtworkSortListToken : TypeToken<List<ArtworkSort>>()
    class AnimeActionWordListToken : TypeToken<List<AnimeAssistWord>>()
    class ArtworkTopicListToken : TypeToken<List<ArtworkTopic>>()
    class AnimeCharacterWordListToken : TypeToken<List<AnimeAssistWord>>()
    class ArtworkUpdateToken : TypeToken<ArtworkUpdate>()
    class AnimeIpNameListToken : TypeToken<List<AnimeAssistWord>>()
    class ArtworkConfigListToken : TypeToken<List<Artwork>>()
    class TextStyleXLAreaListToken : TypeToken<List<RandomPromptArea>>()
    class DimenCameraListToken : TypeToken<List<DimenCameraBean>>()
    class TextStyleXLPromptListToken : TypeToken<List<RandomPrompt>>()
    class DreamPostActionListToken : TypeToken<List<DreamPostAction>>()
    class XmasBannerListToken : TypeToken<List<XmasMainBannerItem>>()
    class DreamPreActionListToken : TypeToken<List<DreamPreAction>>()
    class ChristmasActivityGroupListToken : TypeToken<List<FestivalTemplateGroup>>()

    /**
     * Used only by loadCustomStyleDispatch with loadConfig. DreamStyleDispatchImageToken describes
     * the same type for the file-based dreamStyleDispatch.
     */
    class DreamStyleDispatchToken : TypeToken<DreamStyleDispatch>()
    class XmasTemplateGroupListToken : TypeToken<List<XmasTemplateJsonGroup>>()
    class DreamStyleDispatchImageToken : TypeToken<DreamStyleDispatch>()
    class DreamStyleDisplayToken : TypeToken<DreamStyleDisplay>()
    class DreamKeywordModeListToken : TypeToken<List<DreamStyleKeywordMode>>()
    class DreamSecondaryStyleItemListToken : TypeToken<List<DreamStyleItem>>()
    class DreamStyleAllItemListToken : TypeToken<List<DreamStyleItem>>()
    class ArtworkCheckedListToken : TypeToken<List<String>>()
    /**
     * Same map type as InpaintPromptStyleMapToken; used by inpaintPromptStyleMap for the
     * edit-preset file.
     */
    class InpaintEditPresetMapToken : TypeToken<Map<String, List<InpaintPromptStyleItem>>>()
    /**
     * Used by inpaintPromptStyles for the prompt-style file.
     */
    class InpaintPromptStyleMapToken : TypeToken<Map<String, List<InpaintPromptStyleItem>>>()
    /**
     * Used by newYearMainBanners; springFestivalBanners and xmasMainBanners have their own banner
     * tokens.
     */
    class NewYearBannerListToken : TypeToken<List<NewYearMainBannerItem>>()
}
