package com.dranonix.art.generator.bean.config.dream

import android.text.TextUtils
import app.api.ServerConfig
import com.fasterxml.jackson.annotation.p_2
import com.fasterxml.jackson.annotation.q_2
import com.dranonix.art.generator.App
import java.io.File

/**
 * Unknown JSON fields are ignored. Every path getter returns "" when resPath is null or empty.
 */
@q_2(ignoreUnknown = true)
data class DreamPostAction (
        val actionId: String?=null,
        val actions: List<Action>?=null,
        val resPath: String?=null
) {

    @p_2
    fun getResLocalPath(): String {
        if (TextUtils.isEmpty(resPath)) return ""
        // Strips ".zip" so the local path names the unpacked folder, while getResZipSavePath keeps
        // the archive name.
        return App.appContext.filesDir.toString() + File.separator + DIR_NAME + File.separator + resPath!!.replace(".zip", "")

    }

    @p_2
    fun getResUrl(): String {
        if (TextUtils.isEmpty(resPath)) return ""
        // Server path mirrors the local layout below DIR_NAME.
        return ServerConfig.getUseFileUrl(DIR_NAME + File.separator + resPath)

    }

    @p_2
    fun getResZipSavePath(): String {
        if (TextUtils.isEmpty(resPath)) return ""
        return App.appContext.filesDir.toString() + File.separator + DIR_NAME + File.separator + resPath

    }

    companion object {
        private const val DIR_NAME = "dreamArtPostProcess"
    }

}
