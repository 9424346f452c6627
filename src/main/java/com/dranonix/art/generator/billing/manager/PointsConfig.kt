package com.dranonix.art.generator.billing.manager

import app.task5.FeatureType

/** Point prices of the tasks, as the server's points config sets them (BillingConfigManager). */
object PointsConfig {

    @JvmStatic
    fun getPoints(type: FeatureType): Int = BillingConfigManager.pointsForTaskType(type)

    /** How many plain text-to-image tasks the daily free points pay for. */
    @JvmStatic
    fun getFreeGenerateCount(): Int {
        val price = getPoints(FeatureType.TXT_TO_IMG)
        return if (price <= 0) 0 else BillingManager.DREAM_FREE.getRestPoints() / price
    }
}
