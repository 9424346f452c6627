/*
 * Keeps one shared, lazily created SessionState with a selected index and two countdowns, plus a
 * helper that relaunches the splash screen. Each countdown starts at 0, and reset() sets both to
 * 1. A countdown counts as exhausted only once it drops below zero, so after reset it is the
 * second decrement that trips it.
 */
package app.attrs

import android.app.Activity
import android.content.Intent
import com.dranonix.art.generator.activity.SplashActivity

class SessionState {
    var selectedIndex: Int = 0
    private var backCount = 0
    private var exitCount = 0

    fun decrementBackCount() {
        backCount--
    }

    fun decrementExitCount() {
        exitCount--
    }

    fun reset() {
        backCount = 1
        exitCount = 1
    }

    fun isBackExhausted(): Boolean = backCount < 0

    fun isExitExhausted(): Boolean = exitCount < 0

    companion object {
        private var instance: SessionState? = null

        private fun getOrCreateInstance(): SessionState? {
            if (instance == null) {
                instance = SessionState()
            }
            return instance
        }

        /**
         * getOrCreateInstance assigns instance before returning it, so the !! here cannot throw.
         */
        fun getInstance(): SessionState = getOrCreateInstance()!!

        /**
         * 重启应用，跳转到闪屏页
         */
        fun restartToSplash(activity: Activity) {
            val intent = Intent(activity, SplashActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.startActivity(intent)
            activity.finish()
        }
    }
}
