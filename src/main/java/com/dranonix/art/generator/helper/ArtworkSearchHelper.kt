/*
 * Runs artwork searches on background coroutines and hands ranked result rows to a callback. It
 * also reads and writes the search history and exposes the recommend and hot lists held by
 * ArtworkViewModel2. A search records its start time in searchTimestamp. waitingForLoading checks
 * every 500 ms until the view model reports its data loaded. search then picks a language from
 * TranslateUtil, splits the text into words or three-character pieces, and scores artworks with
 * searchArtworksFor. Each stage compares its own timestamp with searchTimestamp, so only the
 * newest search can deliver results and older ones stop quietly.
 */
package com.dranonix.art.generator.helper

import android.text.TextUtils
import android.util.Log
import callback.ResultCallback
import com.dranonix.art.generator.bean.artwork.Artwork
import com.dranonix.art.generator.bean.artwork.ArtworkHot
import com.dranonix.art.generator.bean.artwork.ArtworkRecommend
import com.dranonix.art.generator.bean.artwork.ArtworkSearchResultAdapterItemBean
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.manager.grayscale.GrayscaleFeature
import com.dranonix.art.generator.utils.EmojiStripper
import com.dranonix.art.generator.vm.AnimeAssistViewModel
import com.dranonix.art.generator.vm.ArtworkViewModel2
import app.files.KvStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.translate.TranslateUtil

