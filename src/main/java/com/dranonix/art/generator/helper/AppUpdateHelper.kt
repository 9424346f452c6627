/*
 * Fetches a remote update config and compares dotted versions to decide whether an update should
 * be offered. It downloads the matching APK into the app's external apk directory and hands it to
 * ApkInstaller. The one shared instance keeps the fetched config, and the version, the remote
 * download path and the local file path are all derived from it. Until initAppUpdateServiceConfig
 * has run, the checks only see their defaults. Download status lives in
 * DownloadUpdateAppViewModel, which these methods read or set.
 */
package com.dranonix.art.generator.helper

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.annotation.Keep
import app.api.HttpHelper
import app.api.ServerConfig
import com.fasterxml.jackson.annotation.JsonIgnore
import com.dranonix.art.generator.App
import com.dranonix.art.generator.activity.BaseDialogActivity
import com.dranonix.art.generator.dialog.AppUpdateTipDialog
import com.dranonix.art.generator.dialog.AppUpdateTipDialog as CheckAppVersionDialog
import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName
import com.dranonix.art.generator.utils.FileUtils
import com.dranonix.art.generator.utils.RegionUtils
import com.dranonix.art.generator.utils.ToastUtils
import com.dranonix.art.generator.vm.DownloadUpdateAppViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import typetoken.TypeToken
import java.io.File

class AppUpdateHelper private constructor() {
    /**
     * 更新配置
     * @property version 版本号
     * @property autoShow 是否自动显示更新
     * */
    @Keep
    data class AppUpdateConfig(
        val versions: MutableMap<String, String>? = null,

        val autoShow: Boolean = false,

        val message: LocalizedName? = null,

        val storeState: MutableMap<String, String>? = null,
    ) {
        // 获取 version 字段（使用 "" 作为默认语言键）
        @get:JsonIgnore // 防止被 Jackson 序列化到 JSON
        val version: String
            get() = versions?.get("") ?: "1.0.0"

        override fun toString(): String {
            return "AppUpdateConfig(version='$versions', autoShow='$autoShow', message='$message', storeState='$storeState')"
        }
    }

    /**
     * Stays null until initAppUpdateServiceConfig fetches it, and also when that fetch yields
     * null. The version getter falls back to "1.0.0" when the versions map or its entry is
     * missing.
     */
    var appUpdateConfig: AppUpdateConfig? = null
        private set

    /**
     * Only assigned inside postDownloadTask, so a run with notifications turned off keeps whatever
     * notifier an earlier run stored.
     */
    private var notificationHelper: DownloadNotifier? = null

    /**
     * Marks the download as failed when isUpdateAvailable reports true. Otherwise it sets waiting
     * only if the APK for the current config version is already on disk. A non-numeric version
     * part makes isUpdateAvailable throw, and the exception reaches the caller.
     */
    fun handleUpdateAction() {
        if (isUpdateAvailable()) {
            DownloadUpdateAppViewModel.getInstance().setStatusFailed()
        } else {
            if (apkFile.exists()) {
                DownloadUpdateAppViewModel.getInstance().setStatusWaiting()
            }
        }
    }

    fun showUpdateDialog(activity: Activity) {
        val downloadState = DownloadUpdateAppViewModel.getInstance().downloadStatusFlow.value
        when (downloadState) {
            1, 2 -> {
                // 显示下载状态对话框
                AppUpdateTipDialog.show(activity)
            }

            else -> {
                // 显示版本检查对话框
                CheckAppVersionDialog.show(activity)
            }
        }


    }

    fun isConfigMissing(): Boolean {
        return appUpdateConfig == null
    }

