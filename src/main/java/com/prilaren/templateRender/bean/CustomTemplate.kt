/*
 * A whole template: canvas size as two ints, optional background color, and its layers.
 */
package com.prilaren.templateRender.bean

data class CustomTemplate(
    val canvasSize: IntArray = IntArray(2),
    val backgroundColor: FloatArray? = null,
    val layers: List<BaseLayerRes> = mutableListOf(),
    val baseTemplateId: String = ""
)
