/*
 * Holds AI profile styles grouped by skin tone and builds display lists from them. findStyleById
 * and getSortedStyles both read styleGroups.value at call time, so they give null or empty lists
 * until a map is posted. getSortedStyles takes one tone's group, orders it by descending
 * sortWeight with created styles moved last, and splits it by gender.
 */
package com.dranonix.art.generator.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.dranonix.art.generator.App
import com.dranonix.art.generator.bean.aiPhoto.AiProfileStyle
import app.livedata.EventLiveData

class AiProfileStyleViewModel : ViewModel() {

    val styleGroups = MutableLiveData<Map<String, List<AiProfileStyle>>>()

    val lastFetchTime = EventLiveData<Long>()

    val lastRequestTime = EventLiveData<Long>()

    val lastUpdateTime = EventLiveData<Long>()

    /**
     * Returns the first style whose styleId equals id, scanning groups in map iteration order, so
     * the earlier group wins when an id appears in several tones; null when nothing matches or no
     * map is set.
     */
    fun findStyleById(id: String?): AiProfileStyle? {
        styleGroups.value?.let { groups ->
            for (entry in groups.entries) {
                for (style in entry.value) {
                    if (style.styleId == id) {
                        return style
                    }
                }
            }
        }
        return null
    }

    /**
     * Returns three lists: every style of the tone, then gender 1 only, then gender 0 only, so
     * styles with any other gender value appear only in the first list. An unknown skinType falls
     * back to brown, and a missing group gives three empty lists.
     */
    fun getSortedStyles(skinType: Int, created: List<String>): List<List<AiProfileStyle>> {
        val result = mutableListOf<List<AiProfileStyle>>()
        val stylesGroup = styleGroups.value

        val skinStyles =
            stylesGroup?.get(
                when (skinType) {
                    0 -> "yellow"
                    AiProfileViewModel2.toneLight -> "light"
                    AiProfileViewModel2.toneBrown -> "brown"
                    AiProfileViewModel2.toneDefault -> "dark"
                    else -> "brown"
                },
            ) ?: mutableListOf()
        val allStyle = mutableListOf<AiProfileStyle>()

        // 生成所有风格（排序后添加已创建风格）
        val noCreated = mutableListOf<AiProfileStyle>()
        val createdList = mutableListOf<AiProfileStyle>()

        // Created styles keep their map order at the end of the first list, and only the rest are
        // sorted; for example weights 2, 7, 5 with the 2 created give 7, 5, 2.
        skinStyles.forEach { style -> if (style.styleId in created) createdList.add(style) else noCreated.add(style) }
        noCreated.sortWith { first, second -> compareSortWeight(first, second) }
        allStyle.addAll(noCreated)
        allStyle.addAll(createdList)
        result.add(allStyle)

        // 按性别分组
        val maleStyles = allStyle.filter { it.gender == 0 }.toMutableList()
        val notMaleStyles = allStyle.filter { it.gender == 1 }.toMutableList()

        // The gender lists are sorted again by weight, so created styles mix back in among the
        // others here.
        maleStyles.sortWith { first, second -> compareSortWeight(first, second) }
        notMaleStyles.sortWith { first, second -> compareSortWeight(first, second) }

        result.add(notMaleStyles.toList())
        result.add(maleStyles.toList())

        return result.toList()
    }

    companion object {
        private var viewModelFactory: ViewModelProvider? = null

        /**
         * Descending by sortWeight: first 3 and second 5 returns 1, which puts 5 ahead; ties
         * return 0, and the stable sort keeps their order.
         */
        private fun compareSortWeight(
            first: AiProfileStyle,
            second: AiProfileStyle,
        ): Int {
            return when {
                second.sortWeight > first.sortWeight -> 1
                second.sortWeight < first.sortWeight -> -1
                else -> 0
            }
        }

        @JvmStatic
        fun getInstance(): AiProfileStyleViewModel {
            if (viewModelFactory == null) {
                viewModelFactory = ViewModelProvider(App.appContext as ViewModelStoreOwner)
            }
            return viewModelFactory!![AiProfileStyleViewModel::class.java]
        }
    }
}
