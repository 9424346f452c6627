/*
 * Starts the system package installer for a downloaded APK. On Android 8.0 through 10 it first
 * checks whether the app may install packages, and if not it opens the unknown-sources settings
 * screen for this package instead. installApk chooses the path by SDK level, and toInstallApk
 * builds the view intent: a FileProvider content URI from Android 7.0 on, a plain file URI before
 * that.
 */
package com.dranonix.art.generator.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.core.content.FileProvider
import com.dranonix.art.generator.activity.BaseDialogActivity
import com.dranonix.art.generator.vm.DownloadUpdateAppViewModel
import java.io.File

object ApkInstaller {
    @JvmStatic
    suspend fun installApk(activity: BaseDialogActivity, apkFile: File) {
        // Android 11 and later go to the installer without calling canRequestPackageInstalls.
        // Android 8.0 to 10 must pass that check first, and versions before 8.0 have no such
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+ 
            toInstallApk(activity, apkFile)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (activity.packageManager.canRequestPackageInstalls()) {
                toInstallApk(activity, apkFile)
            } else {
                openInstallPermissionSettings(activity)
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            toInstallApk(activity, apkFile)
        } else {
            if (activity.packageManager.canRequestPackageInstalls()) {
                toInstallApk(activity, apkFile)
            } else {
                openInstallPermissionSettings(activity)
            }
        }
    }


    /**
     * 打开设置授予安装包权限
     */
    private fun openInstallPermissionSettings(activity: Activity) {
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
        intent.data = Uri.parse("package:${activity.packageName}")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
        // No install starts on this path; the view model is only switched to its ready-to-install
        // state.
        DownloadUpdateAppViewModel.getInstance().setReadyToInstall()
    }

    private fun toInstallApk(context: Context, file: File) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority must match a FileProvider registered as packageName plus
                // ".fileprovider". getUriForFile throws if the file lies outside that provider's
                // paths, and the catch below drops any such exception.
                val contentUri = FileProvider.getUriForFile(
                    context,
                    context.packageName + ".fileprovider",
                    file,
                )
                intent.setData(contentUri)
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                context.startActivity(intent)
            } else {
                intent.setDataAndType(
                    Uri.fromFile(file),
                    "application/vnd.android.package-archive",
                )
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
        } catch (e: Exception) {
        }


        Log.e("", "toInstallApk: ")
    }
}
