/*
 * Wraps an optional QrCodeEditMessageType, null when no type is given.
 */
package com.dranonix.art.generator.repository.taskData

import com.dranonix.art.generator.bean.aidream.QrCodeEditMessageType

data class QrCodeInput(
    val qrCodeEditMessageType: QrCodeEditMessageType? = null,
)
