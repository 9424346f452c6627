/*
 * Describes a control-net input whose model number drives the type checks below; the default model
 * of -1 is the value the last check tests against.
 */
package com.dranonix.art.generator.repository.taskData

data class NormalControlNetInput(
    val model: Int = -1,//是否有cn
    val controlMode: String = "Balanced",
    val controlWeight: Float = 1f,
    val nbt: Float = 0.4f,
) : ControlNetInput(){
    fun isCnFaceType(): Boolean{
        return model == 15
    }
    fun isCnStyleType(): Boolean{
        return model == 16
    }
    /**
     * True for any model other than -1, so models 15 and 16 also pass.
     */
    fun isNotImgToImgControlMode(): Boolean{
        return model != -1
    }
}
