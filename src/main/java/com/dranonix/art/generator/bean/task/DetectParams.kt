/*
 * Carries optional person detection settings: a detect type and a style map.
 */
package com.dranonix.art.generator.bean.task

/**
 * 人检测参数
 */
data class DetectParams(val detectType: String? = null, val styleMap: Map<String, String>? = null) {
    companion object {
        const val DETECT_TYPE_BODY = "body"
    }
}
