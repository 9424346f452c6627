/*
 * Resolves a camera preview's image and video names, under the shared DIR folder, into a local
 * video path and server URLs.
 */
package com.dranonix.art.generator.bean.camera

import app.api.ServerConfig
import com.dranonix.art.generator.utils.AppDirectories
import java.io.File

class CameraDisplayItem {
    val image: String = ""

    val video: String = ""

    val videoLocalPath: String
        get() {
            // Joins the videos directory, the platform separator, DIR and the video name.
            val fullPath = AppDirectories.getInstance().videosDir + File.separator + DIR + video
            return fullPath
        }

    val imageUrl: String
        get() {
            // Each URL passes DIR plus the file name to ServerConfig.getUseFileUrl.
            val fullUrl = ServerConfig.getUseFileUrl(DIR + image)
            return fullUrl
        }

    val videoUrl: String
        get() {
            val fullUrl = ServerConfig.getUseFileUrl(DIR + video)
            return fullUrl
        }

    companion object {
        const val DIR = "Camera/Preview/"
    }
}
