/*
 * Pairs QR content with a weight, defaulting to "1" and 0.5.
 */
package com.dranonix.art.generator.repository.taskData

data class QrCodeData(
    val content: String = "1",
    val weight: Float = 0.5f,
)
