/*
 * Grayscale state where the count and pass flag can be changed later, while judged is fixed at
 * construction.
 */
package com.dranonix.art.generator.bean.grayscale

data class GrayScaleConfigMes(
    var judgeNum: Int = 0,
    var qualified: Boolean = false,
    val judged: Boolean = false
)
