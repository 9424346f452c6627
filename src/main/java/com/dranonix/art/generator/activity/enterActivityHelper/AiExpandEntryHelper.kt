/*
 * Gathers the options for the AI expand editor and starts AiExpandEditActivity with them. The
 * with-methods only store values and return the same helper, so calls can be chained. start runs
 * two gates in order: the provisional notice check, then the login check. Only when both let it
 * through does it pack the five stored values as extras, set the single-top/clear-top flags and a
 * fixed action, and start the activity.
 */
package com.dranonix.art.generator.activity.enterActivityHelper

import android.content.Intent
import com.dranonix.art.generator.activity.BaseDialogActivity
import com.dranonix.art.generator.activity.aiexpand.AiExpandEditActivity
import com.dranonix.art.generator.helper.WxLoginHelper
import com.dranonix.art.generator.manager.ProvisionalNoticeManager

class AiExpandEntryHelper(private val activity: BaseDialogActivity) {

    companion object {
        @JvmField
        val factory: AiExpandLauncherFactory = AiExpandLauncherFactory()
    }

    private var imagePath: String? = null

    /**
     * Sent as-is unless withExpandType is called; likewise, ratio defaults to 0 and scale to 2
     * when their with-methods are skipped.
     */
    private var expandTypeCode: Int = 1

    private var ratioTypeCode: Int = 0

    private var scaleTypeCode: Int = 2

    private var fromIllegalProject = false

    /**
     * A getter, so the check runs again on every start call rather than once at construction;
     * start stops when canShowMode11 reports false.
     */
    private val isBlocked get() = !ProvisionalNoticeManager.getInstance().canShowMode11(activity)

    fun start() {
        val helper = this
        if (isBlocked) {
            return
        }
        // A true result from the login check also ends start without launching anything.
        if (WxLoginHelper.getInstance().checkLoginOrDialog(activity)) {
            return
        }

        val aiExpandIntent = Intent(activity, AiExpandEditActivity::class.java)
        aiExpandIntent.putExtra("aiExpandImagePath", helper.imagePath)
        aiExpandIntent.putExtra("aiExpandTypeCode", helper.expandTypeCode)
        aiExpandIntent.putExtra("aiExpandRatioTypeCode", helper.ratioTypeCode)
        aiExpandIntent.putExtra("aiExpandScaleTypeCode", helper.scaleTypeCode)
        aiExpandIntent.putExtra("aiExpandFromIllegalProject", helper.fromIllegalProject)
        aiExpandIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        aiExpandIntent.action = "com.dranonix.art.generator.activity.aiexpand.ACTION"
        activity.startActivity(aiExpandIntent)
    }


    
    fun withExpandType(expandTypeCode: Int): AiExpandEntryHelper {
        this.expandTypeCode = expandTypeCode
        return this
    }

    
    fun withFromIllegalProject(fromIllegalProject: Boolean): AiExpandEntryHelper {
        this.fromIllegalProject = fromIllegalProject
        return this
    }

    
    fun withImagePath(path: String?): AiExpandEntryHelper {
        imagePath = path
        return this
    }

    
    fun withRatioType(ratioTypeCode: Int): AiExpandEntryHelper {
        this.ratioTypeCode = ratioTypeCode
        return this
    }

    
    fun withScaleType(scaleTypeCode: Int): AiExpandEntryHelper {
        this.scaleTypeCode = scaleTypeCode
        return this
    }


    class AiExpandLauncherFactory {
    }
}
