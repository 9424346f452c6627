/*
 * Converts between integer SeekBar progress and float values, passing minValue and step to
 * SliderMath for each conversion.
 */
package com.dranonix.art.generator.bean.uiconfig

import com.dranonix.art.generator.utils.SliderMath

/**
 * SeekBar的进度配置，可以将progress和value转换
 *
 * @param step SeekBar的进度变化精度
 * @param minValue progress下值的最小值
 */
class ProgressConfig(
    val step: Float,
    val minValue: Float,
    val maxValue: Float,
    val defaultVale: Float,
) {

    /**
     * The division truncates toward zero, so a range of 1 with a step of 0.3 gives 3, not 4.
     */
    val max = ((maxValue - minValue) / step).toInt()

    fun getProgressByValue(value: Float): Int =
        SliderMath.valueToProgress(value, minValue, step)

    fun getValueByProgress(progress: Int): Float =
        SliderMath.progressToValue(progress, minValue, step)

}
