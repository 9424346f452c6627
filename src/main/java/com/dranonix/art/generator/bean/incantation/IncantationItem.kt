/*
 * One incantation entry with a localized name, prompt text and a thumbnail file name that is
 * turned into a URL on demand.
 */
package com.dranonix.art.generator.bean.incantation

import android.text.TextUtils
import app.api.ServerConfig
import com.fasterxml.jackson.annotation.JsonIgnore
import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName
import java.io.File

data class IncantationItem(
    val id: String = "",
    val nameDict: LocalizedName = LocalizedName(),
    val prompt: String = "",
    val thumb: String = ""
) {
    /**
     * Skipped by Jackson; an empty thumb gives an empty string, otherwise
     * thumbnail/incatation/<thumb> is passed to ServerConfig.getUseFileUrl.
     */
    @get:JsonIgnore
    val thumbUrl: String
        get() = if (TextUtils.isEmpty(thumb)) {
            ""
        } else ServerConfig.getUseFileUrl("thumbnail"+File.separator + "incatation" +File.separator+thumb)
}
