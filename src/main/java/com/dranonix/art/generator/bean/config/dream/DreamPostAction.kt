/*
 * Describes a post-processing action read from JSON, with unknown fields ignored. It maps resPath
 * to a server URL, a zip save path and a path without the ".zip" suffix, all under
 * dreamArtPostProcess. Each getter returns an empty string when resPath is null or empty.
 */
package com.dranonix.art.generator.bean.config.dream

import android.text.TextUtils
import app.api.ServerConfig
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.dranonix.art.generator.App
import java.io.File

@JsonIgnoreProperties(ignoreUnknown = true)
data class DreamPostAction (
        val actionId: String?=null,
        val actions: List<Action>?=null,
        val resPath: String?=null
) {

    @JsonIgnore
    fun getResLocalPath(): String {
        if (TextUtils.isEmpty(resPath)) return ""
        // For resPath "lut1.zip" this gives filesDir/dreamArtPostProcess/lut1. The replace removes
        // every ".zip" in the name, not only the ending.
        return App.appContext.filesDir.toString() + File.separator + DIR_NAME + File.separator + resPath!!.replace(".zip", "")

    }

    @JsonIgnore
    fun getResUrl(): String {
        if (TextUtils.isEmpty(resPath)) return ""
        return ServerConfig.getUseFileUrl(DIR_NAME + File.separator + resPath)

    }

    @JsonIgnore
    fun getResZipSavePath(): String {
        if (TextUtils.isEmpty(resPath)) return ""
        return App.appContext.filesDir.toString() + File.separator + DIR_NAME + File.separator + resPath

    }

    companion object {
        private const val DIR_NAME = "dreamArtPostProcess"
    }

}
