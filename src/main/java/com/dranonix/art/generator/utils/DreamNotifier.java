/*
 * Posts a notification whose tap sends a broadcast to DreamNotifyReceiver carrying the draft id,
 * so a receiver rather than an activity handles the tap. The id cast to int is both the
 * PendingIntent request code and the notification id, so a later call with the same id replaces
 * the earlier notification and its pending intent. On Android O and later the "001" channel is
 * registered before the notification is posted.
 */
package com.dranonix.art.generator.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.receiver.DreamNotifyReceiver;

public class DreamNotifier {
    @SuppressLint("NotificationTrampoline")
    public static void showDreamNotification(Activity activity,long gId,String info) {
        Intent intent = new Intent(activity, DreamNotifyReceiver.class);
        intent.putExtra("INPUT_DREAM_DRAFT_ID",gId);
        PendingIntent pendingIntent = null;
        // Android 12 and later require an explicit mutability flag, so FLAG_IMMUTABLE is used
        // there; older versions use FLAG_UPDATE_CURRENT, which rewrites the extras of an existing
        // pending intent with the same request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // 适用于 Android 12 及以上版本
            pendingIntent = PendingIntent.getBroadcast(activity, (int) gId, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            // 适用于 Android 12 以下版本
            pendingIntent = PendingIntent.getBroadcast(activity, (int) gId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(activity, "001");

        // Channels exist only from Android O; createNotificationChannel on an id that already
        // exists does not fail, so it runs on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "001", "AI Dream", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(false);
            channel.setLightColor(Color.GREEN);
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);
            notificationBuilder.setChannelId("001");
        }
        // Auto-cancel removes the notification once tapped, and the big-text style shows the whole
        // info string when expanded.
        notificationBuilder.setContentInfo("Content info")
                .setContentText(info)
                .setSmallIcon(R.mipmap.notification_icon)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(info))
                .setAutoCancel(true);
        // 显示通知
        notificationManager.notify((int) gId, notificationBuilder.build());
    }
}
