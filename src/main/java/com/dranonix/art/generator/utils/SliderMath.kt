package com.dranonix.art.generator.utils

import kotlin.math.roundToInt

fun valueToProgress(value: Float, minValue: Float, step: Float) : Int {
    // Rounds to the nearest step; for example value 0.75, min 0 and step 0.5 give 2 (1.5 rounds
    // up). A step of 0 gives infinity or NaN before rounding.
    return ((value - minValue) / step).roundToInt()
}

fun progressToValue(progress: Int, minValue: Float, step: Float): Float {
    return minValue + progress * step
}
