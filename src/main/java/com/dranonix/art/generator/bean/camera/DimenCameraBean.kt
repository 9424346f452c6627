/*
 * Describes a camera option with ids, a pro flag, denoising, localized texts, preview videos and
 * detect settings, and derives its thumbnail's asset URL.
 */
package com.dranonix.art.generator.bean.camera

import com.fasterxml.jackson.annotation.JsonIgnore
import com.dranonix.art.generator.bean.task.DetectParams
import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName
import com.dranonix.art.generator.utils.AppDirectories
import java.io.File

data class DimenCameraBean(
    val cameraId: String = "",
    val styleId: String = "",
    val thumbName: String = "",
    val pro: Boolean = false,
    val denoising: Float = 0.0f,
    val nameDict: LocalizedName? = null,
    val textDict: LocalizedName? = null,
    val videos: List<CameraDisplayItem> = emptyList(),
    val videoDuration: Int = 3000,
    val detectParams: DetectParams? = null,
) {
    val thumbAssetPath: String
        @JsonIgnore
        get() {
            val assetUrl = AppDirectories.getInstance().toAssetUrl(DIR + thumbName)
            return assetUrl
        }

    companion object {
        /**
         * Uses File.separator, so thumbName resolves inside the image, then camera, asset folder.
         */
        private val DIR = "image" + File.separator + "camera" + File.separator
        const val AI_SNOW_CAMERA_ID = "AISnow"
    }
}
