/*
 * Builds and fires the intent that opens AIEnhanceEditActivity. A caller chains withEnhanceMode
 * and withImagePath, then calls start, which copies both fields into the "enhanceMode" and
 * "imagePath" extras. Any field left unset keeps its initial value.
 */
package com.dranonix.art.generator.activity.enterActivityHelper

import android.content.Intent
import com.dranonix.art.generator.activity.AIEnhanceEditActivity
import com.dranonix.art.generator.activity.BaseDialogActivity
import java.lang.ref.WeakReference

class AiEnhanceLauncher(activity: BaseDialogActivity) {

    companion object {
        @JvmField
        val factory: AiEnhanceLauncherFactory = AiEnhanceLauncherFactory()
    }

    /**
     * Held weakly so a pending launcher does not keep the activity alive; once the activity is
     * collected, start does nothing.
     */
    private val activityRef: WeakReference<BaseDialogActivity> = WeakReference(activity)

    private var enhanceMode: Int = 0

    private var imagePath: String = ""

    /**
     * 启动画质提升编辑页面
     */
    fun start() {
        activityRef.get()?.let {
            //打开画质提升编辑界面
            val intent = Intent(it, AIEnhanceEditActivity::class.java)
            intent.putExtra("imagePath", imagePath)
            intent.putExtra("enhanceMode", enhanceMode)
            // If an editor instance is already in the task, it is brought forward, the activities
            // above it are cleared, and it receives this intent instead of a new instance being
            // created.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            it.startActivity(intent)
        }
    }

    /**
     * 画质提升功能类型
     */
    fun withEnhanceMode(enhanceMode: Int): AiEnhanceLauncher {
        this.enhanceMode = enhanceMode
        return this
    }


    /**
     * 图片路径
     */
    fun withImagePath(imagePath: String): AiEnhanceLauncher {
        this.imagePath = imagePath
        return this
    }

    class AiEnhanceLauncherFactory
}
