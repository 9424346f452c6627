/*
 * Starts QRCodeEditActivity once the QR code demo assets have gone through the download dialog.
 * start checks login and the notice gate on the weakly held activity. It then passes
 * downloadDemoAssets a callback that builds the intent from this starter's qrCodeParam.
 * launchAfterDemoDownload shows the same dialog with a caller-supplied callback and no checks.
 */
package com.dranonix.art.generator.activity.enterActivityHelper

import android.app.Activity
import android.content.Intent
import com.dranonix.art.generator.activity.QRCodeEditActivity
import com.dranonix.art.generator.bean.aidream.QrCodeEditMessageType
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.helper.DemoMediaHelper
import com.dranonix.art.generator.helper.WxLoginHelper
import com.dranonix.art.generator.manager.ProvisionalNoticeManager
import androidx.annotation.Keep as Bridge
import java.lang.ref.WeakReference

class QrCodeEditStarter(activity: Activity) {

    companion object {
        @JvmField
        val factory = QrCodeLauncherFactory()

        @Bridge
        @JvmStatic
        fun launchAfterDemoDownload(activity: Activity, runnable: Runnable?) {
            factory.downloadDemoAssets(activity, runnable)
        }
    }

    private val activityRef = WeakReference(activity)
    private val qrCodeParam = QrCodeEnterParam()

    fun start() {
        activityRef.get()?.let {
            if (WxLoginHelper.getInstance().canUseOrLogin(it)) {
                // Because let is inline, this returns from start itself; nothing is shown or
                // launched.
                return
            }

            if (ProvisionalNoticeManager.getInstance().canShowTextArtNotice(it)) {
                factory.downloadDemoAssets(it) {
                    // Inside the callback, this still refers to the starter, so the message type
                    // set through withMessageType before start is what gets sent. The callback
                    // holds the activity strongly until it runs or is dropped.
                    launchQrCodeEditor(it,this)
                }
            }
        }
    }

    fun withMessageType(messageType: QrCodeEditMessageType?): QrCodeEditStarter {
        qrCodeParam.qrCodeEditMessageType = messageType
        return this
    }

    class QrCodeLauncherFactory {
        @Bridge
        fun downloadDemoAssets(activity: Activity, runnable: Runnable?) {
            DemoMediaHelper.showSimpleDownloadDialog(
                activity,
                DemoMediaHelper.getQrCodeDemos(),
                activity.getString(R.string.download_qrcode_demo_assets),
                false,
                runnable
            )
        }
    }

    private fun launchQrCodeEditor(activity: Activity, starter: QrCodeEditStarter) {
        // 跳转到二维码编辑页
        val intent = Intent(activity, QRCodeEditActivity::class.java)
        intent.putExtra("qrCodeEditParam", starter.qrCodeParam)
        activity.startActivity(intent)
    }
}
