package com.dranonix.art.generator.vm

import android.text.TextUtils
import android.util.Log
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.api.ApiRequests
import app.livedata.DistinctLiveData
import com.dranonix.art.generator.App
import com.dranonix.art.generator.bean.artwork.ArtworkHot
import com.dranonix.art.generator.bean.artwork.ArtworkRecommend
import com.dranonix.art.generator.bean.artwork.ArtworkSearchResultAdapterItemBean
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.helper.ArtworkSearchHelper
import com.dranonix.art.generator.http.request.ArtworkSearchGaRequest
import com.dranonix.art.generator.manager.grayscale.GrayscaleFeature
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ArtworkSearchViewModel : ViewModel() {

    /**
     * searchState values; NONE_EMPTY means no search is shown, and a result that arrives in that
     * state is dropped.
     */
    companion object {
        const val NONE_EMPTY = 0
        const val SEARCHING = 1
        const val SUCCESS = 2
    }

    val searchHistory = MutableLiveData<MutableList<String>>()

    // All recommendations
    private val recommendations = MutableLiveData<List<ArtworkRecommend>>()

    // Filtered recommendations based on search history and model status
    val filteredRecommendations = MutableLiveData<List<ArtworkRecommend>>()

    // Hot recommendations, with the item matching the hit text moved to the front
    val hotRecommendations = MutableLiveData<List<ArtworkRecommend>>()

    val hotArtworks = MutableLiveData<List<ArtworkHot>>()

    /**
     * Starts as an empty list so observers never see null before the first search.
     */
    val searchResults = DistinctLiveData<List<ArtworkSearchResultAdapterItemBean>>(ArrayList())

    val primarySearchBox = MutableLiveData<AppCompatEditText?>()
    val secondarySearchBox = MutableLiveData<AppCompatEditText?>()

    val loading = DistinctLiveData(false)

    /** Whether the search screen is in front (set on resume and stop; videos play only then). */
    val isAcOnFrontLiveData = DistinctLiveData(false)

    val searchState =
        DistinctLiveData(NONE_EMPTY)

    /**
     * Filters recommendations based on search history and available models
     * Excludes recommendations that:
     * 1. Appear in search history
     * 2. Are marked as needing cutout (requires model) but the model is not ready
     */
    private fun filterRecommendations() {
        // Both may be null before loadRecommendations runs; with no recommendations the filtered
        // list is left unchanged.
        val historyList = searchHistory.value
        val allRecommendations = recommendations.value

        allRecommendations?.let { recs ->
            val filteredList = recs.toMutableList()
            val removeList = mutableListOf<ArtworkRecommend>()

            recs.forEach { recommendation ->
                val inHistory = historyList?.contains(recommendation.displayName) == true
                // Drop history recommendations and cutout recommendations while the model is not ready
                if (inHistory || (recommendation.isNeedCutout && !ShareDetectModelViewModel.getInstance().isAllModelsReady())) {
                    removeList.add(recommendation)
                }
            }

            filteredList.removeAll(removeList)
            filteredList.shuffle() // Shuffle the filtered recommendations
            filteredRecommendations.value = filteredList
        }
    }

    private fun handleSearchResults(
        content: String,
        searchStartTime: Long,
        items: List<ArtworkSearchResultAdapterItemBean>
    ) {
        // The count goes only to the search event report, not to the UI.
        var count = 0
        // Count result items of type 0 unless the list starts with a type 2 entry
        if (items.isNotEmpty() && items[0].type != 2) {
            items.forEach { item ->
                if (item.type == 0) {
                    count++
                }
            }
        }
        logSearchEvent(content, count)
        // Results may arrive off the main thread; LiveData values are set here on Main.
        CoroutineScope(Dispatchers.Main).launch {
            // If the state was reset to NONE_EMPTY while searching, the late result is discarded.
            if (searchState.value == NONE_EMPTY) return@launch
            searchResults.value = items
            // History is recorded only for a non-empty result that does not start with a type 2
            // entry.
            if (items.isNotEmpty() && items[0].type != 2) {
                addSearchHistory(content)
            }
            setSearchState(SUCCESS)
            Log.e(
                "ArtworkSearchActivityVM",
                "searchArtwork: currentThread:${Thread.currentThread().name} ${System.currentTimeMillis() - searchStartTime}"
            )
        }
    }

    private fun logSearchEvent(content: String, count: Int) {
        ApiRequests.reportArtworkSearch(ArtworkSearchGaRequest(content, count))
    }

    fun addSearchHistory(content: String) {
        // The same list instance is changed in place and set again, so observers get the updated
        // list.
        val history = searchHistory.value ?: mutableListOf()

        // If content is already the most recent search, do nothing
        if (history.size > 0 && history[0] == content) {
            return
        }

        // Remove content if it already exists
        history.remove(content)

        // Trim to at most 9 items before adding the new one
        while (history.size > 9) {
            // Keeps at most 9 old entries, so with the new one the history holds at most 10; a
            // duplicate is removed first and does not count.
            history.removeAt(history.size - 1)
        }

        // Add new content at the beginning
        history.add(0, content)
        searchHistory.value = history
        ArtworkSearchHelper.saveSearchHistory(history)
    }

    fun clearSearchHistory() {
        val history = searchHistory.value ?: mutableListOf()
        history.clear()
        searchHistory.value = history
        ArtworkSearchHelper.saveSearchHistory(history)
    }

    fun removeSearchHistory(content: String) {
        searchHistory.value?.let { history ->
            history.remove(content)
            searchHistory.value = history
            ArtworkSearchHelper.saveSearchHistory(history)
        }
    }

    fun loadRecommendations(hitText: String?) {
        val configRecommendations = ArtworkSearchHelper.getRecommendations()

        // Extract hot recommendations
        val hotList = configRecommendations.filterTo(ArrayList()) {
            // Flux recommendations count as hot only when the FLUX_1 grayscale feature is on.
            it.isHot && (!it.isFluxRecommend || GrayscaleFeature.FLUX_1.judge())
        }

        val allList = configRecommendations.toMutableList()
        // This copy is taken before the shuffle, so the published hot list keeps config order and
        // only the hit item moves.
        hotList.toMutableList().let { hotListMutable ->
            // If there are hot items, randomly pick one and drop it from the full list
            if (hotList.isNotEmpty()) {
                // The first item after shuffling is the random pick; it is removed from the full
                // list so it does not also show as a normal recommendation.
                hotList.shuffle()
                allList.remove(hotList[0])
            }

            // If there's hit text, find the corresponding display item
            if (!TextUtils.isEmpty(hitText)) {
                // Matches by formatting each display name with the hit template and comparing the
                // whole string to hitText.
                val hitItem = configRecommendations.firstOrNull { item ->
                    String.format(
                        App.appContext.getString(R.string.activity_artwork_search_hit),
                        item.displayName
                    ) == hitText
                }

                // Move hit item to the top of hot list if it exists
                hitItem?.takeIf { hotListMutable.contains(it) }?.let {
                    hotListMutable.remove(it)
                    hotListMutable.add(0, it)
                }
            }

            // Update all LiveData values
            hotRecommendations.value = hotListMutable
            recommendations.value = allList
        }

        hotArtworks.value = ArtworkSearchHelper.getHotArtworks()
        // History is reloaded before filtering so history items are excluded from the
        // recommendations.
        searchHistory.value = ArtworkSearchHelper.getSearchHistory()

        // Apply filtering after loading recommendations
        filterRecommendations()
    }

    fun searchArtwork(content: String) {
        // A second search while one is running is ignored, not queued.
        if (searchState.value == SEARCHING) return
        setSearchState(SEARCHING)
        val searchStartTime = System.currentTimeMillis()
        ArtworkSearchHelper.searchAndDisplayData(content) {
            handleSearchResults(content, searchStartTime, it)
        }
    }

    fun setSearchState(state: Int) {
        if (searchState.value != state) {
            searchState.value = state
        }
    }
}
