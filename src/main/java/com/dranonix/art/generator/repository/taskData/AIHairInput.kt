/*
 * Holds hair-edit input: template, color and prompt, plus an optional mask path. JSON skips the
 * six-digit hex form of the color.
 */
package com.dranonix.art.generator.repository.taskData

import android.text.TextUtils
import com.fasterxml.jackson.annotation.JsonIgnore
import kotlin.math.max

data class AIHairInput(
    val templateId: String?,
    val colorId: String,
    val colorValue: Int = 0xFFFFFFFF.toInt(),
    val prompt: String?,
    val userMaskPath: String? = null,
) {
    @get:JsonIgnore
    val hexColorString: String
        get() {
            // Alpha is dropped: the default -1 formats as ffffffff, startIndex is 2, and the
            // result is ffffff.
            val hexString = String.format("%06x", colorValue)
            val startIndex = max(hexString.length - 6, 0)
            return hexString.substring(startIndex)
        }

    fun hasUserMaskPath() = !TextUtils.isEmpty(userMaskPath)
}
