/*
 * Extra data with a gender code, post-render data, mask path and parameter list, all defaulted.
 */
package com.dranonix.art.generator.bean.aidream.extra

import com.dranonix.art.generator.repository.taskData.Params2

/**
 * Inherits the style code of -1.
 */
data class ArtPhotographyExtraData(
    val artworkName: String? = null,//艺术摄影名称
    var gender: Int = 0,
    val postDealData: PostRenderDealData? = null,
    var maskTempPath: String? = null,
    val params: List<Params2>? = null,
) : DraftTaskExtraData() {
}
