/*
 * Holds the slider's intensity percent, visibility and type, and maps the percent onto a discrete
 * step index.
 */
package com.dranonix.art.generator.vm.controlmode

import com.dranonix.art.generator.bean.ReferenceModeConstant
import kotlin.math.roundToInt

/**
 * 强度与滑块逻辑相关状态。
 */
data class IntensityState(
    val intensityPercent: Int = ReferenceModeConstant.postureIntensityRangeBean.defaultPercent,
    val show: Boolean = false,
    val intensityType: Int = 1,
    val discreteSteps: Int = 4
){
    // 步进索引值（四舍五入）
    fun getStepValue(): Int {
        // The step width uses integer division first. With 4 steps and 50%: 100/4 = 25, 50/25 = 2.
        return (intensityPercent * 1f / (100 / discreteSteps)).roundToInt()
    }
}
