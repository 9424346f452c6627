/*
 * Stores favorite dream style ids as one newest-first JSON list in KvStore and treats related
 * styles as a unit: favoriting or unfavoriting a style adds or removes every id
 * DreamStyleHelper.findRelatedStyles returns for it. Since reads filter out Flux ids, the next
 * save drops them from storage too. getFavoriteStyleMapList turns the ids into
 * text-to-image/image-to-image pairs, and removeComposeStyles takes such pairs back to delete
 * them.
 */
package com.dranonix.art.generator.manager

import android.util.Log
import app.files.KvStore
import callback.ResultCallback
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.helper.DreamStyleHelper
import com.dranonix.art.generator.manager.grayscale.GrayscaleFeature
import com.dranonix.art.generator.utils.JsonUtils
import com.dranonix.art.generator.vm.DreamStyleViewModel4

class DreamStyleFavoriteManager {
    private fun addFavorites(styleItem: DreamStyleItem) {
        val oldIdList = getFavoriteStyleIds()
        val composeIdList =
            DreamStyleHelper.findRelatedStyles(styleItem).map { it.stylesId }
        val needAddIdList = composeIdList.filterNot { oldIdList.contains(it) }
        val newIdList: MutableList<String> = ArrayList(oldIdList)
        // Related ids already stored are skipped and the rest go to the front, e.g. stored [a] and
        // related [b, a] give [b, a].
        newIdList.addAll(0, needAddIdList)
        saveFavoriteIds(newIdList)
    }

    private fun getFavoriteStyleIds(): List<String> {
        val jsonString = KvStore.getInstance().getString("style_favorite_key", "")
        val list: MutableList<String>? =
            JsonUtils.fromJsonList(jsonString, String::class.java)
        // A missing or unparsable value yields an empty list, and ids that DreamStyleHelper
        // counts as Flux are dropped on every read.
        return list
            ?.filter { !DreamStyleHelper.isFluxStyle(it) }
            ?: ArrayList()
    }

    private fun removeFavorites(styleItem: DreamStyleItem) {
        val oldIdList = getFavoriteStyleIds()
        val composeIdList =
            DreamStyleHelper.findRelatedStyles(styleItem).map { it.stylesId }
        // Removes every stored id that is among the related ones, including repeats.
        val newIdList = oldIdList.filterNot { composeIdList.contains(it) }
        saveFavoriteIds(newIdList)
    }

    private fun saveFavoriteIds(newStyleIdList: List<String>) {
        val styleIdJson = JsonUtils.toJson(newStyleIdList)
        KvStore.getInstance().putString("style_favorite_key", styleIdJson)
        Log.e("DreamStyleFavorite", "saveStyleFavoriteIdsList: $styleIdJson")
    }

    /**
     * Only the given id decides the direction; its related ids follow either way.
     */
    fun toggleFavorite(dreamStyle: DreamStyleItem, consumer: ResultCallback<Boolean?>) {
        val isFavorite = getFavoriteStyleIds().contains(dreamStyle.stylesId)
        if (isFavorite) {
            removeFavorites(dreamStyle)
            consumer.accept(false)
        } else {
            addFavorites(dreamStyle)
            consumer.accept(true)
        }
    }

    fun buildFavoriteStylePair(styleId: String): Map<Int, DreamStyleItem?> {
        val styleItem = ConfigManager2.getInstance().findStyleItem(styleId)
        val composeList =
            DreamStyleHelper.findRelatedStyles(styleItem)
        val i2iStyleItem = composeList.firstOrNull {
            DreamStyleViewModel4.getInstance().isImg2ImgStyle(it.stylesId)
        }
        val t2iStyleItem = composeList.firstOrNull {
            DreamStyleViewModel4.getInstance().isTxt2ImgStyle(it.stylesId)
        }
        // Key 0 holds the first related text-to-image style and key 1 the first image-to-image
        // one, each null when none matches.
        return mapOf(0 to t2iStyleItem, 1 to i2iStyleItem)
    }

    fun getFavoriteStyleMapList(): List<Map<Int, DreamStyleItem?>> {
        val favoriteStyleIds = getFavoriteStyleIds()
        val result = mutableListOf<Map<Int, DreamStyleItem?>>()
        // 用来临时缓存已过滤掉的坑位
        val existPromptSet = mutableSetOf<String>()
        for (styleId in favoriteStyleIds) {
            val styleItem = ConfigManager2.getInstance().findStyleItem(styleId)
            // Ids whose items share a prompt and SDXL flag collapse to the first, e.g. prompts cat
            // (SDXL), cat, cat give keys cat_sdxl, cat, cat, so the third is skipped; ids with no
            // config item are never skipped.
            val isExist = styleItem?.let {
                val typeStr = if (it.isSdxlStyle) "_sdxl" else ""
                val uniqueStr = it.promptValue + typeStr // 用prompt加sdxl风格模型类型作为坑位唯一标识
                val isAdd = existPromptSet.contains(uniqueStr)
                if (!isAdd) existPromptSet.add(uniqueStr)
                isAdd
            } ?: false
            if (isExist) continue
            result.add(buildFavoriteStylePair(styleId))
        }
        return result
    }

    fun getFavoriteStyleItems(isImg2Img: Boolean): List<DreamStyleItem> {
        val favoriteStyleIds = getFavoriteStyleIds()
        // Flux items are removed again unless FLUX_1 judges true; the id-level Flux filter has
        // already run on read.
        return DreamStyleHelper
            .findStyles(isImg2Img, favoriteStyleIds)
            .filterNot { it.isFluxStyle && !GrayscaleFeature.FLUX_1.judge() }
    }

    fun isFavorite(dreamStyleItemId: String?): Boolean {
        if (dreamStyleItemId == null) return false
        val favoriteStyleIds = getFavoriteStyleIds()
        return favoriteStyleIds.contains(dreamStyleItemId)
    }

    fun removeComposeStyles(dreamStyles: List<Map<Int, DreamStyleItem?>>) {
        val allList = getFavoriteStyleIds().toMutableList()
        dreamStyles.forEach {
            it.forEach {
                it.value?.composeStyleIds?.forEach {
                    // MutableList.remove drops only the first match, so an id stored twice keeps
                    // one copy.
                    allList.remove(it)
                }
                val styleId = it.value?.stylesId ?: ""
                allList.remove(styleId)
            }
        }
        saveFavoriteIds(allList)
    }

    companion object {
        /**
         * Created on first access under a lock, so all threads share one instance.
         */
        @get:JvmName("instance") private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DreamStyleFavoriteManager()
        }

        @JvmStatic
        fun getInstance(): DreamStyleFavoriteManager {
            return instance
        }

    }
}
