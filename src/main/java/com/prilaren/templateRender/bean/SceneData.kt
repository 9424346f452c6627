/*
 * Groups a two-slot render size, optional background color and layer list.
 */
package com.prilaren.templateRender.bean

data class SceneData(
    val renderSize: IntArray = IntArray(2),
    val backgroundColor: FloatArray? = null,
    val layerDatas: MutableList<BaseLayerData> = mutableListOf(),
)
