/*
 * Holds one keyword suggestion, and can expand a suggestion whose simplified Chinese name lists
 * several comma-separated words into one suggestion per word.
 */
package com.dranonix.art.generator.bean.search

import android.text.TextUtils
import com.fasterxml.jackson.annotation.JsonIgnore
import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName

/**
 * 关键词联想
 */
data class AnimeAssistWord(
    val uuid : String = "",
    val linkedId : String = "",
    val prompt: String = "",
    val nameInfo : LocalizedName = LocalizedName()
) {

    @JsonIgnore
    fun createAnimeAssistWords(): MutableList<AnimeAssistWord> {
        val list = mutableListOf<AnimeAssistWord>()
        if (!TextUtils.isEmpty(nameInfo.zhHans)){
            val childrenWords = nameInfo.zhHans.split(",")
            childrenWords.forEach {
                val word = AnimeAssistWord(uuid, linkedId, prompt,LocalizedName(nameInfo))
                word.nameInfo.zhHans = (it)
                list.add(word)
            }
        } else {
            // With no zhHans name, the list holds only this instance.
            list.add(this)
        }
        // The order is random on each call, so two calls can return the same words in different
        // orders.
        list.shuffle()
        return list
    }

}
