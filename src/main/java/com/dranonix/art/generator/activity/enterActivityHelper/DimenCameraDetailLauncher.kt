/*
 * Starts DimenCameraDetailActivity for a result from a weakly held activity, passing the id given
 * to setCameraId as the "cameraId" extra. If setCameraId is never called, an empty string is sent.
 * The result returns to the caller under request code 604.
 */
package com.dranonix.art.generator.activity.enterActivityHelper

import android.content.Intent
import com.dranonix.art.generator.activity.BaseDialogActivity
import com.dranonix.art.generator.activity.dimencamera.DimenCameraDetailActivity
import java.lang.ref.WeakReference

/**
 * 次元相机详情页启动器 - 使用 WeakReference 防止内存泄漏
 */
class DimenCameraDetailLauncher(activity: BaseDialogActivity) {
    
    private val activityRef = WeakReference(activity)
    private var cameraId: String = ""
    
    fun setCameraId(cameraId: String): DimenCameraDetailLauncher {
        this.cameraId = cameraId
        return this
    }
    
    fun launch() {
        activityRef.get()?.let { activity ->
            val intent = Intent(activity, DimenCameraDetailActivity::class.java).apply {
                putExtra("cameraId", cameraId)
            }
            // If the activity reference has been cleared, no intent is sent and no result will
            // arrive.
            activity.startActivityForResult(intent, REQUEST_CODE_DIMEN_CAMERA_DETAIL)
        }
    }
    
    companion object {
        const val REQUEST_CODE_DIMEN_CAMERA_DETAIL = 604
    }
}
