/*
 * Declares the contract through which config data is read. Each method returns one parsed config:
 * a list of beans, a single bean, or a map from string keys to lists of beans. Every return type
 * is nullable, so an implementation may answer null for a config it could not supply, and callers
 * must handle null apart from an empty result. Only artworksFromConfig takes an argument, the path
 * of the config file to read artworks from. The others take none, so which source each one reads
 * is left to the implementation.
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
import com.dranonix.art.generator.bean.search.AnimeAssistWord
import com.dranonix.art.generator.bean.xmasartwork.XmasTemplateJsonGroup

/**
 * 配置数据读取接口。
 */
interface DreamConfigSource {

    /**
     * Several members share a return type, such as dreamStyleItems and dreamStyleOptions,
     * randomPrompts and randomPromptSuggestions, inpaintPromptStyles and inpaintPromptStyleMap,
     * animeSearchWords, animeAssistWords and animeAssistSuggestions, or the three
     * FestivalTemplateGroup lists. They are separate methods, so each may be backed by different
     * data, and a caller switching from one to another cannot assume the results match.
     */
    fun randomPrompts(): List<RandomPrompt>?
    fun promptTags(): List<String>?
    fun negativePromptTags(): List<String>?

    fun dreamPreActions(): List<DreamPreAction>?
    fun dreamPostActions(): List<DreamPostAction>?
    fun dreamStyleItems(): List<DreamStyleItem>?

    fun serverErrorTipConfig(): ServerErrorTipConfig?

    fun dreamStyleOptions(): List<DreamStyleItem>?
    fun dreamStyleKeywordModes(): List<DreamStyleKeywordMode>?
    fun animeSearchWords(): List<AnimeAssistWord>?
    fun dreamStyleDispatch(): DreamStyleDispatch?
    fun dreamStyleDisplay(): DreamStyleDisplay?

    fun randomPromptAreas(): List<RandomPromptArea>?
    fun randomPromptSuggestions(): List<RandomPrompt>?

    fun aiProfileStyles(): Map<String, List<AiProfileStyle>>?

    fun artworks(): List<Artwork>?
    fun artworkRecommends(): List<ArtworkRecommend>?
    fun artworkTopics(): List<ArtworkTopic>?
    fun artworkHomeBanners(): List<ArtworkHomeBanner>?
    fun hotArtworks(): List<ArtworkHot>?
    fun artworkGroup(): ArtworkGroup?
    fun artworkAiFilters(): List<ArtworkAiFilter>?
    fun artworkAiFilterOptions(): List<ArtworkAiFilter>?
    fun artworkKeywordCache(): ArtworkKeywordCache?
    fun artworkUpdate(): ArtworkUpdate?

    fun xmasMainBanners(): List<XmasMainBannerItem>?

    fun xmasTemplateGroups(): List<XmasTemplateJsonGroup>?

    fun newYearMainBanners(): List<NewYearMainBannerItem>?

    fun springFestivalBanners(): List<SpringFestivalMainBannerItem>?

    fun dimenCameras(): List<DimenCameraBean>?
    fun animeAssistWords(): List<AnimeAssistWord>?

    fun inpaintPromptStyles(): Map<String, List<InpaintPromptStyleItem>>?

    fun inpaintPromptStyleMap(): Map<String, List<InpaintPromptStyleItem>>?

    fun seasonalTemplateGroups(): List<FestivalTemplateGroup>?
    fun promptAreaOptions(): List<RandomPromptArea>?
    fun animeAssistSuggestions(): List<AnimeAssistWord>?

    fun aiLabFunctions(): List<AILabFuncBean>?
    fun festivalBannerGroups(): List<FestivalTemplateGroup>?
    fun festivalTemplateGroups(): List<FestivalTemplateGroup>?

    /** 从指定路径的配置文件读取作品列表 */
    fun artworksFromConfig(artworkConfigPath: String): List<Artwork>?
}
