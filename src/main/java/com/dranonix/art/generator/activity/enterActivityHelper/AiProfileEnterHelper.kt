/*
 * Decides how the user enters the AI profile flow. After the login and notice checks pass, it
 * either opens the introduce screen, first downloading that screen's video if it is missing, or
 * opens the edit screen with draft, skin, style and image extras. The with-methods fill builder
 * fields and must run before start, which reads them. On the introduce path the helper itself is
 * parked in AppConfigManager's pendingNavigation, so it stays reachable after that screen opens.
 * Its introduce flag is then cleared, so calling start on it again takes the edit branch.
 */
package com.dranonix.art.generator.activity.enterActivityHelper

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dranonix.art.generator.activity.AIProfileEditActivity
import com.dranonix.art.generator.activity.AIProfileIntroduceActivity
import com.dranonix.art.generator.bean.aiprofile.AiProfileProject
import com.dranonix.art.generator.dialog.DownloadAssetsDialog
import com.dranonix.art.generator.helper.WxLoginHelper
import com.dranonix.art.generator.manager.ProvisionalNoticeManager
import com.dranonix.art.generator.vm.AiProfileViewModel2
import com.dranonix.art.generator.vm.AppConfigManager
import java.io.File

class AiProfileEnterHelper {
    /**
     * -1 means no draft; the editor receives -1 unless withAiProfileProject sets an id.
     */
    private var draftId: Long = -1
    private var needEnterIntroduce: Boolean = false
    private var passSelectSkin: Boolean = false
    private var skin:String = "yellow"
    private var styleIds: ArrayList<String>? = null
    private var uploadImagePath: String = ""
    private var twinsImagePath: String = ""

    fun start(context: Context) {
        // The login check runs only for Activity contexts, and a true result from
        // checkLoginOrDialog stops the launch.
        if (context is Activity) {
            if (WxLoginHelper.getInstance().checkLoginOrDialog(context)) {
                return
            }
        }
        if (!ProvisionalNoticeManager.instance.canShowAiProfileNotice(context)){
            return
        }

        if (needEnterIntroduce) {
            val action = Runnable { startIntroduce(context,this) }
            val videoMap = hashMapOf<String, String>()
            val localVideoPath = AIProfileIntroduceActivity.getLocalVideoPath()
            val thumbnailUrl = AIProfileIntroduceActivity.getThumbnailUrl()
            // The map gets an entry only when the local video file is missing, with the thumbnail
            // URL as key and the local path as value; an empty map runs the action at once instead
            // of showing the download dialog.
            if (!File(localVideoPath).exists()) {
                videoMap[thumbnailUrl] = localVideoPath
            }
            if (!videoMap.isEmpty()) {
                DownloadAssetsDialog.show(context, videoMap, action)
            } else {
                action.run()
            }
        } else {
            val intent = Intent(context, AIProfileEditActivity::class.java)
            intent.putExtra("draftId", draftId)
            intent.putExtra("skin", skin)
            intent.putExtra("passSelectSkin", passSelectSkin)
            intent.putExtra("uploadImagePath", uploadImagePath)
            intent.putExtra("twinsImagePath", twinsImagePath)
            styleIds?.let{
                intent.putExtra("styleCreated", ArrayList(it))
            }
            context.startActivity(intent)
        }
    }

    /**
     * Takes the draft id and each album's style id in album order, takes the skin from the first
     * album only, and marks the skin page as passed. With no albums, styleIds is an empty list and
     * skin keeps its earlier value.
     */
    fun withAiProfileProject(aiProfileProject: AiProfileProject): AiProfileEnterHelper {
        this.draftId = aiProfileProject.id
        this.styleIds = ArrayList()
        for ((index, it) in aiProfileProject.styleAlbums.withIndex()) {
            styleIds?.add(it.aiProfileStyle.styleId)
            if (index == 0) {
                skin = it.aiProfileStyle.skinType
            }
        }
        this.passSelectSkin = true
        return this
    }

    fun withNeedEnterIntroduce(needEnterIntroduceAc: Boolean): AiProfileEnterHelper {
        this.needEnterIntroduce = needEnterIntroduceAc
        return this
    }

    fun withPassSelectSkin(passSelectSkinPage: Boolean): AiProfileEnterHelper {
        this.passSelectSkin = passSelectSkinPage
        return this
    }

    /**
     * Maps 0 to yellow, the two view-model tone constants to light and brown, and any other value
     * to dark.
     */
    fun withSkinType(skinType: Int): AiProfileEnterHelper {
        skin = if (skinType == 0) {
            "yellow"
        } else if (skinType == AiProfileViewModel2.toneLight) {
            "light"
        } else if (skinType == AiProfileViewModel2.toneBrown) {
            "brown"
        } else {
            "dark"
        }
        return this
    }

    fun withImagePaths(uploadImage: String, twinsImage: String): AiProfileEnterHelper {
        this.uploadImagePath = uploadImage
        this.twinsImagePath = twinsImage
        return this
    }

    companion object {
        private fun startIntroduce(context: Context, helper: AiProfileEnterHelper) {
            val intent = Intent(context, AIProfileIntroduceActivity::class.java)
			AppConfigManager.getInstance().pendingNavigation.value = helper
			context.startActivity(intent)
            helper.needEnterIntroduce = false
        }
    }
}
