/*
 * Holds the state of a favorites screen that lists favorite dream-style groups and image-to-image
 * and text-to-image artworks, and tracks which entries are selected for batch deletion. loadData
 * builds the adapter item list on the IO dispatcher from the two favorite managers, dropping flux
 * entries when the FLUX_1 grayscale check fails, and then publishes a UiState on the main thread.
 * The selection methods change fields of the current UiState object and reassign it to uiState so
 * observers are notified. deleteSelected removes the selected entries through the managers, leaves
 * batch mode and reloads the list.
 */
package com.dranonix.art.generator.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.livedata.EventLiveData
import com.dranonix.art.generator.App
import com.dranonix.art.generator.bean.artwork.Artwork
import com.dranonix.art.generator.bean.artwork.FavoriteTemplateAdapterItemBean
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.manager.ArtworkFavoriteManager
import com.dranonix.art.generator.manager.DreamStyleFavoriteManager
import com.dranonix.art.generator.manager.grayscale.GrayscaleFeature
import com.dranonix.art.generator.utils.NullSafeInvoker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FavoriteTemplateViewModel : ViewModel() {
    /**
     * One UiState object is shared by every method here: each method changes its fields and sets
     * it back as the value. Observers can read refreshType to tell a full reload (1) from a
     * selection-only change (2).
     */
    val uiState: MutableLiveData<UiState> = MutableLiveData(UiState())
    /**
     * Set after uiState in enterBatchMode and exitBatchMode, so it mirrors isBatchOperating.
     */
    val editModeState = EventLiveData(false)
    val batchingState = EventLiveData(false)

    /**
     * Clears both selection lists so every batch session starts with nothing selected.
     */
    fun enterBatchMode() {
        uiState.value?.let {
            it.isBatchOperating = true
            it.refreshType = 2
            it.selectedFavoriteArtworkList.clear()
            it.selectedFavoriteDreamStyleIdList.clear()
            uiState.value = it
        }
        editModeState.value = true
    }

    /**
     * Selections are left in place here; they are cleared the next time enterBatchMode runs.
     */
    fun exitBatchMode() {
        uiState.value?.let {
            it.isBatchOperating = false
            it.refreshType = 2
            uiState.value = it
        }
        editModeState.value = false
    }

    /**
     * Matches by templateId rather than by object identity; a null artwork or an unset state gives
     * false.
     */
    fun isArtworkSelected(artwork: Artwork?): Boolean {
        if (artwork == null) return false
        uiState.value?.let {
            it.selectedFavoriteArtworkList.forEach { selected ->
                if (selected.templateId == artwork.templateId)
                    return true
            }
        }
        return false
    }


    fun isDreamStyleSelected(dreamStyleItem: DreamStyleItem?): Boolean {
        if (dreamStyleItem == null) return false
        uiState.value?.let {
            it.selectedFavoriteDreamStyleIdList.forEach {
                // Each selected entry is a map keyed by Int; the item is read from key 0, falling
                // back to key 1, and compared by stylesId. For example, {1: X} is compared using
                // X.stylesId.
                val dreamStyleItemFromMap = it[0] ?: it[1]
                if (dreamStyleItemFromMap?.stylesId == dreamStyleItem.stylesId)
                    return true
            }
        }
        return false
    }

    /**
     * Gives false when uiState holds no value.
     */
    fun isAnySelected() = uiState.value?.hasSelectedItems() ?: false

    /**
     * Works as a toggle: if anything is selected it clears everything, otherwise it selects every
     * type 0 artwork item and every style map of the type 4 group items. Other item types, such as
     * headers and the placeholder, are ignored. Because this branch runs only when both lists are
     * empty, addAll cannot create duplicates.
     */
    fun selectAll() {
        uiState.value?.let { state ->
            if (state.hasSelectedItems()) {
                state.selectedFavoriteArtworkList.clear()
                state.selectedFavoriteDreamStyleIdList.clear()
            } else {
                state.favoriteTemplateItemList.forEach {
                    when (it.type) {
                        // artwork item
                        0 -> {
                            state.selectedFavoriteArtworkList.add(it.artwork)
                        }

                        // dream style group item
                        4 -> {
                            state.selectedFavoriteDreamStyleIdList.addAll(it.styleList)
                        }
                    }
                }
            }
            state.refreshType = 2
            uiState.value = state
        }
    }


    fun toggleDreamStyleSelection(item: DreamStyleItem?) {
        NullSafeInvoker.ifAllNonNull2(item, uiState.value) { dreamStyleItem, state ->
            val selectItem = state.selectedFavoriteDreamStyleIdList.find {
                (it[0] ?: it[1])?.stylesId == dreamStyleItem.stylesId
            }
            if (selectItem != null) {
                // Builds a new list without the matched map and assigns it, instead of removing
                // from the old list in place.
                state.selectedFavoriteDreamStyleIdList = state.selectedFavoriteDreamStyleIdList.filter {
                    it != selectItem
                }.toMutableList()
            } else {
                // Null values are dropped from the pair map built by the manager, so the stored
                // map matches the list's non-null DreamStyleItem type.
                state.selectedFavoriteDreamStyleIdList.add(
                    DreamStyleFavoriteManager.getInstance().buildFavoriteStylePair(
                        dreamStyleItem.stylesId
                    ).mapNotNull { (k, v) -> v?.let { k to v } }.toMap()
                )
            }
            state.refreshType = 2
            uiState.value = state
        }
    }

    fun toggleArtworkSelection(artwork: Artwork?) {
        NullSafeInvoker.ifAllNonNull2(artwork, uiState.value) { clickedArtwork, state ->
            val selectItem = state.selectedFavoriteArtworkList.find {
                it.templateId == clickedArtwork.templateId
            }
            if (selectItem != null) {
                // Every entry with the clicked templateId is removed, so duplicates are removed
                // together.
                state.selectedFavoriteArtworkList = state.selectedFavoriteArtworkList.filter {
                    it.templateId != clickedArtwork.templateId
                }.toMutableList()
            } else {
                state.selectedFavoriteArtworkList.add(clickedArtwork)
            }
            state.refreshType = 2
            uiState.value = state
        }
    }

    fun loadData() {
        // The list is built on IO; the result is assigned back on Main, because LiveData.value
        // must be set on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            val uiState = withContext(Dispatchers.IO) {
                // Starts from the current state so that the batch flag and the selections survive
                // a reload.
                var uiState: UiState = this@FavoriteTemplateViewModel.uiState.value ?: UiState()
                val resultList = mutableListOf<FavoriteTemplateAdapterItemBean>()
                val dreamStyleFavoriteList = DreamStyleFavoriteManager.getInstance().getFavoriteStyleMapList()
                if (dreamStyleFavoriteList.isNotEmpty()) {
                    val filteredStyleFavoriteList = mutableListOf<Map<Int, DreamStyleItem>>()
                    dreamStyleFavoriteList.forEach {
                        // A whole style group is dropped if any of its items is a flux style while
                        // the FLUX_1 check is false. Groups that are kept lose their null entries.
                        var canAdd = true
                        it.forEach { (_, item) ->
                            if (item?.isFluxStyle == true && !GrayscaleFeature.FLUX_1.judge())
                                canAdd = false
                        }
                        if (canAdd)
                            filteredStyleFavoriteList += it.mapNotNull { (k, v) -> v?.let { k to v } }.toMap()
                    }
                    // All kept groups go into a single adapter item. It is added whenever the
                    // source list is non-empty, even if filtering left it empty.
                    resultList.add(
                        FavoriteTemplateAdapterItemBean(filteredStyleFavoriteList)
                    )
                }
                val i2iFavoriteArtworkList = ArtworkFavoriteManager.INS.i2iFavoriteArtworkList
                if (i2iFavoriteArtworkList.isNotEmpty()) {
                    // The section title is added when the source list is non-empty, even if every
                    // artwork in it is later skipped as flux.
                    resultList.add(
                        FavoriteTemplateAdapterItemBean(
                            App.appContext.getString(R.string.favorite_template_title_i2i_artwork)
                        )
                    )
                    i2iFavoriteArtworkList.forEach {
                        if (it?.isFluxArtwork == true && !GrayscaleFeature.FLUX_1.judge())
                            // Skips only this artwork, not the rest of the list.
                            return@forEach
                        resultList.add(
                            FavoriteTemplateAdapterItemBean(
                                it
                            )
                        )
                    }
                }
                // Same as the i2i section: a title, then every artwork that passes the flux check.
                val t2iFavoriteArtworkList = ArtworkFavoriteManager.INS.t2iFavoriteArtworkList
                if (t2iFavoriteArtworkList.isNotEmpty()) {
                    resultList.add(
                        FavoriteTemplateAdapterItemBean(
                            App.appContext.getString(R.string.favorite_template_title_t2i_artwork)
                        )
                    )
                    t2iFavoriteArtworkList.forEach {
                        if (it?.isFluxArtwork == true && !GrayscaleFeature.FLUX_1.judge())
                            return@forEach
                        resultList.add(
                            FavoriteTemplateAdapterItemBean(
                                it
                            )
                        )
                    }
                }
                // Tests the unfiltered lists. When only styles exist, it adds a "no artwork" title
                // and an empty placeholder item.
                if (dreamStyleFavoriteList.isNotEmpty() &&
                    i2iFavoriteArtworkList.isEmpty() && t2iFavoriteArtworkList.isEmpty()
                ) {
                    resultList.add(
                        FavoriteTemplateAdapterItemBean(
                            App.appContext.getString(R.string.favorite_template_no_artwork_title)
                        )
                    )
                    resultList.add(
                        FavoriteTemplateAdapterItemBean()
                    )
                }
                // The hint is shown only when all three source lists are empty. Because it uses
                // the unfiltered lists, favorites hidden by the flux filter still count as
                // present.
                uiState.showNoTemplateHint = dreamStyleFavoriteList.isEmpty()
                        && i2iFavoriteArtworkList.isEmpty() && t2iFavoriteArtworkList.isEmpty()
                // Marks a full rebuild, unlike the selection changes, which set 2.
                uiState.refreshType = 1
                uiState.favoriteTemplateItemList = resultList
                uiState
            }
            this@FavoriteTemplateViewModel.uiState.value = uiState
        }
    }

    /**
     * Removal goes through both managers before exitBatchMode and the reload, so the reload reads
     * the lists after the deletion. The selection lists stay in the state until the next
     * enterBatchMode.
     */
    fun deleteSelected() {
        uiState.value?.let {
            DreamStyleFavoriteManager.getInstance().removeComposeStyles(it.selectedFavoriteDreamStyleIdList)
            ArtworkFavoriteManager.INS.removeArtworkFavorite(it.selectedFavoriteArtworkList)
            exitBatchMode()
            loadData()
        }
    }

    fun isBatchOperating(): Boolean {
        return uiState.value?.let {
            it.isBatchOperating
        } ?: false
    }

    /**
     * Its fields are vars that are changed in place, so observers receive the same instance each
     * time, not copies.
     */
    data class UiState(
        var showNoTemplateHint: Boolean = true,
        var isBatchOperating: Boolean = false,
        var favoriteTemplateItemList: MutableList<FavoriteTemplateAdapterItemBean> = mutableListOf(),
        var selectedFavoriteArtworkList: MutableList<Artwork> = mutableListOf(),
        var selectedFavoriteDreamStyleIdList: MutableList<Map<Int, DreamStyleItem>> = mutableListOf(),
        var refreshType: Int = 0
    ) {
        fun hasSelectedItems(): Boolean {
            // The non-short-circuit `or` evaluates both checks; the result is true if either list
            // is non-empty.
            return selectedFavoriteArtworkList.isNotEmpty() or
                    selectedFavoriteDreamStyleIdList.isNotEmpty()
        }
    }

    companion object
}
