/*
 * Keeps one optional Context and hands each attached Context to every registered detector; a
 * detector added while one is held receives it at once.
 */
package app.context

import android.content.Context
import java.util.concurrent.CopyOnWriteArraySet

class ContextHolder() {
    /**
     * Copy-on-write lets attachContext iterate while other threads add or remove listeners.
     */
    private val listeners: MutableSet<BaseSpecialDetector> = CopyOnWriteArraySet()
    @Volatile
    private var context: Context? = null

    fun addListener(listener: BaseSpecialDetector) {
        context?.let { listener.onContextAttached(it) }
        listeners.add(listener)
    }

    /**
     * Clearing notifies no listener.
     */
    fun clearContext() {
        context = null
    }

    fun attachContext(context: Context) {
        this.context = context
        listeners.forEach { listener ->
            listener.onContextAttached(context)
        }
    }

    fun getContext(): Context? {
        return context
    }

    fun removeListener(listener: BaseSpecialDetector) {
        listeners.remove(listener)
    }
}
