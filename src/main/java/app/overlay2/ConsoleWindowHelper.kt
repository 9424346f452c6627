/*
 * Toggles a floating log window service on and off, tracking whether it is running in one
 * in-memory flag. toggle stops the service when the flag is set. Otherwise it opens the system
 * overlay-permission screen for this package if drawing over other apps is not allowed, or starts
 * the service and sets the flag.
 */
package app.overlay2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

import com.weltetec.debug.service.ServerTaskLogFloatingWindowService

object ConsoleWindowHelper {

    /**
     * Only set by the two methods below and never checked against the real service, so it starts
     * as false again in a new process.
     */
    private var serviceRunning: Boolean = false

    private fun hasOverlayPermission(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.canDrawOverlays(context)
        } else {
            // Before Android M the overlay permission is granted at install time, so no runtime
            // check exists.
            true
        }
    }

    private fun stopFloatingWindow(context: Context) {
        val service = Intent(context, ServerTaskLogFloatingWindowService::class.java)
        context.stopService(service)
        serviceRunning = false
    }

    private fun startFloatingWindow(context: Context) {
        if (!hasOverlayPermission(context)) {
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.packageName))
            context.startActivity(intent)
        } else {
            serviceRunning = true
            context.startService(Intent(context, ServerTaskLogFloatingWindowService::class.java))
        }
    }

    fun toggle(context: Context) {
        if (serviceRunning)
            stopFloatingWindow(context)
        else
            startFloatingWindow(context)
    }

}
