/*
 * Draft task extras holding a face count and an optional mask path.
 */
package com.dranonix.art.generator.bean.aidream.extra

data class XmasHatExtraData(
    var faceNum: Int = 0,
    var maskTempPath:String? = null
) : DraftTaskExtraData()
