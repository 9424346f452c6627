/*
 * Describes one template layer, whose sublayers list nests further Layer objects to form a tree.
 */
package com.prilaren.templateRender.bean

/**
 * Every field has a default, so Layer() needs no arguments; maskMode defaults to 1 while the other
 * ints default to 0.
 */
data class Layer(
    val layerType: String = "",
    val layerId: String = "",
    val transform: TransformBean = TransformBean(),
    val fixedPosition: Boolean = false,
    val maskName: String? = null,
    val maskMode: Int = 1,
    val blendMode: Int = 0,
    val cutoutMaskMode: Int = 0,
    val userInputId: String? = null,
    val disableEdit: Boolean = false,
    val stickerInfo: StickerInfo? = null,
    val imageInfo: ImageInfo? = null,
    val textInfo: TextInfo? = null,
    val effectInfo: EffectInfo? = null,
    val sublayers: List<Layer>? = null,
    val flexiblePosition: FlexiblePosition? =  null
)
