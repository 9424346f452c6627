/*
 * A shuffle set is an id with its ShuffleItem list, which is empty by default.
 */
package com.dranonix.art.generator.bean.incantation

data class IncantationShuffle(
    val id: String = "",
    val items: List<ShuffleItem> = listOf()
)
