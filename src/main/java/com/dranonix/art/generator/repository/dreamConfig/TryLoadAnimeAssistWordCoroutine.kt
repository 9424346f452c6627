/*
 * Publishes three anime assist word lists to the shared AnimeAssistViewModel singleton: action
 * words go to suggestions, IP names to historyWords and characters to relatedWords. It then posts
 * true to isLoading.
 */
package com.dranonix.art.generator.repository.dreamConfig

import android.util.Log
import com.dranonix.art.generator.bean.search.AnimeAssistWord
import com.dranonix.art.generator.vm.AnimeAssistViewModel

internal suspend fun tryLoadAnimeAssistWordCoroutine(xlAnimeAction: List<AnimeAssistWord?>?, xlIpName: List<AnimeAssistWord?>?, xlAnimeCharacter: List<AnimeAssistWord?>?): Int {
    AnimeAssistViewModel.getInstance().suggestions.postValue(xlAnimeAction)
    AnimeAssistViewModel.getInstance().historyWords.postValue(xlIpName)
    AnimeAssistViewModel.getInstance().relatedWords.postValue(xlAnimeCharacter)
    AnimeAssistViewModel.getInstance().isLoading.postValue(true)
    // Returns the int that Log.e gives back, which is the number of bytes written to the log.
    return Log.e("qwe===", "tryLoadAnimeAssistWordConfig: finish")
}
