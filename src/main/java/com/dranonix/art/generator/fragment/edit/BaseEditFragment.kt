package com.dranonix.art.generator.fragment.edit

import com.dranonix.art.generator.vm.ActivityResultData

/**
 * The generate-tab base of the image-to-image tab: BaseGenerateFragment's steps under the names
 * that tab implements (check before generating, the two paywalls, the credit cost, the pro check,
 * the generate itself, results and UI refresh). BaseGenerateFragment keeps the flow; each of its
 * steps runs the tab's method.
 */
abstract class BaseEditFragment : BaseGenerateFragment() {

    /** Runs [runnable] once the tab's own checks (style, ad) pass. */
    protected abstract fun checkBeforeGenerate(runnable: Runnable)

    /** The VIP paywall. */
    protected abstract fun openPrimaryPaywall()

    /** The points shop. */
    protected abstract fun openSecondaryPaywall()

    protected abstract fun getCreditCost(): Int

    protected abstract fun isProFeatureSelected(): Boolean

    protected abstract fun doGenerate()

    protected open fun onActivityResultData(data: ActivityResultData) {
        super.onGenerateResult(data)
    }

    protected open fun refreshAdapters() {
        super.updateUi()
    }

    final override fun runAfterAdCheck(runnable: Runnable) = checkBeforeGenerate(runnable)

    final override fun requestVip() = openPrimaryPaywall()

    final override fun requestPurchase() = openSecondaryPaywall()

    final override fun generate() = doGenerate()

    final override fun getRewardPoints(): Int = getCreditCost()

    final override fun isVipOnly(): Boolean = isProFeatureSelected()

    final override fun onGenerateResult(resultData: ActivityResultData) = onActivityResultData(resultData)

    final override fun updateUi() = refreshAdapters()
}
