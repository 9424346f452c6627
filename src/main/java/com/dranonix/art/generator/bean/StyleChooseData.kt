/*
 * Bundles a style-choice mode with optional style groups and style ids; the secondary constructors
 * take only the type, or type plus groups, and leave the rest empty.
 */
package com.dranonix.art.generator.bean

import com.dranonix.art.generator.bean.config.dream.DreamStyleDispatch

data class StyleChooseData(
    val type: Int = 0,
    val dreamStyleGroupList: List<DreamStyleDispatch.StyleGroup> = emptyList(),
    val dreamStyleIdList: List<String> = emptyList()
) {
    /**
     * Values for type; the primary constructor defaults to TYPE_T2I.
     */
    companion object {
        const val TYPE_T2I = 0
        const val TYPE_I2I = 1
    }

    constructor(type: Int) : this(type, emptyList(), emptyList())
    constructor(type: Int, dreamStyleGroupList: List<DreamStyleDispatch.StyleGroup>) : this(
        type,
        dreamStyleGroupList,
        emptyList()
    )
}
