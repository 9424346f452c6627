/*
 * Immutable state for an image list with descriptions, which is null and hidden by default.
 */
package com.dranonix.art.generator.vm.controlmode

import com.dranonix.art.generator.adapter.ImageWithDescAdapter

data class ImageListState(val pathList: List<ImageWithDescAdapter.Companion.ImageItemBean>? = null, val show: Boolean = false)
