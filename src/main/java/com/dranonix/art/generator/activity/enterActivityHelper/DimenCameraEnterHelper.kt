/*
 * Opens DimenCameraActivity for a given camera id after a notice check and a login check.
 */
package com.dranonix.art.generator.activity.enterActivityHelper

import android.app.Activity
import android.content.Intent
import com.dranonix.art.generator.activity.dimencamera.DimenCameraActivity
import com.dranonix.art.generator.helper.WxLoginHelper
import com.dranonix.art.generator.manager.ProvisionalNoticeManager

class DimenCameraEnterHelper {

    private var cameraId: String? = null

    fun withCameraId(dimenCameraId: String?):DimenCameraEnterHelper {
        this.cameraId = dimenCameraId
        return this
    }

    fun start(activity: Activity) {

        // The id "AISnow" uses its own notice check; every other id, including null, uses the
        // text-art notice check.
        if (cameraId == "AISnow") {
            if (!ProvisionalNoticeManager.instance.canShowMode18(activity)) {
                return
            }
        } else {
            if (!ProvisionalNoticeManager.instance.canShowTextArtNotice(activity)) {
                return
            }
        }

        // A true result means login is still needed, and the launch stops.
        if (WxLoginHelper.getInstance().checkLoginOrDialog(activity)) {
            return
        }

        //DimencameraActivity
        val intent = Intent(activity, DimenCameraActivity::class.java)
        intent.putExtra("INTENT_KEY_CAMERA_ID", cameraId)
        // SINGLE_TOP avoids a second copy when the camera screen is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        activity.startActivity(intent)
    }


}
