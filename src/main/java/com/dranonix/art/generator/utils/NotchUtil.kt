package com.dranonix.art.generator.utils

import android.app.Activity
import android.os.Build
import android.view.View

/**
 * Gives the notch spacer the height of the display cutout at the top (0 without one), once the
 * window is attached, then calls back.
 */
object NotchUtil {
    @JvmStatic
    fun adapt(activity: Activity, notchView: View, onAdapted: () -> Unit) {
        notchView.post {
            var inset = 0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                inset = activity.window.decorView.rootWindowInsets?.displayCutout?.safeInsetTop ?: 0
            }
            val params = notchView.layoutParams
            if (params != null) {
                params.height = inset
                notchView.layoutParams = params
            }
            notchView.visibility = if (inset > 0) View.VISIBLE else View.GONE
            onAdapted()
        }
    }
}
