/*
 * Backend grayscale settings read by Jackson, which skips unknown JSON fields; when absent, the
 * flux entry defaults to judgeNum 0, qualified true, judged false.
 */
package com.dranonix.art.generator.bean.grayscale

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BackEndGrayScaleConfig(
    val fluxGrayScaleConfig: GrayScaleConfigMes = GrayScaleConfigMes(0, true, false)
) {
    // 仅按引用判断相等
    override fun equals(other: Any?): Boolean = other === this
}
