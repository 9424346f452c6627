/*
 * Task input options with editable defaults; JsonIgnore keeps the derived hasVariationSeed check
 * out of Jackson's serialized output.
 */
package com.dranonix.art.generator.repository.taskData

import com.fasterxml.jackson.annotation.JsonIgnore

data class ExtraArgsInput(
    val sampler: String? = null,
    var resultAspect: Int = 0,
    var isAdetailerProject: Boolean = false,
    var variationSeed: Long = -1L,
    var keepOriginRatio: Boolean = false
) {
    // -1 表示未设置种子
    @JsonIgnore
    fun hasVariationSeed() = variationSeed != -1L
}
