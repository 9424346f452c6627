/*
 * Keeps the compliance watermark switch in a state flow that starts as true. On first use of the
 * object, an IO coroutine reads the stored value from KvStore and replaces that default.
 * setWatermarkEnabled writes each new value to both the flow and KvStore, so readers see true only
 * until the load finishes.
 */
package com.dranonix.art.generator.repository.compliance

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.files.KvStore

object ComplianceLocalRepo : IComplianceLocalRepo() {

    private val complianceWatermarkState = MutableStateFlow(true)

    init {
        // Reading off the main thread means early readers get the default true until this update
        // swaps in the stored value.
        CoroutineScope(Dispatchers.IO).launch {
            complianceWatermarkState.update { queryWatermarkEnabled() }
        }
    }

    private fun queryWatermarkEnabled(): Boolean {
        // Never set means on.
        val store = KvStore.getInstance()
        // Only an explicitly stored false turns the watermark off.
        return !store.contains("MMKV_KEY_COMPLIANCE_WATERMARK_ENABLE")
                || store.getBoolean("MMKV_KEY_COMPLIANCE_WATERMARK_ENABLE")
    }

    override val watermarkEnabledFlow: Flow<Boolean>
        get() = complianceWatermarkState
    override val isWatermarkEnabled: Boolean
        get() = complianceWatermarkState.value
    override fun setWatermarkEnabled(enable: Boolean) {
        // The flow changes first so collectors react at once, and the stored value is what the
        // init load reads next time.
        complianceWatermarkState.update { enable }
        KvStore.getInstance().putBoolean("MMKV_KEY_COMPLIANCE_WATERMARK_ENABLE", enable)
    }
}
