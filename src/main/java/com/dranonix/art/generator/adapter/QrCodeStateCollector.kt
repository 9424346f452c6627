/*
 * Notifies every row of the template adapter with payload 1 whenever a UIState is emitted, and
 * ignores the state's contents.
 */
package com.dranonix.art.generator.adapter

import com.dranonix.art.generator.vm.qrcode.UIState
import kotlinx.coroutines.flow.FlowCollector

// 用于局部更新选中状态
class QrCodeStateCollector(val adapter: QrCodeTemplateAdapter) :
    FlowCollector<UIState> {
    override suspend fun emit(value: UIState) {
        adapter.notifyItemRangeChanged(0, adapter.itemCount, 1)
    }
}
