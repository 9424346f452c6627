/*
 * Opens AiRemoveEditActivity with an optional image path, but only after three checks pass:
 * stopped generation, then the notice, then the MediaGate slot. start runs these checks in that
 * order and hands the actual launch to MediaGate as a callback.
 */
package com.dranonix.art.generator.activity.enterActivityHelper

import android.app.Activity
import android.content.Intent
import com.dranonix.art.generator.activity.AiRemoveEditActivity
import com.dranonix.art.generator.helper.DialogHelper
import com.dranonix.art.generator.helper.MediaGate
import com.dranonix.art.generator.manager.ProvisionalNoticeManager
import com.dranonix.art.generator.manager.GenerateManager

class AiRemoveEnterHelper {
    private var imagePath: String? = null

    fun withImagePath(imagePath: String?): AiRemoveEnterHelper {
        this.imagePath = imagePath
        return this
    }

    fun start(activity: Activity) {
        if (GenerateManager.getInstance().isStopped()) {
            DialogHelper.showWarningDialog()
            return
        }
        if (!ProvisionalNoticeManager.instance.canShowMode12(activity)) {
            return
        }
        MediaGate.ensureSlotReady(activity, 7) { startRemoveEdit(activity, this) }

    }

    companion object {

        private fun startRemoveEdit(activity: Activity, helper: AiRemoveEnterHelper) {
            val intent = Intent(activity, AiRemoveEditActivity::class.java)
            intent.putExtra("imagePath", helper.imagePath)
            // CLEAR_TOP with SINGLE_TOP reuses an editor instance already in the task instead of
            // stacking a new one; the image path may be null.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            activity.startActivity(intent)
        }
    }
}
