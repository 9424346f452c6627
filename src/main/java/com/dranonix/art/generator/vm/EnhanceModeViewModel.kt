/*
 * Exposes the current enhance mode message and the source text as observable values. The message
 * starts with mode -1 and compares by value, so two messages with the same fields are treated as
 * equal.
 */
package com.dranonix.art.generator.vm

import androidx.lifecycle.ViewModel
import app.livedata.DistinctLiveData

class EnhanceModeViewModel : ViewModel() {
    val enhanceModeMessage = DistinctLiveData(EnhanceModeMessage(-1))
    val sourceText = DistinctLiveData("")

    companion object {
        // Equality covers both fields. hashCode computes 31 times the mode, plus 1 or 0 for the
        // flag; for example, mode 2 with animation gives 63.
        class EnhanceModeMessage(
            val enhanceMode: Int,
            val needShowGenAnimation: Boolean = true
        ) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is EnhanceModeMessage) return false

                if (enhanceMode != other.enhanceMode) return false
                if (needShowGenAnimation != other.needShowGenAnimation) return false

                return true
            }

            override fun hashCode(): Int {
                var result = enhanceMode
                result = 31 * result + if (needShowGenAnimation) 1 else 0
                return result
            }

            override fun toString(): String {
                return "EnhanceModeMessage(enhanceMode=$enhanceMode, needShowGenAnimation=$needShowGenAnimation)"
            }
        }
    }
}
