/*
 * Reopens an AI dream draft in the editor that matches its artwork template. Photography and
 * interior artworks go through ArtTemplateEditActivity's launcher, QR-code drafts go through
 * QrCodeEditStarter, and some ComfyUI, lineart and image-to-image drafts go through
 * AIArtFilterActivity. enterPendingEditor does the same only for the project id stored in
 * AppConfigManager's pending live data. It clears that value first, so the jump happens once. A
 * missing draft, artwork, readiness flag or input path ends the call without launching anything.
 */
package com.dranonix.art.generator.activity.enterActivityHelper

import android.app.Activity
import android.text.TextUtils
import com.dranonix.art.generator.activity.AIArtFilterActivity
import com.dranonix.art.generator.activity.ArtTemplateEditActivity
import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.bean.artwork.Artwork
import com.dranonix.art.generator.manager.ProjectManager
import com.dranonix.art.generator.vm.AppConfigManager
import com.dranonix.art.generator.vm.ArtworkViewModel2

object EnterAiFilterHelper {
    @JvmStatic
    fun enterEditor(activity: Activity, projectId: Long) {
        // Returns silently if no draft exists for the id; a draft without an artwork task also
        // does nothing.
        val aiDreamProject: AiDreamDraft = ProjectManager.getInstance().getDraft(projectId) ?: return
        if (!TextUtils.isEmpty(aiDreamProject.taskData?.artworkTask)) {
            val artwork = ArtworkViewModel2.getInstance().findArtworkByTemplateId(aiDreamProject.taskData?.artworkTask?:"") ?: return
            if (projectId != -1L) {
                if (artwork.isArtPhotographyArtwork) {
                    // Photography needs both the image path and the mask path to be non-empty,
                    // plus the launcher must report ready.
                    val originImgInputPath = aiDreamProject.taskData?.imageInput?.imagePath?:""
                    val faceInputPath=aiDreamProject.taskData?.imageInput?.maskPath?:""
                    if (ArtTemplateEditActivity.LAUNCHER.isPhotographyReady()&&
                        !TextUtils.isEmpty(originImgInputPath) &&
                        !TextUtils.isEmpty(faceInputPath)) {
                        ArtTemplateEditActivity.LAUNCHER.launchWithImage(
                            activity, 1, originImgInputPath, faceInputPath,
                            artwork.templateId?:""
                        )
                    }

                } else if (artwork.isInteriorDesignArtwork) {
                    // Interior only requires the image path; the mask path may be empty.
                    val originImgInputPath = aiDreamProject.taskData?.imageInput?.imagePath?:""
                    val faceInputPath=aiDreamProject.taskData?.imageInput?.maskPath?:""
                    if(ArtTemplateEditActivity.LAUNCHER.isInteriorReady()&&
                        !TextUtils.isEmpty(originImgInputPath)){
                        ArtTemplateEditActivity.LAUNCHER.launchWithImage(
                            activity,5,originImgInputPath,faceInputPath,artwork.templateId?:""
                        )
                    }

                } else if(artwork.isAiQrCodeArtwork && aiDreamProject.qrCodeEditMessageType != null) { //AI 二维码接续编辑
                    // The draft's English prompt is written into the same message object that is
                    // then passed to the starter.
                    val message = aiDreamProject.qrCodeEditMessageType
                    message.prompt = aiDreamProject.enPrompt
                    QrCodeEditStarter(activity)
                        .withMessageType(aiDreamProject.qrCodeEditMessageType)
                        .start()
                } else if (artwork.isComfyUI && !artwork.isFluxArtwork
					&& TextUtils.isEmpty(artwork.creativeTemplateId)
				) {
                    //graphic
                    AIArtFilterActivity.startWithProject(activity, projectId)
                }else if (artwork.isLineartArtwork && TextUtils.isEmpty(artwork.creativeTemplateId)) {
                    //linear
                    AIArtFilterActivity.startWithProject(activity, projectId)
                }
                else if (artwork.isImage2ImageArtwork && TextUtils.isEmpty(artwork.creativeTemplateId)
					&&artwork.templateId!="christmas_decoration_template_1"&&artwork.templateId!=  "img2img_template_chirstmas_photography_2"){
                    // Image-to-image opens the filter only when the artwork also appears in the
                    // "Image to Image" category; a missing map or category skips the launch.
                    val artworkMap: Map<String, List<Artwork?>?>? =
						ArtworkViewModel2.getInstance().artworksByCategory.value
					if (artworkMap != null) {
						val list = artworkMap["Image to Image"]
						if (list != null) {
							if (list.any { it!!.id == artwork.id }) {
								//graphic
								AIArtFilterActivity.startWithProject(activity, projectId)
							}
						}
					}
                }
            }
        }

    }

    @JvmStatic
	fun enterPendingEditor(activity: Activity, projectId: Long) {
        // Only the project id currently stored as pending passes. Resetting it to -1 before
        // opening keeps a repeat call from opening the editor twice.
        if (projectId != AppConfigManager.getInstance().needEnterAiFilterAcProjectIdLiveData.value) return
        AppConfigManager.getInstance().needEnterAiFilterAcProjectIdLiveData.value = -1L
        enterEditor(activity, projectId)
    }
}