    fun postDownloadTask(activity: BaseDialogActivity) {
        if (appUpdateConfig == null || TextUtils.isEmpty(appUpdateConfig?.version)) {
            return
        }
        // The notifier setup, the directory creation and the download all run inside the callback
        // passed to requestPermissionAlways.
        activity.requestPermissionAlways {
            val notificationManager = activity
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // From Android 7.0 on, a notifier is created only if areNotificationsEnabled is true;
            // earlier versions always get one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (notificationManager.areNotificationsEnabled()) {
                    notificationHelper = DownloadNotifier(activity)
                }
            } else {
                notificationHelper = DownloadNotifier(activity)
            }
            val version = appUpdateConfig?.version ?: "1.0.0"
            // For version 3.8.0 the remote path is apk/3.8.0.apk, and the local target is
            // 3.8.0.apk in the external apk directory. installLastApk later looks for that same
            // file.
            val downloadUrl = ServerConfig.buildUrl(apkRemotePath(version))
            val apkFile = apkFile
            val dir = File(apkDirectory)
            if (!dir.isDirectory) {
                dir.mkdir()
            }
            DownloadUpdateAppViewModel.getInstance().downloadFile(
                downloadUrl,
                apkFile,
                notificationHelper
            )
        }

    }

    private fun apkFileName(version: String) = "$version.apk"

    private fun apkRemotePath(version: String) = "apk/${apkFileName(version)}"

    private val configUrl: String
        get() {
            return "config_cn/app_update_config.json"
        }

    private val apkDirectory: String
        get() {
            return App.appContext.getExternalFilesDir("apk")?.path ?: ""
        }
    private val apkFile: File
        get() {
            val fullPath =
                "${apkDirectory}${File.separator}${apkFileName(appUpdateConfig?.version ?: "1.0.0")}"
            return File(fullPath)
        }

    /**
     * Compares the storeState version with the remote version one part at a time. The loop walks
     * the storeState parts and treats missing remote parts as 0, and it returns true only when a
     * storeState part is larger at the first difference. Example: storeState 3.9 against remote
     * 3.8.0 gives 3=3, then 9>8, so true. Against 3.8, 3.8.0 ends equal, so false. An empty remote
     * version becomes 3.7.1, and an empty storeState returns false.
     */
    fun isUpdateAvailable(): Boolean {
        val remoteVersion = (appUpdateConfig?.version ?: "")
        val localVersion = appUpdateConfig?.storeState?.get("") ?: ""
        val appVersion = remoteVersion.ifEmpty {
            "3.7.1"
        }
        if (appVersion.isEmpty() || localVersion.isEmpty()) {
            return false
        }
        val appVersionParts = appVersion.split('.') // 本地版本号分割
        val remoteVersionParts = localVersion.split('.') // 远程版本号分割
        // 比较版本号每个部分
        remoteVersionParts.forEachIndexed { index, s ->
            val appPart = s.toInt()
            val remotePart = if (appVersionParts.size <= index) 0 else appVersionParts[index].toInt()
            if (appPart > remotePart) {
                return true
            }
            if (appPart < remotePart) {
                return false
            }
        }
        // 所有部分都相等，版本号一样
        return false
    }

    fun initAppUpdateServiceConfig() {
        // Only regions where isGlobalRegion is true fetch the config; elsewhere appUpdateConfig
        // keeps its previous value.
        if (!RegionUtils.isGlobalRegion()){//只在非大陆地区检查app更新
            return
        }
        val url = ServerConfig.buildUrl(configUrl)
        appUpdateConfig =
            HttpHelper.getJson(url, object : TypeToken<AppUpdateConfig?>() {
            })
        // When a config arrived but shouldShowUpdate(auto = false) finds no update due, the whole
        // APK directory is deleted, so no earlier download remains.
        if (appUpdateConfig != null && !shouldShowUpdate(auto = false)){
            FileUtils.deleteRecursively(File(apkDirectory))
        }
        Log.e("AppUpdateHelper", "initAppUpdateServiceConfig  appUpdateConfig: ${appUpdateConfig}")
    }

    fun installLastApk(activity: BaseDialogActivity) {
        // If the file for the current config version is missing, the status is reset and nothing
        // is installed.
        val apkFile = apkFile
        if (!apkFile.exists()) {
            DownloadUpdateAppViewModel.getInstance().resetStatus()
            return
        }
        CoroutineScope(Dispatchers.Main).launch {
            ApkInstaller.installApk(activity, apkFile)
        }
    }

    fun openAppStore(context: Context) {
        if (RegionUtils.isHuaweiRegion()) {//华为应用市场
            try {
                val intent = Intent("com.huawei.appmarket.intent.action.AppDetail")
                intent.setPackage("")
                intent.putExtra("APP_PACKAGENAME", context.packageName)
                context.startActivity(intent)
            } catch (throwable: Exception) {
                ToastUtils.showToast("跳转应用市场失败")
            }
        } else if (RegionUtils.isGlobalRegion()) {//普通应用市场
            val intent: Intent? = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.packageName)
            )
            intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
            } catch (throwable: Exception) {
                ToastUtils.showToast("跳转应用市场失败")
            }
        }
    }

    /**
     * 是否应该显示更新弹窗
     * @param auto 是否自动显示更新
     * @return 是否应该显示更新弹窗
     * */
    fun shouldShowUpdate(auto: Boolean): Boolean {
        if (!RegionUtils.isGlobalRegion()) {
            return false
        }
        return try {
            if (auto) {
                appUpdateConfig?.let {
                    if (!it.autoShow) {
                        return false
                    }
                }
            }
            val remoteVersion = appUpdateConfig?.version
            // The returns in these lambdas leave shouldShowUpdate itself, because let and
            // forEachIndexed are inline.
            remoteVersion?.let {
                val appVersion = "3.7.1"
                val appVersionParts = appVersion.split('.') // 本地版本号分割
                val remoteVersionParts = remoteVersion.split('.') // 远程版本号分割
                // 比较版本号每个部分
                remoteVersionParts.forEachIndexed { index, s ->
                    val remotePart = s.toInt()
                    val appPart =
                        if (appVersionParts.size <= index) 0 else appVersionParts[index].toInt()
                    if (remotePart > appPart) {
                        return true
                    }
                    if (remotePart < appPart) {
                        return false
                    }
                }
            }
            isUpdateAvailable()
        } catch (e: Exception) {
            false
        }
    }


    companion object {
        /**
         * Built on first use, and synchronized so that concurrent first calls share one instance.
         */
        private val instanceHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AppUpdateHelper() }

        @JvmStatic
        fun getInstance() = instanceHolder.value

    }

}
