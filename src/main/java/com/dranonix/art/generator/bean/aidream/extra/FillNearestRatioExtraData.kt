/*
 * Extra data holding a fill flag and a style code.
 */
package com.dranonix.art.generator.bean.aidream.extra

import com.fasterxml.jackson.annotation.JsonIgnore

data class FillNearestRatioExtraData(
    val needFill: Boolean = true,
    val styleCode: Int = -1
) : DraftTaskExtraData() {
    /**
     * Reports styleCode, and stays out of JSON as its own property.
     */
    @JsonIgnore
    override fun getIpAdapterStyleCode(): Int = styleCode
}
