/*
 * Base for the watermark repository: subclasses supply the flow and setter, and
 * observeComplianceWmEnableState collects that flow for a LifecycleOwner and passes each value to
 * a callback.
 */
package com.dranonix.art.generator.repository.compliance

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

abstract class IComplianceLocalRepo {

    fun observeComplianceWmEnableState(
        lifecycleOwner: LifecycleOwner,
        observer: (Boolean) -> Unit
    ) {
        // lifecycleScope cancels this collection when the owner is destroyed, so callers need no
        // unsubscribe step.
        lifecycleOwner.lifecycleScope.launch {
            watermarkEnabledFlow.collect(
                ComplianceStateCollector(observer)
            )
        }
    }

    abstract val watermarkEnabledFlow: Flow<Boolean>

    abstract fun setWatermarkEnabled(enable: Boolean)

    @Suppress("unused")
    abstract val isWatermarkEnabled: Boolean
}
