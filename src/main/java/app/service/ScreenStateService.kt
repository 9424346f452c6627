/*
 * Runs a started service that listens for screen-off and user-present broadcasts through a
 * ScreenOffReceiver built with an image path taken from the start intent. The companion's start
 * and stop launch and end the service, but both return without acting while isEnabled is false, as
 * it is here. onStartCommand creates and registers the receiver, and onDestroy unregisters it.
 */
package app.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import com.dranonix.art.generator.utils.Logger
import receiver.ScreenOffReceiver
import kotlin.jvm.JvmStatic as Bridge

class ScreenStateService : Service() {
    private var screenReceiver: ScreenOffReceiver? = null


    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
    }

    /**
     * Path is null when the intent is null or lacks the extra, and the base Service result is
     * returned unchanged as the restart mode.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val flag = super.onStartCommand(intent, flags, startId)
        val path = intent?.getStringExtra(INTENT_KEY_USER_IMAGE_PATH)

        Logger.logInfo("kelmar Service","onBind path: $path")
        startListening(path)
        return flag
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(screenReceiver)
    }

    /**
     * Each start command stores a new receiver for the given path, and onDestroy unregisters the
     * one screenReceiver holds at that time.
     */
    private fun startListening(path: String?) {
        Logger.logInfo("kelmar Service","receive path: $path")
        screenReceiver = ScreenOffReceiver(path)
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_USER_PRESENT)
        registerReceiver(screenReceiver, filter)
    }

    companion object{
        const val INTENT_KEY_USER_IMAGE_PATH = "INTENT_KEY_USER_IMAGE_PATH"
        private val isEnabled = false

        fun isEnabled(): Boolean {
            return isEnabled
        }

        @Bridge
        fun start(context: Context, path: String?) {
            if (isEnabled()) {
                val intent = Intent(context, ScreenStateService::class.java)
                intent.putExtra(INTENT_KEY_USER_IMAGE_PATH, path)
                context.startService(intent)
            }
        }

        @Bridge
        fun stop(context: Context) {
            if (isEnabled()) {
                context.stopService(Intent(context, ScreenStateService::class.java))
            }
        }
    }
}
