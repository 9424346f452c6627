/*
 * Publishes a full set of loaded artwork configuration to the shared ArtworkViewModel2 singleton,
 * one LiveData per argument, and posts true to dataLoaded at the very end. Every value except
 * checkedArtworkIds goes through postValue, so it is queued for the main thread and the caller can
 * run on any thread. checkedArtworkIds is instead changed in place on the calling thread. It pairs
 * with tryLoadArtworkConfigCoroutine, which posts false to dataLoaded.
 */
package com.dranonix.art.generator.repository.dreamConfig

import com.dranonix.art.generator.bean.artwork.Artwork
import com.dranonix.art.generator.bean.artwork.ArtworkGroup
import com.dranonix.art.generator.bean.artwork.ArtworkHomeBanner
import com.dranonix.art.generator.bean.artwork.ArtworkHot
import com.dranonix.art.generator.bean.artwork.ArtworkKeywordCache
import com.dranonix.art.generator.bean.artwork.ArtworkRecommend
import com.dranonix.art.generator.bean.artwork.ArtworkTopic
import com.dranonix.art.generator.bean.artwork.ArtworkUpdate
import com.dranonix.art.generator.bean.camera.DimenCameraBean
import com.dranonix.art.generator.bean.festival.FestivalTemplateGroup
import com.dranonix.art.generator.bean.festival.christmas.XmasMainBannerItem
import com.dranonix.art.generator.bean.festival.newyear.NewYearMainBannerItem
import com.dranonix.art.generator.bean.festival.springfestival.SpringFestivalMainBannerItem
import com.dranonix.art.generator.bean.inpaintedit.InpaintPromptStyleItem
import com.dranonix.art.generator.bean.xmasartwork.XmasTemplateJsonGroup
import com.dranonix.art.generator.vm.ArtworkViewModel2

/**
 * Nullable arguments such as artworkGroup, artworkUpdate and the xmas lists are posted as null
 * without change; the other arguments are non-null but may be empty.
 */
internal suspend fun tryLoadArtworkConfigSaveCoroutine(artworkList: List<Artwork?>, artworkGroup: ArtworkGroup?, artworkHomeBanner: List<ArtworkHomeBanner?>, xmasMainBannerItemList: List<XmasMainBannerItem?>?, xmasTemplateGroupList: List<FestivalTemplateGroup?>?, newYearMainBannerItemList: List<NewYearMainBannerItem?>, newYearTemplateGroupList: List<FestivalTemplateGroup?>, springFestivalMainBannerItemList: List<SpringFestivalMainBannerItem?>, springFestivalTemplateGroupList: List<FestivalTemplateGroup?>, dimenCameraBeanList: List<DimenCameraBean?>, artworkMap: Map<String, List<Artwork?>>, artworkUpdate: ArtworkUpdate?, artworkTopicList: List<ArtworkTopic?>, artworkLineartCategoryMap: Map<String, List<Artwork>>, enterArtworkDetailSet: Set<String>, artworkSearchRecommend: List<ArtworkRecommend>, artworkSearchKeywordCache: ArtworkKeywordCache?, artworkSearchHot: List<ArtworkHot>, removeArtworkList: List<Artwork>, inpaintPromptStyleGroups: Map<String, List<InpaintPromptStyleItem>>?, ansInpaintEditPromptStyleGroups: Map<String, List<InpaintPromptStyleItem>>, xmasTemplateGroups: List<XmasTemplateJsonGroup>) {
    ArtworkViewModel2.getInstance().artworks.postValue(artworkList)
    ArtworkViewModel2.getInstance().artworkGroup.postValue(artworkGroup)
    ArtworkViewModel2.getInstance().homeBanners.postValue(
        artworkHomeBanner
    )
    // The three festivals fill numbered slots: xmas data goes to festivalBanners and
    // festivalTemplateGroups, new year data to the second slots and spring festival data to the
    // third slots.
    ArtworkViewModel2.getInstance().festivalBanners.postValue(xmasMainBannerItemList)
    ArtworkViewModel2.getInstance().festivalTemplateGroups
        .postValue(xmasTemplateGroupList)
    ArtworkViewModel2.getInstance().secondFestivalBanners
        .postValue(newYearMainBannerItemList)
    ArtworkViewModel2.getInstance().secondFestivalTemplateGroups
        .postValue(newYearTemplateGroupList)
    ArtworkViewModel2.getInstance().thirdFestivalBanners
        .postValue(springFestivalMainBannerItemList)
    ArtworkViewModel2.getInstance().thirdFestivalTemplateGroups
        .postValue(springFestivalTemplateGroupList)
    ArtworkViewModel2.getInstance().dimenCameraBeans.postValue(dimenCameraBeanList)
    ArtworkViewModel2.getInstance().artworksByCategory.postValue(artworkMap)
    ArtworkViewModel2.getInstance().artworkUpdate.postValue(artworkUpdate)
    ArtworkViewModel2.getInstance().artworkTopics.postValue(
        artworkTopicList
    )
    ArtworkViewModel2.getInstance().categorizedArtworks
        .postValue(artworkLineartCategoryMap)
    // Replaces the contents of the existing collection instead of posting a new one. The current
    // value must be non-null, or the !! operator throws, and no observer is notified by this
    // in-place change.
    ArtworkViewModel2.getInstance().checkedArtworkIds.getValue()!!.clear()
    ArtworkViewModel2.getInstance().checkedArtworkIds.getValue()!!
        .addAll(enterArtworkDetailSet)
    ArtworkViewModel2.getInstance()
        .recommends.postValue(artworkSearchRecommend)
    ArtworkViewModel2.getInstance().keywordCache.postValue(artworkSearchKeywordCache)
    ArtworkViewModel2.getInstance().hotArtworks.postValue(artworkSearchHot)
    ArtworkViewModel2.getInstance().templateArtworks.postValue(removeArtworkList)

    //inpaintEdit prompt风格
    ArtworkViewModel2.getInstance().promptStylesByCategory.postValue(inpaintPromptStyleGroups)
    // The first prompt style map may be null, while this extra map is always non-null; both are
    // keyed by string.
    ArtworkViewModel2.getInstance().extraPromptStylesByCategory.postValue(ansInpaintEditPromptStyleGroups)
    ArtworkViewModel2.getInstance().xmasTemplateGroups.postValue(xmasTemplateGroups)
    // Posted last, after every other value has been queued.
    ArtworkViewModel2.getInstance().dataLoaded.postValue(true)
}
