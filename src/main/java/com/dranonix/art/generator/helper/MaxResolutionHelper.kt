/*
 * Picks a maximum resolution from the device's total memory in four tiers.
 */
package com.dranonix.art.generator.helper

import com.dranonix.art.generator.utils.DeviceInfoUtils

object MaxResolutionHelper {

    fun getMaxResolution(): Int {
        val totalMemoryGb = DeviceInfoUtils.getTotalMemoryGb()
        // The tests are strict, so exactly 6.0 GB gives 3072, not 4096.
        return if (totalMemoryGb > 6.0F) {
            1024 * 4
        } else if (totalMemoryGb > 4.0F) {
            1024 * 3
        } else if (totalMemoryGb > 2.0F) {
            1024 * 2
        } else {
            1024
        }
    }
}
