/*
 * Keeps the on-device dream config in step with the server. It first fetches a version number and,
 * while the stored local version is lower, downloads each next version's zip in turn. Each zip is
 * unzipped under the files directory, copied into filesDir/config, and the new local version is
 * saved. Every data getter only forwards to the local DreamConfigRepositoryImpl, so no getter
 * touches the network. networkVersion is overwritten on each update call and is read only inside
 * that call. The HttpHelper calls are synchronous, so the update method returns only after the
 * whole loop has ended.
 */
package com.dranonix.art.generator.repository.dreamConfig

import android.util.Log

import app.api.HttpHelper
import app.api.ServerConfig
import app.files.FileUtils
import typetoken.TypeToken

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
import com.dranonix.art.generator.utils.RegionUtils

import java.io.File

/**
 * @Desc 网络配置
 */
class NetworkDreamConfig(private val localDreamConfigRepository: DreamConfigRepositoryImpl) :
    DreamConfigSource {

    //网络的服务端配置版本号
    private var networkVersion: DreamVersion? = null

    /**
     * Runs one full update pass. It applies server versions in strict order, one step at a time,
     * and stops at the first download or copy failure.
     */
    fun tryUpdateServerConfigIfNeed() {
        // The client version segment of the remote path is fixed, so every request goes under the
        // ".../3.7.1/" folder.
        var version = "3.7.1"
        // The region decides the root folder: "config_cn/..." in the China region, "config/..."
        // everywhere else.
        val serverConfigUpdateUrl = if (RegionUtils.isChinaRegion()) {
            "config_cn/dream_config_update/%s/"
        } else {
            "config/dream_config_update/%s/"
        }
        // Fills the %s slot; for example, this gives "config/dream_config_update/3.7.1/".
        val configRemoteParentDir = String.format(serverConfigUpdateUrl, version)
        // For example, "config/dream_config_update/3.7.1/dream_config_version.json".
        val netVersionUrl = configRemoteParentDir + "dream_config_version.json"
        Log.d("NetworkRepository", "url: $netVersionUrl")
        // ServerConfig turns the relative path into the URL that is actually requested.
        val url = ServerConfig.getUseConfigUrl(netVersionUrl)
        networkVersion = HttpHelper.getJson(url, object : TypeToken<DreamVersion>() {})
        // If no version object was obtained, the let block is skipped and nothing is downloaded or
        // changed.
        networkVersion?.let { net ->
            var local = localDreamConfigRepository.dreamVersion()
            Log.d("NetworkRepository", "tryUpdateServerConfigIfNeed: localVersion${local.version},\nnetworkVersion:$networkVersion")
            // Versions are applied one by one. For example, local 5 and network 8 download
            // versions 6, 7 and 8 in that order, and a version that already matches skips the
            // loop.
            while (local.version < net.version) {
                //逐个版本依次下载并合并更新
                val tryUpdateVersion = local.version + 1
                Log.e("NetworkRepository", "开始更新配置-版本号:$tryUpdateVersion ")
                // For example, for version 6 this is "config/dream_config_update/3.7.1/6/", which
                // is used both as the remote folder and as the local working folder.
                val downloadRemotePath = configRemoteParentDir + "${tryUpdateVersion}" + "${File.separator}"
                // The remote relative path is mirrored under filesDir to serve as a scratch folder
                // for this version.
                val unzipLocalPath = App.appContext.filesDir.path + File.separator + downloadRemotePath
                FileUtils.createDirectory(unzipLocalPath)
                val downloadPath = unzipLocalPath + "config.zip"
                // Builds the same remote zip URL that is logged on failure below.
                val zipUrl = ServerConfig.getUseConfigUrl(downloadRemotePath + "config.zip")
                // Downloads the zip to downloadPath and extracts it into unzipLocalPath, returning
                // false on failure.
                val downloadZip = HttpHelper.downloadAndUnzip(
                    zipUrl,
                    downloadPath,
                    unzipLocalPath
                )
                Log.e("NetworkRepository", "downloadZip:${downloadZip} ")
                // On a failed download the loop ends and the local version stays at the last
                // version applied, so the next call retries from that version.
                if (!downloadZip) {
                    Log.e("NetworkRepository", "downloadPath:${downloadPath} \n zipUrl:${ServerConfig.getUseConfigUrl(downloadRemotePath + "config.zip")} \n unzipDir:$unzipLocalPath")
                    break
                }
                // Unzipped files are copied into filesDir/config, on top of whatever config files
                // are already there.
                val saveConfigPath = App.appContext.filesDir.path + File.separator + "config"
                val success = FileUtils.copyDirectory(unzipLocalPath, saveConfigPath)
                // The scratch folder is removed whether or not the copy succeeded.
                FileUtils.deleteFilePath(unzipLocalPath)//清除解压及下载的internet cache文件
                if (success) {
                    // The local version advances only after a successful copy. Saving after every
                    // step means an interrupted pass resumes at the next version that was not
                    // applied.
                    local = DreamVersion(tryUpdateVersion)
                    //配置本地版本号
                    localDreamConfigRepository.saveDreamVersion(local)
                    Log.e("NetworkRepository", "更新配置成功-版本号:$tryUpdateVersion ")
                } else {
                    // A failed copy also stops the loop, so no version is ever skipped over.
                    break
                }
            }
            // Logged after every pass that got a network version, whether it ended by catching up
            // or by a failure.
            Log.e("NetworkRepository", "完成更新配置:")
        }
    }


    /**
     * Every override below forwards straight to the local repository and returns its result
     * unchanged, including null.
     */
    override fun aiProfileStyles(): Map<String, List<AiProfileStyle>>? {
        return localDreamConfigRepository.aiProfileStyles()
    }

    override fun animeAssistWords(): List<AnimeAssistWord>? {
        return localDreamConfigRepository.animeAssistWords()
    }

    override fun newYearMainBanners(): List<NewYearMainBannerItem>? {
        return localDreamConfigRepository.newYearMainBanners()
    }

    override fun artworkUpdate(): ArtworkUpdate? {
        return localDreamConfigRepository.artworkUpdate()
    }

    override fun artworkGroup(): ArtworkGroup? {
        return localDreamConfigRepository.artworkGroup()
    }

    override fun promptTags(): List<String>? {
        return localDreamConfigRepository.promptTags()
    }

    override fun randomPrompts(): List<RandomPrompt>? {
        return localDreamConfigRepository.randomPrompts()
    }

    override fun artworks(): List<Artwork>? {
        return localDreamConfigRepository.artworks()
    }

    override fun artworkRecommends(): List<ArtworkRecommend>? {
        return localDreamConfigRepository.artworkRecommends()
    }

    override fun artworkTopics(): List<ArtworkTopic>? {
        return localDreamConfigRepository.artworkTopics()
    }

    override fun festivalTemplateGroups(): List<FestivalTemplateGroup>? {
        return localDreamConfigRepository.festivalTemplateGroups()
    }

    override fun randomPromptAreas(): List<RandomPromptArea>? {
        return localDreamConfigRepository.randomPromptAreas()
    }

    override fun hotArtworks(): List<ArtworkHot>? {
        return localDreamConfigRepository.hotArtworks()
    }

    override fun negativePromptTags(): List<String>? {
        return localDreamConfigRepository.negativePromptTags()
    }

    override fun seasonalTemplateGroups(): List<FestivalTemplateGroup>? {
        return localDreamConfigRepository.seasonalTemplateGroups()
    }

    override fun artworkKeywordCache(): ArtworkKeywordCache? {
        return localDreamConfigRepository.artworkKeywordCache()
    }

    override fun dreamStyleDispatch(): DreamStyleDispatch? {
        return localDreamConfigRepository.dreamStyleDispatch()
    }

    override fun dreamStyleItems(): List<DreamStyleItem>? {
        return localDreamConfigRepository.dreamStyleItems()
    }

    override fun serverErrorTipConfig(): ServerErrorTipConfig? {
        return localDreamConfigRepository.serverErrorTipConfig()
    }

    override fun dreamStyleKeywordModes(): List<DreamStyleKeywordMode>? {
        return localDreamConfigRepository.dreamStyleKeywordModes()
    }

    override fun animeAssistSuggestions(): List<AnimeAssistWord>? {
        return localDreamConfigRepository.animeAssistSuggestions()
    }

    /**
     * The config path is passed through untouched; this class does no path resolution of its own.
     */
    override fun artworksFromConfig(artworkConfigPath: String): List<Artwork>? {
        return localDreamConfigRepository.artworksFromConfig(artworkConfigPath)
    }

    override fun xmasTemplateGroups(): List<XmasTemplateJsonGroup>? {
        return localDreamConfigRepository.xmasTemplateGroups()
    }

    override fun dreamPostActions(): List<DreamPostAction>? {
        return localDreamConfigRepository.dreamPostActions()
    }

    override fun artworkAiFilters(): List<ArtworkAiFilter>? {
        return localDreamConfigRepository.artworkAiFilters()
    }

    override fun dreamStyleOptions(): List<DreamStyleItem>? {
        return localDreamConfigRepository.dreamStyleOptions()
    }

    override fun springFestivalBanners(): List<SpringFestivalMainBannerItem>? {
        return localDreamConfigRepository.springFestivalBanners()
    }

    override fun aiLabFunctions(): List<AILabFuncBean>? {
        return localDreamConfigRepository.aiLabFunctions()
    }

    override fun artworkAiFilterOptions(): List<ArtworkAiFilter>? {
        return localDreamConfigRepository.artworkAiFilterOptions()
    }

    override fun randomPromptSuggestions(): List<RandomPrompt>? {
        return localDreamConfigRepository.randomPromptSuggestions()
    }

    override fun artworkHomeBanners(): List<ArtworkHomeBanner>? {
        return localDreamConfigRepository.artworkHomeBanners()
    }

    override fun festivalBannerGroups(): List<FestivalTemplateGroup>? {
        return localDreamConfigRepository.festivalBannerGroups()
    }

    override fun dreamStyleDisplay(): DreamStyleDisplay? {
        return localDreamConfigRepository.dreamStyleDisplay()
    }

    override fun animeSearchWords(): List<AnimeAssistWord>? {
        return localDreamConfigRepository.animeSearchWords()
    }

    /**
     * Forwards to the local inpaintPromptStyles, which is a different method from the one that
     * inpaintPromptStyleMap forwards to.
     */
    override fun inpaintPromptStyles(): Map<String, List<InpaintPromptStyleItem>>? {
        return localDreamConfigRepository.inpaintPromptStyles()
    }

    override fun dimenCameras(): List<DimenCameraBean>? {
        return localDreamConfigRepository.dimenCameras()
    }

    override fun xmasMainBanners(): List<XmasMainBannerItem>? {
        return localDreamConfigRepository.xmasMainBanners()
    }

    override fun inpaintPromptStyleMap(): Map<String, List<InpaintPromptStyleItem>>? {
        return localDreamConfigRepository.inpaintPromptStyleMap()
    }

    override fun promptAreaOptions(): List<RandomPromptArea>? {
        return localDreamConfigRepository.promptAreaOptions()
    }

    override fun dreamPreActions(): List<DreamPreAction>? {
        // Like every other getter here, this does nothing about whether an update is running; it
        // just returns what the local repository reports.
        return localDreamConfigRepository.dreamPreActions()
    }

}
