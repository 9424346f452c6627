package receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * app.service.ScreenStateService's receiver: when the screen goes off while a generation runs,
 * the wait screen (GenerationWaitActivity, shown over the lock screen) is started with the user's
 * image, so it is there when the screen comes back on. Other broadcasts (user present) leave it.
 */
class ScreenOffReceiver(private val imagePath: String?) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent?.action != Intent.ACTION_SCREEN_OFF) {
            return
        }
        val lockScreen = Intent()
            .setClassName(context, WAIT_ACTIVITY)
            .putExtra("INTENT_KEY_USER_IMAGE_PATH", imagePath)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(lockScreen)
    }

    private companion object {
        /** Declared in the manifest; named here so the receiver doesn't wait for the screen's build. */
        const val WAIT_ACTIVITY = "com.dranonix.art.generator.activity.test.lock.GenerationWaitActivity"
    }
}
