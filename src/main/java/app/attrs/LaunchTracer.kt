package app.attrs

import android.os.SystemClock
import android.util.Log

/** Start-up timing: when the process started and when the main screen was created. */
class LaunchTracer private constructor() {
    private val processStart = SystemClock.elapsedRealtime()
    var mainCreateElapsed: Long = -1L
        private set

    fun markMainCreate() {
        if (mainCreateElapsed >= 0) return
        mainCreateElapsed = SystemClock.elapsedRealtime() - processStart
        Log.i("LaunchTracer", "main created " + mainCreateElapsed + " ms after start")
    }

    companion object {
        private val instance = LaunchTracer()

        @JvmStatic
        fun getInstance(): LaunchTracer = instance
    }
}
