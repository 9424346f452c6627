/*
 * Holds the points-cost display state for the AI remove feature.
 */
package com.dranonix.art.generator.vm.airemove

import com.dranonix.art.generator.billing.manager.BillingConfigManager
import app.task5.FeatureType

/**
 * The default cost is read from BillingConfigManager each time an instance is built without a cost
 * argument.
 */
data class PointsCostState(
    val show: Boolean = false,
    val cost: Int = BillingConfigManager.pointsForTaskType(FeatureType.AI_REMOVE),
    val showCosts: Boolean = true, // 是否显示对应点数消耗
    var showAnimation: Boolean = false
)
