/*
 * Keeps one application Context; initialize must run before context is read.
 */
package app.context2

import android.content.Context

object AppContextHolder {
    lateinit var context: Context

    fun initialize(appContext: Context) {
        context = appContext
    }
}
