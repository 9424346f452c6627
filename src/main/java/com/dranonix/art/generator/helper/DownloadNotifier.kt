/*
 * Shows one download notification and keeps it updated, using a fixed channel and a fixed id. The
 * constructor creates a low-importance channel and a PendingIntent that opens
 * AcceptFuncEmptyActivity as a launcher entry. show() must run first: it creates the builder that
 * updateProgress later changes and reposts. Until then updateProgress records the value but posts
 * nothing. updateProgress turns -1 into a failure notice, 100 into a success notice and any other
 * value into a percent bar. cancel() removes the notification by the same id.
 */
package com.dranonix.art.generator.helper

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.dranonix.art.generator.activity.AcceptFuncEmptyActivity
import com.dranonix.art.generator.cn.R

class DownloadNotifier(private val context: Context) {
    private val channelId: String = "download_channel"
    private val notificationId: Int = 1
    /**
     * Null until show() runs; updateProgress changes this same builder in place instead of
     * creating a new one.
     */
    private var builder: NotificationCompat.Builder? = null
    /**
     * The last value passed to updateProgress, starting at 0, so calling updateProgress(0) before
     * any other value is skipped as a repeat.
     */
    private var progress = 0
    private val pendingIntent: PendingIntent

    init {
        this.createChannel()

        val intent = Intent(context, AcceptFuncEmptyActivity::class.java)
        intent.action = Intent.ACTION_MAIN
        intent.setPackage(context.packageName)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)

        // Request code 0 with FLAG_UPDATE_CURRENT; on Android 12 (S) and later FLAG_IMMUTABLE is
        // added, because those versions require a mutability flag.
        this.pendingIntent = PendingIntent.getActivity(
                context,
                0, intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    private fun createChannel() {
        // Notification channels exist only from Android O; on earlier versions no channel is
        // created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val discription = context.getText(R.string.download_last_app_notification_title).toString()
            val channel = NotificationChannel(channelId, "Download Channel", NotificationManager.IMPORTANCE_LOW)
            channel.description = discription
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
        }
    }

    fun cancel() {
        // Uses the same id that show and updateProgress post under, so it removes whichever state
        // is showing.
        NotificationManagerCompat.from(context).cancel(notificationId)
    }

    fun show() {
        // Every call builds a new builder at 0% with a maximum of 100, and marks it ongoing so it
        // stays until success, failure or cancel.
        builder = NotificationCompat.Builder(context, channelId).setContentIntent(pendingIntent).setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(context.getText(R.string.download_last_app_notification_download)).setContentText("0%").setPriority(NotificationCompat.PRIORITY_LOW).setProgress(100, 0, false).setOngoing(true)

        builder?.let {
            NotificationManagerCompat.from(context).notify(notificationId, it.build())
        }
    }

    fun updateProgress(currentProcess: Int) {
        // A repeated value does not repost; for example 42 followed by 42 posts only once.
        if (this.progress == currentProcess) {
            return
        }
        progress = currentProcess

        // -1 means failure and 100 means success; every other value, including values outside
        // 0–100, is shown as a percent.
        if (progress != -1) {
            if (progress != 100) {
                builder?.setContentTitle(context.getText(R.string.download_last_app_notification_download))?.setContentText("$currentProcess%")?.setProgress(100, currentProcess, false)?.setContentIntent(pendingIntent)
            } else {
                // Success and failure remove the progress bar and clear the ongoing flag.
                builder?.setContentTitle(context.getText(R.string.download_last_app_notification_sucess))?.setContentText("")?.setProgress(0, 0, false)?.setOngoing(false)?.setContentIntent(pendingIntent)
            }
        } else {
            // The failure notice, like the success notice, has no text or bar and can be
            // dismissed.
            builder?.setContentTitle(context.getText(R.string.download_last_app_notification_fail))?.setContentText("")?.setProgress(0, 0, false)?.setOngoing(false)?.setContentIntent(pendingIntent)
        }

        // Posting under the same id replaces the existing notification rather than adding a second
        // one.
        builder?.let {
            NotificationManagerCompat.from(context).notify(notificationId, it.build())
        }
    }
}
