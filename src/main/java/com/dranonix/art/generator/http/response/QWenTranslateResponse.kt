/*
 * Holds source text and its translation result, both nullable, defaulting to null.
 */
package com.dranonix.art.generator.http.response

data class QWenTranslateResponse(
    val original: String? = null, // 原文
    val translateResult: String? = null, // 翻译结果
)
