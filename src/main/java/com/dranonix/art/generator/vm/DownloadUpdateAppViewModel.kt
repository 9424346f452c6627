/*
 * Drives the in-app update download and install, publishing status codes and percent progress as
 * StateFlows and passing progress on to an optional DownloadNotifier. downloadFile collects the
 * downloader's progress flow, and at 100 it either installs at once through the top
 * BaseDialogActivity or parks the status at 2. installApp later finishes a parked install once
 * setReadyToInstall has been called. Automatic install depends on setUnknownSourcesAllowed(true)
 * being set before progress reaches 100.
 */
package com.dranonix.art.generator.vm

import android.app.Activity
import android.os.Build
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import com.dranonix.art.generator.App
import com.dranonix.art.generator.activity.BaseDialogActivity
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.helper.AppUpdateHelper
import com.dranonix.art.generator.helper.DownloadNotifier
import com.dranonix.art.generator.utils.ToastUtils
import com.dranonix.art.generator.utils.download.DownloadHelperRetrofit
import com.dranonix.art.generator.utils.download.RetrofitClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.io.File

class DownloadUpdateAppViewModel : ViewModel() {

    private val downloader = DownloadHelperRetrofit(RetrofitClient.downloadService)

    // 内部准备安装
    private val readyToInstallFlag = MutableStateFlow(false)

    // 未知来源安装
    private val unknownSourcesAllowed = MutableStateFlow(false)
    val unknownSourcesAllowedState = unknownSourcesAllowed.asStateFlow()

    // 下载状态（0 初始, 1 下载中, 2 等待, 3 失败, 4 成功, 5 去应用商店更新）
    private val downloadStatus = MutableStateFlow(0)
    val downloadStatusFlow = downloadStatus.asStateFlow()

    // 下载进度
    private val downloadProgress = MutableStateFlow(0)
    val downloadProgressFlow = downloadProgress.asStateFlow()

    // 下载通知
    private var downloadListener: DownloadNotifier? = null

    fun downloadFile(fileUrl: String, file: File, downloadNotifier: DownloadNotifier?) {
        downloadListener = downloadNotifier
        viewModelScope.launch {
            // 1.开始显示通知
            downloadListener?.show()
            // Progress and status are reset before collecting so observers do not keep a 100 or 4
            // from an earlier download.
            downloadProgress.value = 0
            downloadStatus.value = 1
            // 2.下载
            downloader.downloadFile(fileUrl, file).collect { progress ->
                downloadProgress.value = progress
                // Maps each progress value to a status: -1 to failed (3), 100 to an install
                // decision, anything else to downloading (1); progress is assigned first, so a
                // failure also leaves -1 in downloadProgressFlow.
                downloadStatus.value = when (progress) {
                    -1 -> 3
                    100 -> {
                        if (unknownSourcesAllowedState.value) {
                            // Covers API 26 to 29. For example, on API 28 with no active activity
                            // the status becomes 2 and the install waits for installApp, while on
                            // API 30 it tries to install at once.
                            if (Build.VERSION.SDK_INT in Build.VERSION_CODES.O..Build.VERSION_CODES.Q) {
                                /* 未知来源安装 */
                                if (!App.hasActiveActivities()) {
                                    // 没有前台Activity，等待安装
                                    2
                                } else {
                                    // 有Activity可以弹窗安装
                                    (App.topActivity as? BaseDialogActivity)?.let {
                                        // onDownloadSuccess already sets status 4 and cancels the
                                        // notifier; if the top activity is not a
                                        // BaseDialogActivity nothing is installed, yet the status
                                        // still ends at 4.
                                        onDownloadSuccess(it)
                                    }
                                    Log.e(
                                        "ArtworkSearchActivityVM", "downloadFile1: DOWNLOAD_STATE_SUCCESS")
                                    4
                                }
                            } else {
                                // 其他系统版本直接安装
                                (App.topActivity as? BaseDialogActivity)?.let {
                                    onDownloadSuccess(it)
                                }
                                Log.e(
                                    "ArtworkSearchActivityVM", "downloadFile2: DOWNLOAD_STATE_SUCCESS")
                                4
                            }
                        } else {
                            // 未知来源 不自动安装
                            2
                        }
                    }

                    else -> 1
                }
                downloadListener?.updateProgress(progress)
            }
        }
    }

    /**
     * Acts only when unknown sources are allowed and the status is 4; otherwise it returns early
     * and the ready flag stays set. On API 26 to 29 it installs on an IO coroutine when the
     * package manager allows install requests, or else shows a toast and goes back to waiting. The
     * flag is cleared in both cases, so a retry needs setReadyToInstall again; on other API levels
     * nothing happens.
     */
    fun installApp(activity: BaseDialogActivity) {
        if (readyToInstallFlag.value) {
            // 仅在以下条件成立时才执行自动安装
            if (!unknownSourcesAllowedState.value || downloadStatusFlow.value != 4) return

            // Android 8-10
            if (Build.VERSION.SDK_INT in Build.VERSION_CODES.O..Build.VERSION_CODES.Q) {
                if (activity.packageManager.canRequestPackageInstalls()) {
                    CoroutineScope(Dispatchers.IO).launch {
                        AppUpdateHelper.getInstance().installLastApk(activity)
                    }
                } else {
                    // 没有安装权限，提示
                    ToastUtils.showResToast(R.string.popup_app_update_tip_request_permission_error)
                    // 等待重试
                    downloadStatus.value = 2
                }
                readyToInstallFlag.value = false
            }
        } else if (unknownSourcesAllowedState.value && downloadStatusFlow.value == 4) {
            // Not ready yet: a successful, allowed download is moved to waiting so it can be
            // installed after readiness is set.
            downloadStatus.value = 2
        }
    }

    // 切换为等待
    fun setStatusWaiting() {
        downloadStatus.value = 2
    }

    // 重置状态
    fun resetStatus() {
        downloadStatus.value = 0
    }

    /**
     * When called from downloadFile this runs inside viewModelScope on the main dispatcher, while
     * installApp moves its install to Dispatchers.IO.
     */
    fun onDownloadSuccess(activity: Activity) {
        Log.e("ArtworkSearchActivityVM", "downloadFile3: DOWNLOAD_STATE_SUCCESS")
        downloadStatus.value = 4
        // 直接安装
        (activity as? BaseDialogActivity)?.let { AppUpdateHelper.getInstance().installLastApk(it) }
        downloadListener?.cancel()
    }

    fun setStatusFailed() {
        // Uses 5, the app-store status, not the failed code 3 that downloadFile sets on -1.
        downloadStatus.value = 5
    }

    fun cancelDownload() {
        // Only dismisses the notifier stored by the last downloadFile call, and does nothing when
        // none was given.
        downloadListener?.cancel()
    }

    fun setReadyToInstall() {
        readyToInstallFlag.value = true
    }

    fun setUnknownSourcesAllowed(allowed: Boolean) {
        unknownSourcesAllowed.value = allowed
    }

    companion object {
        /**
         * Created the first time the companion object is used, so getInstance returns the
         * ViewModel held in App.appContext's ViewModelStore.
         */
        private val viewModelFactory = ViewModelProvider(App.appContext as ViewModelStoreOwner)

        @JvmStatic
        fun getInstance(): DownloadUpdateAppViewModel {
            return viewModelFactory[DownloadUpdateAppViewModel::class.java]
        }
    }
}
