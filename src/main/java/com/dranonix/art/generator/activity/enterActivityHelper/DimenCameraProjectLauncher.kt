/*
 * Opens DimenCameraProjectActivity with no extras from a weakly held activity, and does nothing if
 * that activity has already been collected.
 */
package com.dranonix.art.generator.activity.enterActivityHelper

import android.content.Intent
import com.dranonix.art.generator.activity.BaseDialogActivity
import com.dranonix.art.generator.activity.dimencamera.DimenCameraProjectActivity
import java.lang.ref.WeakReference

/**
 * 次元相机项目页启动器 - 使用 WeakReference 防止内存泄漏
 */
class DimenCameraProjectLauncher(activity: BaseDialogActivity) {
    
    private val activityRef = WeakReference(activity)
    
    fun launch() {
        activityRef.get()?.let { activity ->
            val intent = Intent(activity, DimenCameraProjectActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
