/*
 * Loads three decoded asset configs (keyword groups, random shuffles and a section search map) on
 * an IO coroutine the first time initialisation is asked for, and posts each result to its own
 * LiveData on the main thread. Callers reach one shared instance through getInstance.
 * findIncantationById reads only the loaded groups, so it finds nothing until initIncantationGroup
 * has run and the groups have been posted.
 */
package com.dranonix.art.generator.vm

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import com.dranonix.art.generator.App
import com.dranonix.art.generator.bean.incantation.IncantationGroup
import com.dranonix.art.generator.bean.incantation.IncantationItem
import com.dranonix.art.generator.bean.incantation.IncantationShuffle
import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName
import com.dranonix.art.generator.manager.ConfigManager2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.livedata.DistinctLiveData
import typetoken.TypeToken

class ShareIncantationViewModel : ViewModel() {

    companion object {
        /**
         * Built lazily on the first getInstance call from the app context, so every caller gets
         * the instance held by that store rather than one owned by a screen.
         */
        private val viewModelProvider: Lazy<ViewModelProvider> = lazy {
            ViewModelProvider(App.appContext as ViewModelStoreOwner)
        }

        private fun getProvider() = viewModelProvider.value

        @JvmStatic
        fun getInstance(): ShareIncantationViewModel = getProvider().get(ShareIncantationViewModel::class.java)
    }

    /**
     * 用于控制咒语生成器配置只在第一次调用时初始化
     */
    private val initDataLiveData = DistinctLiveData(false)

    val groupsLiveData = MutableLiveData<List<IncantationGroup>>()
    val shufflesLiveData = MutableLiveData<List<IncantationShuffle>>()
    val searchLiveData = MutableLiveData<Map<String, LocalizedName>>()

    /**
     * Scans groups, then sections, then items, and returns the first match, so a duplicate id
     * resolves to the earliest item. Returns null before the groups are loaded or when no id
     * matches.
     */
    fun findIncantationById(incantationId: String): IncantationItem? {
        groupsLiveData.value?.forEach { group ->
            group.sections.forEach { section ->
                section.items.forEach { item ->
                    if (item.id == incantationId) {
                        return item
                    }
                }
            }
        }

        return null
    }

    fun initIncantationGroup() {
        Log.e("qwe====", "initIncantationGroup: 咒语生成器配置初始化")
        if (initDataLiveData.value) {
            // 配置只初始化一次，之后的调用直接返回
            return
        }

        // The flag is set synchronously before launching, so a second call made while loading is
        // still in progress returns early.
        initDataLiveData.value = true
        viewModelScope.launch(Dispatchers.IO) {
            val incantationGroups = ConfigManager2.getInstance().loadAssetConfigDecoded(
                "config/keyword_group.json",
                object : TypeToken<List<IncantationGroup>>() {},
            )
            // Each result is published as soon as it is loaded, so observers of the groups may
            // fire before the shuffles and search map exist.
            withContext(Dispatchers.Main) {
                groupsLiveData.value = incantationGroups
            }

            val incantationShuffles = ConfigManager2.getInstance()
                .loadAssetConfigDecoded("config/keyword_random.json", object : TypeToken<List<IncantationShuffle>>() {})
            withContext(Dispatchers.Main) {
                shufflesLiveData.value = incantationShuffles
            }

            val incantationCategorySearch = ConfigManager2.getInstance()
                .loadAssetConfigDecoded("config/section_search.json", object : TypeToken<Map<String, LocalizedName>>() {})
            withContext(Dispatchers.Main) {
                searchLiveData.value = incantationCategorySearch
            }
        }
    }

}
