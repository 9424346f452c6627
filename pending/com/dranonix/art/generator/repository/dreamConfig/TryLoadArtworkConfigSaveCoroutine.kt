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
import com.dranonix.art.generator.vm.ArtworkManager

internal suspend fun tryLoadArtworkConfigSaveCoroutine(artworkList: List<Artwork?>, artworkGroup: ArtworkGroup, artworkHomeBanner: List<ArtworkHomeBanner?>, xmasMainBannerItemList: List<XmasMainBannerItem?>, xmasTemplateGroupList: List<FestivalTemplateGroup?>, newYearMainBannerItemList: List<NewYearMainBannerItem?>, newYearTemplateGroupList: List<FestivalTemplateGroup?>, springFestivalMainBannerItemList: List<SpringFestivalMainBannerItem?>, springFestivalTemplateGroupList: List<FestivalTemplateGroup?>, dimenCameraBeanList: List<DimenCameraBean?>, artworkMap: Map<String, List<Artwork?>>, artworkUpdate: ArtworkUpdate, artworkTopicList: List<ArtworkTopic?>, artworkLineartCategoryMap: Map<String, List<Artwork>>, enterArtworkDetailSet: Set<String>, artworkSearchRecommend: List<ArtworkRecommend>, artworkSearchKeywordCache: ArtworkKeywordCache, artworkSearchHot: List<ArtworkHot>, removeArtworkList: List<Artwork>, inpaintPromptStyleGroups: Map<String, List<InpaintPromptStyleItem>>, ansInpaintEditPromptStyleGroups: Map<String, List<InpaintPromptStyleItem>>, xmasTemplateGroups: List<XmasTemplateJsonGroup>) {
    // Each post below is delivered on the main thread in the order it is posted, so the sequence
    // of these calls matters.
    ArtworkManager.getInstance().artworks.postValue(artworkList)
    ArtworkManager.getInstance().artworkGroup.postValue(artworkGroup)
    ArtworkManager.getInstance().homeBanners.postValue(
        artworkHomeBanner
    )
    // The festival slots are filled in a fixed order: the plain slot gets Christmas, Second gets
    // New Year and Third gets Spring Festival. Keep that mapping if the order changes.
    ArtworkManager.getInstance().festivalBanners.postValue(xmasMainBannerItemList)
    ArtworkManager.getInstance().festivalTemplates
        .postValue(xmasTemplateGroupList)
    ArtworkManager.getInstance().festivalBannersSecond
        .postValue(newYearMainBannerItemList)
    ArtworkManager.getInstance().festivalTemplatesSecond
        .postValue(newYearTemplateGroupList)
    ArtworkManager.getInstance().festivalBannersThird
        .postValue(springFestivalMainBannerItemList)
    ArtworkManager.getInstance().festivalTemplatesThird
        .postValue(springFestivalTemplateGroupList)
    ArtworkManager.getInstance().cameraBeans.postValue(dimenCameraBeanList)
    ArtworkManager.getInstance().groupedArtworks.postValue(artworkMap)
    ArtworkManager.getInstance().artworkUpdate.postValue(artworkUpdate)
    ArtworkManager.getInstance().topics.postValue(
        artworkTopicList
    )
    ArtworkManager.getInstance().categorizedArtworks
        .postValue(artworkLineartCategoryMap)
    // searchHistory's current value is changed in place, not posted. Observers are not notified by
    // this change, and it runs on the calling thread.
    ArtworkManager.getInstance().searchHistory.getValue().clear()
    // The set is cleared first, so the history ends up exactly matching enterArtworkDetailSet.
    ArtworkManager.getInstance().searchHistory.getValue()
        .addAll(enterArtworkDetailSet)
    ArtworkManager.getInstance()
        .recommendedArtworks.postValue(artworkSearchRecommend)
    ArtworkManager.getInstance().keywordCache.postValue(artworkSearchKeywordCache)
    ArtworkManager.getInstance().hotArtworks.postValue(artworkSearchHot)
    // removeArtworkList is published as the template artworks.
    ArtworkManager.getInstance().templateArtworks.postValue(removeArtworkList)

    //inpaintEdit prompt风格
    ArtworkManager.getInstance().promptStyles.postValue(inpaintPromptStyleGroups)
    ArtworkManager.getInstance().promptStylesSecond.postValue(ansInpaintEditPromptStyleGroups)
    ArtworkManager.getInstance().xmasTemplates.postValue(xmasTemplateGroups)
    // Posted last, so observers of loaded see every value above already delivered.
    ArtworkManager.getInstance().loaded.postValue(true)
}
