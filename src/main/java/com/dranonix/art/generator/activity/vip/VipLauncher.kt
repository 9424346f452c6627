package com.dranonix.art.generator.activity.vip

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Opens the VIP paywall ([NormalVipActivity]); fromType tells the page (and its tracking) which
 * entry opened it.
 */
object VipLauncher {

    private fun intentFor(context: Context, fromType: Int): Intent =
        Intent(context, NormalVipActivity::class.java).putExtra("INPUT_FROM_TYPE", fromType)

    @JvmStatic
    fun start(context: Context, fromType: Int) {
        val intent = intentFor(context, fromType)
        // A non-activity context (a view's or the application's) needs its own task.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /** The paywall finishes with RESULT_OK, so the caller's onActivityResult gets requestCode back. */
    @JvmStatic
    fun startForResult(activity: Activity, fromType: Int, requestCode: Int) {
        activity.startActivityForResult(intentFor(activity, fromType), requestCode)
    }
}
