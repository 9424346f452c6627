package com.dranonix.art.generator.vm

/**
 * The channel's product texts shown on the shop pages: title, subtitle, detail and an extra line.
 */
data class ChannelInfo(
    val title: String,
    val subtitle: String,
    val detail: String,
    val extra: String
)
