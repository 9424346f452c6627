/*
 * Searches a list of incantation categories by text and exposes the ordered result, the selected
 * category and one-off events. addIncantationGroups appends sections to the full list and resets
 * the visible results to all of it. setCurSearchTxt filters on the IO dispatcher and copies the
 * result back in the view model scope, but only if the text is still current. Selecting by
 * position reads from the visible result list.
 */
package com.dranonix.art.generator.vm

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dranonix.art.generator.bean.incantation.IncantationCategory
import com.dranonix.art.generator.bean.incantation.IncantationGroup
import com.dranonix.art.generator.bean.incantation.IncantationItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.livedata.DistinctLiveData
import app.livedata.EventLiveData

/**
 * Keeps the full category list and a filtered copy for the current search text. The filtered list
 * is changed in place; the full list is replaced with a new copy when sections are added.
 */
class IncantationSearchViewModel : ViewModel() {
    private val incantationCategoryLiveData = DistinctLiveData<MutableList<IncantationCategory>>(ArrayList())
    val curSearchCategoryResultLiveData = DistinctLiveData<MutableList<IncantationCategory>>(ArrayList())
    val selectedCategoryId = DistinctLiveData("")
    val searchText = DistinctLiveData("")
    val hasSearchText = DistinctLiveData(false)

    /**
     * Sets both the observable selection and the event, so observers of either one learn of the
     * change.
     */
    private fun selectCategory(categoryId: String) {
        selectedCategoryId.value = categoryId
        categoryIdEvent.value = categoryId
    }

    /**
     * Positions at or past the end of the current results are ignored.
     */
    fun selectCategoryAt(pos: Int) {
        if (pos >= curSearchCategoryResultLiveData.value.size) {
            return
        }
        selectCategory(curSearchCategoryResultLiveData.value[pos].id)
    }

    val categoryIdEvent = EventLiveData<String>()
    val scrollPositionEvent = EventLiveData<Int>()
    val hasResultEvent = EventLiveData<Boolean>()

    /**
     * An empty list returns early, leaving the results and the selection untouched.
     */
    fun addIncantationGroups(incantationGroups: List<IncantationGroup>) {
        if (incantationGroups.isEmpty()) {
            return
        }
        // A copy is built and assigned, so the stored list becomes a new object instead of the old
        // one being changed.
        val categories = ArrayList(incantationCategoryLiveData.value)
        incantationGroups.forEach {
            categories.addAll(it.sections)
        }
        incantationCategoryLiveData.value = categories
        refreshSearchResults()
    }

    /**
     * Resets the visible results to the whole list, regardless of any current search text, and
     * selects the first category when there is one.
     */
    private fun refreshSearchResults() {
        curSearchCategoryResultLiveData.value.clear()
        curSearchCategoryResultLiveData.value.addAll(incantationCategoryLiveData.value)
        val results = curSearchCategoryResultLiveData.value
        if (results.isNotEmpty()) {
            selectedCategoryId.value = results[0].id
        }
    }

    /**
     * Returns a new list in the three tiers described below. After them come any categories whose
     * id matched in the shared search dictionary but that no tier already holds. Empty text
     * returns a copy of the full list.
     */
    private fun filterCategories(txt: String): List<IncantationCategory> {
        val start = System.currentTimeMillis()
        if (TextUtils.isEmpty(txt)) {
            return incantationCategoryLiveData.value.toList()
        }
        val mergedCategories = mutableListOf<IncantationCategory>()
        val relativeCategories = mutableListOf<IncantationCategory>()
        val restCategories = mutableListOf<IncantationCategory>()

        val idMatch = arrayListOf<String>()

        // Keeps every key whose entry has a string containing the text. This match is
        // case-sensitive, unlike the name and item checks below, and a null dictionary yields no
        // keys.
        val dict = ShareIncantationViewModel.getInstance().searchLiveData.value

        dict?.keys?.forEach { key ->
            val item = dict[key]
            if (item != null) {
                item.allString.indexOfFirst { it.contains(txt) }.let {
                    if (it >= 0) {
                        idMatch.add(key)
                    }
                }
            }
        }

        // Categories matching by name and by items come first, then by name only, then by items only
        incantationCategoryLiveData.value.forEach { category ->
            val nameMatch = category.nameDict.allString.indexOfFirst { name ->
                name.contains(txt, ignoreCase = true)
            } >= 0

            // Filter items
            val items = mutableListOf<IncantationItem>()
            // Matching items are collected first, so they lead the category's item list.
            category.items.forEach { item ->
                val labelMatch = item.nameDict.allString.indexOfFirst { name ->
                    name.contains(txt, ignoreCase = true)
                } >= 0

                if (labelMatch) {
                    items.add(item)
                }
            }

            // Example: with items A, B and C, where only B matches and the name matches too, the
            // merged tier gets B, A, C.
            if (nameMatch && items.isNotEmpty()) {
                category.items.forEach {
                    if (!items.contains(it)) {
                        items.add(it)
                    }
                }
                // A new category object is built, so the stored category's item order stays
                // unchanged.
                mergedCategories.add(IncantationCategory(category.id, category.nameDict, items))
            } else if (nameMatch) {
                // A name-only match keeps all items in their stored order.
                relativeCategories.add(
                    IncantationCategory(
                        category.id,
                        category.nameDict,
                        category.items.toList()
                    )
                )
            } else if (items.isNotEmpty()) {
                // Non-matching items are appended after the matching ones, in the same way as the
                // merged tier.
                category.items.forEach {
                    if (!items.contains(it)) {
                        items.add(it)
                    }
                }
                restCategories.add(IncantationCategory(category.id, category.nameDict, items))
            }
        }
        val result = mutableListOf<IncantationCategory>()
        result.addAll(mergedCategories)
        result.addAll(relativeCategories)
        result.addAll(restCategories)

        // A dictionary match adds the stored category unchanged after the tiers, and only when its
        // id is not already in the result.
        idMatch.forEach { id ->
            val item = result.firstOrNull { it.id == id }
            if (item == null) {
                val restCategory = incantationCategoryLiveData.value.firstOrNull { it.id == id }
                if (restCategory != null) {
                    result.add(restCategory)
                }
            }
        }
        Log.e("ArtworkSearchActivityVM", "searchCategory: ${System.currentTimeMillis() - start}")
        return result
    }

    /**
     * Repeating the current text does nothing, so no new filter runs.
     */
    fun setCurSearchTxt(txt: String) {
        if (searchText.value == txt) {
            return
        }
        searchText.value = txt
        hasSearchText.value = txt.isNotEmpty()
        viewModelScope.launch {
            val incantationCategoryList = withContext(Dispatchers.IO) {
                filterCategories(txt)
            }
            // A newer text may have been set while filtering ran; in that case this stale result
            // is dropped, so an older search cannot overwrite a newer one.
            if (txt != searchText.value) {
                return@launch
            }
            // The same list object is kept and only its contents are replaced, so code holding it
            // sees the new items; the value setter is not called here.
            curSearchCategoryResultLiveData.value.clear()
            curSearchCategoryResultLiveData.value.addAll(incantationCategoryList)
            // hasResultEvent is set on every completed search, true or false, while the selection
            // changes only when there is a first category.
            if (incantationCategoryList.isNotEmpty()) {
                selectedCategoryId.value = incantationCategoryList[0].id
                hasResultEvent.value = true
            } else {
                hasResultEvent.value = false
            }
        }
    }
}
