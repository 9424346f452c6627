/*
 * Immutable state for a before/after image comparison, which is hidden by default.
 */
package com.dranonix.art.generator.vm.controlmode

data class ImageCompareState(
    val beforePath: String? = null,
    val afterPath: String? = null,
    val show: Boolean = false,
    val showPlaceholder: Boolean = true /** 显示占位图 */
)
