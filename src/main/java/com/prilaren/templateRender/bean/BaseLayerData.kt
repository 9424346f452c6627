/*
 * Describes one layer to render, created through the companion factory, which gives each new
 * instance the next id from a counter shared by all layers. The info field holds the layer's
 * sealed content type; isDeleted is declared outside the constructor, so equals, hashCode and copy
 * ignore it.
 */
package com.prilaren.templateRender.bean

data class BaseLayerData private constructor(
    val id: Int = 0,

    val layerType: String = "",

    var area: Area,

    val canTouch: Boolean = false,

    val fixedPosition: Boolean = false,

    val fixedArea: Area? = null,

    var renderVersion: Int = 0,

    var areaVersion: Int = 0,

    var info: BaseLayerInfo,

    var maskInfo: MaskInfo? = null,

    var subLayer: List<BaseLayerInfo>? = null
) {
    /**
     * 是否删除
     */
    var isDeleted: Boolean = false

    companion object {
        /**
         * Starts at 0 and is read then incremented on each create call, so ids run 0, 1, 2.
         */
        private var idCounter = 0

        fun create(
            layerType: String,
            area: Area,
            info: BaseLayerInfo,
            maskInfo: MaskInfo? = null,
            subLayer: List<BaseLayerInfo>? = null,
            canTouch: Boolean = false,
            fixedPosition: Boolean = false,
            fixedArea: Area? = null,
            renderVersion: Int = 0,
            areaVersion: Int = 0,
        ): BaseLayerData {
            return BaseLayerData(
                idCounter++,
                layerType,
                area,
                canTouch,
                fixedPosition,
                fixedArea,
                renderVersion,
                areaVersion,
                info,
                maskInfo,
                subLayer
            )
        }
    }
}
