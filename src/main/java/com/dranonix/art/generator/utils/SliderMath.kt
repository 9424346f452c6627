package com.dranonix.art.generator.utils

import kotlin.math.roundToInt

/** A slider's integer progress against its value: value = min + progress * step. */
object SliderMath {

    /** The nearest progress for the value. */
    fun valueToProgress(value: Float, minValue: Float, step: Float): Int = ((value - minValue) / step).roundToInt()

    fun progressToValue(progress: Int, minValue: Float, step: Float): Float = minValue + progress * step
}
