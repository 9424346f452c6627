package com.dranonix.art.generator.vm

import android.content.Intent

/**
 * Holds the three values of an activity result together; data may be null.
 */
data class ActivityResultData(
    val requestCode: Int,
    val resultCode: Int,
    val data: Intent?
) {
    /** Set by the tab that handled the result, so the host knows it was taken. */
    var consumed: Boolean = false
        private set

    fun markConsumed() {
        consumed = true
    }
}
