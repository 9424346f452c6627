/*
 * Carries one IP adapter control setting. By default, weight and both thresholds are zero, and
 * guidance runs from 0 to 1.
 */
package com.dranonix.art.generator.repository.taskData

import com.dranonix.art.generator.bean.config.dream.IpAdapter

data class IpAdapterParam(
        val cnModel: String? = null,
        val cnModule: String? = null,
        val controlMode: String? = null,
        val weight: Float = 0f,
        val thresholdA: Int = 0,
        val thresholdB: Int = 0,
        val resizeMode: String? = null,
        val guidanceStart: Float = 0F,
        val guidanceEnd: Float = 1F,
        val pixelPerfect: Boolean = false
) {
    companion object {
        /**
         * Copies every field of the config IpAdapter.IpAdapterParam by position, so these
         * arguments must stay in the constructor's parameter order.
         */
        fun copyFromIpAdapterParam(param: IpAdapter.IpAdapterParam): IpAdapterParam {
            return IpAdapterParam(param.cnModel, param.cnModule, param.controlMode, param.weight, param.thresholdA, param.thresholdB, param.resizeMode, param.guidanceStart, param.guidanceEnd, param.pixelPerfect)
        }
    }
}
