/*
 * Holds the home page's banner, artwork and AI lab lists as LiveData and fills them from shared
 * singletons once those report their data as ready. observeData starts two independent paths. The
 * artwork path waits on ArtworkViewModel2.dataLoaded and then loads banner items, home banners and
 * img2img artworks in that order. The AI lab path waits on DreamStyleViewModel4.loadingState.
 * refreshFuncAccessData reloads only the banner items.
 */
package com.dranonix.art.generator.vm

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import app.livedata.DistinctLiveData
import app.livedata.EventLiveData
import com.dranonix.art.generator.bean.artwork.Artwork
import com.dranonix.art.generator.bean.artwork.ArtworkHomeBanner
import com.dranonix.art.generator.bean.config.ailab.AILabFuncBean
import com.dranonix.art.generator.bean.config.banner.BannerItemV2
import com.dranonix.art.generator.helper.ArtworkListHelper
import com.dranonix.art.generator.manager.ConfigManager2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeViewPageViewModel : ViewModel() {
    val bannerItems = DistinctLiveData<List<BannerItemV2>>(listOf())
    val artworkBanners = DistinctLiveData<List<ArtworkHomeBanner>>(listOf())
    val artworks = DistinctLiveData<List<Artwork>>(listOf())
    val aiLabFuncs = DistinctLiveData<List<AILabFuncBean>>(listOf())
    val artworkEvent: EventLiveData<Artwork> = EventLiveData()


    private fun loadAILabData(lifecycleOwner: LifecycleOwner) {
        // Launched on the Main dispatcher because assigning LiveData.value must happen on the main
        // thread.
        val loadRunnable = { CoroutineScope(Dispatchers.Main).launch { loadAiLabFuncs() } }
        // If loading is already finished, the data loads at once. Otherwise the observer loads it
        // each time the flag becomes true while the owner is active, so it can load more than
        // once.
        if (DreamStyleViewModel4.getInstance().loadingState.value) {
            loadRunnable.invoke()
        } else {
            DreamStyleViewModel4.getInstance().loadingState.observe(lifecycleOwner) {
                if (it) {
                    loadRunnable.invoke()
                }
            }
        }
    }

    private fun loadAiLabFuncs() {
        aiLabFuncs.value = ConfigManager2.getInstance().aiLabFuncs
    }

    private fun loadArtworkData(lifecycleOwner: LifecycleOwner) {
        val loadRunnable = {
            CoroutineScope(Dispatchers.Main).launch {
                loadFuncAccessData()
                loadBanners()
                loadImg2ImgArtworks()
                Log.e("HomeMainPageView", "load data end=${System.currentTimeMillis()}")
            }
        }
        // Comparing with true treats a null flag as not yet loaded.
        if (ArtworkViewModel2.getInstance().dataLoaded.value == true) {
            loadRunnable.invoke()
        } else {
            ArtworkViewModel2.getInstance().dataLoaded.observe(lifecycleOwner) {
                if (it) {
                    loadRunnable.invoke()
                }
            }
        }
    }

    private suspend fun loadFuncAccessData() {
        // The config read runs on IO, and execution returns to Main before the assignment. A null
        // group leaves the previous items unchanged.
        val bannerGroup = withContext(Dispatchers.IO) { ConfigManager2.getInstance().bannerGroup }
        if (bannerGroup != null) {
            bannerItems.value = bannerGroup.banners
        }
    }

    private fun loadBanners() {
        // Missing home banners become an empty list.
        artworkBanners.value = ArtworkViewModel2.getInstance().homeBanners.value ?: listOf()
    }

    private fun loadImg2ImgArtworks() {
        artworks.value = ArtworkListHelper.getArtworksByType("All Img2Img")
    }


    fun observeData(lifecycleOwner: LifecycleOwner) {
        loadArtworkData(lifecycleOwner)
        loadAILabData(lifecycleOwner)
    }

    fun refreshFuncAccessData() {
        CoroutineScope(Dispatchers.Main).launch {
            loadFuncAccessData()
        }
    }
}
