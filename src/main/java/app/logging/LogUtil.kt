/*
 * Sends messages to android.util.Log at the requested level and uses "LogUtil" when the tag is
 * null. Levels with no branch, such as ASSERT, are logged as verbose.
 */
package app.logging

import android.util.Log

object LogUtil {

    fun debug(msg: String, tag: String? = null, e: Throwable? = null) {
        log(Log.DEBUG, tag, msg, e)
    }

    fun errorWithTag(tag: String? = null, msg: String, e: Throwable? = null) {
        log(Log.ERROR, tag, msg, e)
    }

    fun errorThrowable(e: Throwable?) {
        // An empty tag is not null, so it stays empty and does not become "LogUtil".
        log(Log.ERROR, "", "", e)
    }

    private fun log(level: Int, tag: String?, msg: String?, e: Throwable?) {
        val tagStr = tag ?: "LogUtil"
        when (level) {
            Log.VERBOSE -> Log.v(tagStr, msg, e)

            Log.DEBUG -> Log.d(tagStr, msg, e)

            Log.ERROR -> Log.e(tagStr, msg, e)

            Log.INFO -> Log.i(tagStr, msg, e)

            Log.WARN -> Log.w(tagStr, msg, e)

            else -> Log.v(tagStr, msg, e)
        }
    }
}
