/*
 * Describes a static template's id, canvas size, background, user inputs and layers, and resolves
 * resource files under a folder keyed by the template id.
 */
package com.prilaren.templateRender.bean

import app.font.InternalFileResolver
import com.fasterxml.jackson.annotation.JsonIgnore

/**
 * Description:静态模板json
 */
data class StaticTemplate(
    val templateId:String = "",
    val backgroundColor: FloatArray? = null,
    val flexibleUserInputId: String? = null,
    val userInputs: MutableList<UserInput> = mutableListOf(),
    val canvasSize: IntArray = IntArray(2),
    val layers: MutableList<Layer> = mutableListOf()
){
    /**
     * Keeps this method out of Jackson serialization and deserialization.
     */
    @JsonIgnore
    fun getResPath(name:String):String{
        return InternalFileResolver.resolvePath("creative_template/static_template/$templateId/$name")
    }
}
