package com.dranonix.art.generator.helper

import android.text.TextUtils
import android.util.Log
import callback.ResultCallback
import com.dranonix.art.generator.bean.artwork.ArtworkSearchResultAdapterItemBean
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.manager.grayscale.GrayscaleFeature
import com.dranonix.art.generator.utils.EmojiStripper
import com.dranonix.art.generator.vm.AnimeAssistViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.translate.TranslateUtil

class ArtworkSearchHelper {
    companion object {
        @JvmStatic
        fun searchAndDisplayData(
            text: String,
            consumer: ResultCallback<List<ArtworkSearchResultAdapterItemBean>>
        ) {
            // Each call stamps the latest search; older tasks compare their own stamp against this
            // and drop their result, so only the newest keyword reaches the consumer.
            val timestamp = System.currentTimeMillis()
            searchTimestamp = timestamp
            if (DataManager.getInstance().isDataLoading) {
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

        private var searchTimestamp: Long = 0

        /**
         * Polls every 500 ms until data loading ends, then runs the search. A newer search changes
         * the stamp and ends this polling chain at the next check.
         */
        private suspend fun waitingForLoading(
            timestamp: Long,
            text: String,
            consumer: ResultCallback<List<ArtworkSearchResultAdapterItemBean>>,
        ) {
            delay(500)
            if (timestamp != searchTimestamp) {
                //不是最新的关键词搜索
                //放弃执行还在等待加载的旧搜索任务
                return
            }
            val isDataLoading = DataManager.getInstance().isDataLoading
            if (isDataLoading) {
                waitingForLoading(timestamp, text, consumer)
            } else {
                search(text, timestamp, consumer)
            }
        }

        /**
         * Emoji are stripped before language detection. The stamp is checked again after
         * translation because that callback can arrive after a newer search has started.
         */
        private fun search(
            key: String,
            curTimestamp: Long,
            consumer: ResultCallback<List<ArtworkSearchResultAdapterItemBean>>
        ) {
            CoroutineScope(Dispatchers.Default).launch {
                // Throws if isLoading has no value yet, because of the non-null assertion.
                if (!AnimeAssistViewModel.getInstance().isLoading.value!!) {
                    ConfigManager2.getInstance().dreamRepository.loadConfig()
                }
                val currentTimeMillis = System.currentTimeMillis()
                var emojiRemove = EmojiStripper.strip(key)
                TranslateUtil.translate(emojiRemove) {
                    CoroutineScope(Dispatchers.Default).launch {
                        if (curTimestamp != searchTimestamp) {
                            return@launch
                        }
                        var lan = it
                        // An empty or unrecognised language code falls back to "en"; only zh, ja,
                        // ko and de are kept.
                        if (TextUtils.isEmpty(lan)) {
                            lan = "en"
                        }
                        if ("zh" != lan && "ja" != lan && "ko" != lan && "de" != lan) {
                            lan = "en"
                        }
                        val ishctoj =
                            "zh" == lan || "ja" == lan || "ko" == lan
                        var result: MutableList<ArtworkSearchResultAdapterItemBean>
                        // When the raw key has a recommend match, it is first searched as a whole
                        // phrase. If the top hit then has type 2, the query is split and searched
                        // again.
                        if (hasRecommendMatchOf(key)
                        ) {
                            var sortedItemBeans: MutableList<ArtworkSearchResultAdapterItemBean> =
                                searchArtworksFor(
                                    emojiRemove,
                                    mutableListOf(key),
                                    true,
                                    lan
                                )
                            if (sortedItemBeans.isNotEmpty() && sortedItemBeans[0].type == 2) {
                                //没有直接匹配上的，有关键词匹配就是属于主题，没有就是属于风格的推荐词
                                //分词
                                emojiRemove = emojiRemove.lowercase()
                                val searchKey: MutableList<String?> = ArrayList()
                                // Languages written without spaces (ja, ko, zh) are split into
                                // trigrams; the rest, including de, are split into words.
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
                        // Checked a second time because the search itself takes time, and a newer
                        // keyword may have arrived meanwhile.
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
         * Returns true as soon as any style in the map is a flux style while FLUX_1 judges false,
         * so one flux entry is enough to filter the whole map.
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