class ArtworkSearchHelper {
    companion object {
        /**
         * Returns at once. consumer is never called if a newer search starts before this one
         * finishes.
         */
        @JvmStatic
        fun searchAndDisplayData(
            text: String,
            consumer: ResultCallback<List<ArtworkSearchResultAdapterItemBean>>
        ) {
            // This time identifies the search. A later call overwrites searchTimestamp, and every
            // earlier pending search then drops out at its next check.
            val timestamp = System.currentTimeMillis()
            searchTimestamp = timestamp
            // Comparing with `!= true` also treats a dataLoaded that has no value yet as not
            // loaded.
            if (ArtworkViewModel2.getInstance().dataLoaded.value != true) {
                //数据尚未加载，异步去等待加载
                CoroutineScope(Dispatchers.Default).launch {
                    waitingForLoading(timestamp, text, consumer)
                }
            } else {
                CoroutineScope(Dispatchers.Default).launch {
                    search(text, timestamp, consumer)
                }
            }
        }

        /**
         * Holds the start time of the newest search. It is written on the caller's thread and read
         * inside Dispatchers.Default coroutines.
         */
        private var searchTimestamp: Long = 0

        private suspend fun waitingForLoading(
            timestamp: Long,
            text: String,
            consumer: ResultCallback<List<ArtworkSearchResultAdapterItemBean>>,
        ) {
            // Each check comes after a 500 ms wait. Example: if data loads 1.2 s after the call,
            // the checks run at 0.5 s, 1.0 s and 1.5 s, and the search starts at 1.5 s.
            delay(500)
            if (timestamp != searchTimestamp) {
                //不是最新的关键词搜索
                //放弃执行还在等待加载的旧搜索任务
                return
            }
            val isDataLoading = ArtworkViewModel2.getInstance().dataLoaded.value != true
            if (isDataLoading) {
                // This is a recursive suspend call, not a loop. The chain ends only when the data
                // loads or a newer search replaces this one.
                waitingForLoading(timestamp, text, consumer)
            } else {
                search(text, timestamp, consumer)
            }
        }

        /**
         * Launches its own coroutine, so a caller already on Dispatchers.Default is not held up by
         * translation or scoring.
         */
        private fun search(
            key: String,
            curTimestamp: Long,
            consumer: ResultCallback<List<ArtworkSearchResultAdapterItemBean>>
        ) {
            CoroutineScope(Dispatchers.Default).launch {
                // `!!` throws if isLoading has no value. When it is false, the dream config is
                // reloaded with an empty callback, and the search does not wait for it.
                if (!AnimeAssistViewModel.getInstance().isLoading.value!!) {
                    ConfigManager2.getInstance().dreamRepository.loadConfig {}
                }
                val currentTimeMillis = System.currentTimeMillis()
                // The text returned by EmojiStripper.encode is what gets translated, split and
                // attached to rows. The raw key is used only for the recommend match and the first
                // whole-key search.
                var emojiRemove = EmojiStripper.encode(key)
                // The callback's value is used as the language code of the text. A new coroutine
                // is launched, so the rest runs on Dispatchers.Default whatever thread the
                // callback arrives on.
                TranslateUtil.translate(emojiRemove) {
                    CoroutineScope(Dispatchers.Default).launch {
                        // First staleness check, for a newer search that started while translation
                        // ran.
                        if (curTimestamp != searchTimestamp) {
                            return@launch
                        }
                        var lan = it
                        if (TextUtils.isEmpty(lan)) {
                            lan = "en"
                        }
                        // Only zh, ja, ko and de are kept. Anything else is searched as English;
                        // for example "fr" becomes "en", and so does an empty result.
                        if ("zh" != lan && "ja" != lan && "ko" != lan && "de" != lan) {
                            lan = "en"
                        }
                        val ishctoj =
                            "zh" == lan || "ja" == lan || "ko" == lan
                        var result: MutableList<ArtworkSearchResultAdapterItemBean>
                        // The raw key is compared with each recommended word after trimming, with
                        // case ignored. On a match, the key is first searched whole.
                        if (hasRecommendMatchOf(key)
                        ) {
                            var sortedItemBeans: MutableList<ArtworkSearchResultAdapterItemBean> =
                                searchArtworksFor(
                                    emojiRemove,
                                    mutableListOf(key),
                                    true,
                                    lan
                                )
                            // If the first row has type 2, a second search with split keys runs
                            // and its result replaces the whole-key result.
                            if (sortedItemBeans.isNotEmpty() && sortedItemBeans[0].type == 2) {
                                //没有直接匹配上的，有关键词匹配就是属于主题，没有就是属于风格的推荐词
                                //分词
                                emojiRemove = emojiRemove.lowercase()
                                val searchKey: MutableList<String?> = ArrayList()
                                // en and de split on spaces and punctuation. zh, ja and ko are
                                // split into overlapping three-character pieces.
                                if ((
                                            "ja" != lan && "ko" != lan && "zh" != lan
                                            )
                                ) {
                                    searchKey.addAll(
                                        splitWordsOf(emojiRemove)
                                    )
                                } else {
                                    searchKey.addAll(
                                        splitTrigramsOf(emojiRemove)
                                    )
                                }
                                //檢索
                                sortedItemBeans =
                                    searchArtworksFor(emojiRemove, searchKey, true, lan)
                            }
                            result = sortedItemBeans
                        } else {
                            // Lowercasing changes the split keys and the text attached to each
                            // row. searchArtworksFor lowercases keys again on its own.
                            emojiRemove = emojiRemove.lowercase()
                            //分词
                            val searchKey: MutableList<String?> = ArrayList()
                            if ((
                                        "ja" != lan && "ko" != lan && "zh" != lan
                                        )
                            ) {
                                searchKey.addAll(
                                    splitWordsOf(emojiRemove)
                                )
                            } else {
                                searchKey.addAll(
                                    splitTrigramsOf(emojiRemove)
                                )
                            }

                            //檢索
                            result = searchArtworksFor(emojiRemove, searchKey, true, lan)
                        }
                        // Second staleness check, for a search superseded while scoring ran.
                        // consumer is called on a Dispatchers.Default thread, not the main thread.
                        if (curTimestamp == searchTimestamp) {
                            consumer.accept(result)
                        }
                        Log.e(
                            "ArtworkSearchHelper",
                            "getSearchArtworkDate: currentThread:" + Thread.currentThread().name + " " + (System.currentTimeMillis() - currentTimeMillis)
                        )
                    }
                }
            }
        }

        /**
         * KvStore key for the history string, which holds entries joined by newlines.
         */
        private const val KEY_SEARCH_HISTORY = "artwork_search_history"

        /** The words searched before, newest first. */
        @JvmStatic
        fun getSearchHistory(): MutableList<String> {
            val saved = KvStore.getInstance().getString(KEY_SEARCH_HISTORY, "")
            // Splitting an empty string yields one empty piece, and the filter drops it, so no
            // saved history gives an empty list. An entry that itself contains a newline comes
            // back as two entries.
            return saved.split("\n").filterTo(ArrayList()) { it.isNotEmpty() }
        }

        @JvmStatic
        fun saveSearchHistory(history: List<String>) {
            // Stores the list exactly as given. Nothing here trims, orders or removes duplicates.
            KvStore.getInstance().putString(KEY_SEARCH_HISTORY, history.joinToString("\n"))
        }

        /**
         * This and getHotArtworks return an empty list while the view model has no value.
         */
        @JvmStatic
        fun getRecommendations(): List<ArtworkRecommend> =
            ArtworkViewModel2.getInstance().recommends.value ?: emptyList()

        @JvmStatic
        fun getHotArtworks(): List<ArtworkHot> =
            ArtworkViewModel2.getInstance().hotArtworks.value ?: emptyList()

        /** Whether the key is one of the recommended search words (as shown in this language). */
        private fun hasRecommendMatchOf(key: String): Boolean =
            getRecommendations().any { it.displayName?.equals(key.trim(), ignoreCase = true) == true }

        /** Words of a text written with spaces. */
        private fun splitWordsOf(text: String): List<String> =
            text.split(Regex("[\\s\\p{Punct}，。、；！？]+")).filter { it.isNotEmpty() }

        /** Three-character pieces of a text written without spaces; a shorter text is one piece. */
        private fun splitTrigramsOf(text: String): List<String> {
            // Example: "猫 の 絵!" compacts to "猫の絵", which has length 3 and so becomes one piece.
            // "abcde" gives abc, bcd and cde. A text made only of spaces and punctuation gives no
            // keys.
            val compact = text.replace(Regex("[\\s\\p{Punct}，。、；！？]+"), "")
            return if (compact.length <= 3) listOf(compact).filter { it.isNotEmpty() } else compact.windowed(3)
        }

        /**
         * Artworks whose name (in lan or English) or style holds one of the keys, those holding the
         * most keys first, then by sort value; a list with only the empty entry when none does.
         * withKey marks each hit with the searched text.
         */
        private fun searchArtworksFor(
            text: String,
            keys: List<String?>,
            withKey: Boolean,
            lan: String
        ): MutableList<ArtworkSearchResultAdapterItemBean> {
            // Null and empty keys are dropped. With no keys left, every score is 0 and the result
            // is just the empty entry.
            val words = keys.filterNotNull().map { it.lowercase() }.filter { it.isNotEmpty() }
            val hits = ArrayList<Pair<Artwork, Int>>()
            ArtworkViewModel2.getInstance().artworks.value?.forEach { artwork ->
                val fields = listOfNotNull(artwork.getDisplayName(lan), artwork.getDisplayName("en"), artwork.styleId)
                    .map { it.lowercase() }
                // The score counts keys found in any field, not how many times each occurs. A key
                // repeated in the list counts once per copy. Example: keys [cat, blue] against
                // name "blue cat" and style "cat" score 2.
                val score = words.count { word -> fields.any { it.contains(word) } }
                if (score > 0) hits.add(artwork to score)
            }
            // Equal scores are ordered by higher sortValue. The sort is stable, so full ties keep
            // the view model's order.
            val result = hits.sortedWith(compareByDescending<Pair<Artwork, Int>> { it.second }.thenByDescending { it.first.sortValue })
                .mapTo(ArrayList()) { (artwork, _) ->
                    if (withKey) ArtworkSearchResultAdapterItemBean(ArtworkSearchResultAdapterItemBean.ARTWORK_SEARCH_RESULT_TYPE_ITEM, artwork, text)
                    else ArtworkSearchResultAdapterItemBean(ArtworkSearchResultAdapterItemBean.ARTWORK_SEARCH_RESULT_TYPE_ITEM, artwork)
                }
            // The result is never empty. When nothing matches, it holds a single EMPTY_BEAN.
            if (result.isEmpty()) result.add(ArtworkSearchResultAdapterItemBean.EMPTY_BEAN)
            return result
        }

        /**
         * Returns true when at least one style in the map is a Flux style and FLUX_1.judge() is
         * false. A map without Flux styles gives false, and so does an empty map.
         */
        private val FLUX_STYLE_FILTER: (Map<Int, DreamStyleItem>) -> Boolean =
            { map: Map<Int, DreamStyleItem> ->
                !map.values.all {
                    //只要有一个是flux就屏蔽
                    if (it.isFluxStyle)
                        GrayscaleFeature.FLUX_1.judge()
                    else
                        true
                }
            }
    }
}
