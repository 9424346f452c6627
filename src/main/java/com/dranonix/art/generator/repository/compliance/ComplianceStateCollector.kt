/*
 * Adapts a plain (Boolean) -> Unit callback into a FlowCollector, passing every emitted value
 * straight to it.
 */
package com.dranonix.art.generator.repository.compliance

import kotlinx.coroutines.flow.FlowCollector

class ComplianceStateCollector(
    private val observer: (Boolean) -> Unit
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        observer(value)
    }
}
