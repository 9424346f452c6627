package app.context

import android.content.Context

/**
 * A listener of ContextHolder: told the context when one is attached (at once, if it is already attached).
 */
interface BaseSpecialDetector {
    fun onContextAttached(context: Context)
}
