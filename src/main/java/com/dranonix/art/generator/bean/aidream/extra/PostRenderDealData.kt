/*
 * Post-deal data holding one optional resource id, tagged PostRenderDealData in JSON.
 */
package com.dranonix.art.generator.bean.aidream.extra

data class PostRenderDealData(
    val postProcessResId: String? = null,
) : PostDealData()
