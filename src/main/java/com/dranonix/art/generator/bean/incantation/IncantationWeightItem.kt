/*
 * Pairs an incantation item with a weight and renders it two ways: a localized name for display
 * and the raw prompt for the task. When the weight is not exactly 1, each text is wrapped as
 * "(text:weight)" with one decimal place.
 */
package com.dranonix.art.generator.bean.incantation

import android.text.TextUtils
import com.fasterxml.jackson.annotation.JsonIgnore
import com.dranonix.art.generator.App
import com.dranonix.art.generator.cn.R
import java.util.Locale

/**
 * 配置权重的item对象
 * @param incantationItem 实际的item对象
 * @param weight item权重
 */
data class IncantationWeightItem (
    val incantationItem: IncantationItem,
    val weight: Float,
    val useLanguage: String = ""
){

    @JsonIgnore
    fun getDisplayTxt(): String {
        var txt = if (!TextUtils.isEmpty(useLanguage)) {
            incantationItem.nameDict.getName(useLanguage)
        } else {
            // With no explicit language, the app's language_key string is used, and "en" is used
            // when the app context is null.
            val language = App.appContext?.getString(R.string.language_key) ?: "en"
            incantationItem.nameDict.getName(language)
        }
        if (weight != 1f) {
            txt = "(${txt}:${String.format("%.1f", weight)})"
        }
        return txt
    }

    @JsonIgnore
    fun getPromptTxt(): String {
        var ptxt = incantationItem.prompt
        if (weight != 1f) {
            // Locale.US always gives a dot as the decimal separator, e.g. weight 0.8 gives
            // "(cat:0.8)". The display text above uses the default locale instead.
            ptxt = "(${ptxt}:${String.format(Locale.US, "%.1f", weight)})"
        }
        return ptxt
    }
}
