/*
 * Starts MicroPaintingSettingActivity for a result from a weakly held Activity, passing an image
 * path and a points demand. If the setters are not called, these default to an empty string and 0.
 * The result returns under request code 606, and nothing is started once the activity reference
 * has been cleared.
 */
package com.dranonix.art.generator.activity.enterActivityHelper

import android.app.Activity
import android.content.Intent
import com.dranonix.art.generator.activity.MicroPaintingSettingActivity
import java.lang.ref.WeakReference

/**
 * 微观绘画设置页启动器 - 使用 WeakReference 防止内存泄漏
 */
class MicroPaintingSettingLauncher(activity: Activity) {
    
    private val activityRef = WeakReference(activity)
    private var imagePath: String = ""
    private var pointsDemand: Int = 0
    
    fun setImagePath(imagePath: String): MicroPaintingSettingLauncher {
        this.imagePath = imagePath
        return this
    }
    
    fun setPointsDemand(pointsDemand: Int): MicroPaintingSettingLauncher {
        this.pointsDemand = pointsDemand
        return this
    }
    
    fun launch() {
        activityRef.get()?.let { activity ->
            val intent = Intent(activity, MicroPaintingSettingActivity::class.java).apply {
                putExtra("imagePath", imagePath)
                putExtra("pointsDemand", pointsDemand)
            }
            // The caller's onActivityResult receives this request code, which lets it tell this
            // screen's result apart from other launches.
            activity.startActivityForResult(intent, REQUEST_CODE_MICRO_PAINTING_SETTING)
        }
    }
    
    companion object {
        const val REQUEST_CODE_MICRO_PAINTING_SETTING = 606
    }
}
