/*
 * Describes one hair template entry and derives display values from its fields: a localized name,
 * remote thumbnail and video URLs built by ServerConfig.getApiUrl, and a local video path under
 * the works directory. Remote and local paths share the same DIR prefix. Each path builder returns
 * an empty string when its file field is empty. @JsonIgnore keeps these derived getters out of
 * Jackson's JSON properties.
 */
package com.dranonix.art.generator.bean.arttemplate

import android.text.TextUtils
import app.api.ServerConfig
import com.fasterxml.jackson.annotation.JsonIgnore
import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName
import com.dranonix.art.generator.utils.AppDirectories
import java.io.File

data class ArtTemplateHairBean(
    val templateId: String = "",
    val styleId: String = "",// 发型 id
    val colorId: String = "",// 发色 id
    val entryType: String = "",
    val ratio: String = "",
    val sortValue: Int = 0,

    val vip: Boolean = false,
    val thumb: String = "",
    val thumbVideo: String = "",
    val name: LocalizedName = LocalizedName(),
) {

    companion object {
        private const val ENTRY_TYPE_HAIR_STYLE = "hairStyle"
        private const val ENTRY_TYPE_HAIR_DYE = "hairColoring"

        // 沙盒目录
        private val DIR = "ArtTemplate" + File.separator + "Thumb" + File.separator
    }

    @JsonIgnore
    fun getDisplayName(languageKey: String): String {
        return name.getName(languageKey)
    }

    @JsonIgnore
    fun isAssetFile(): Boolean {
        return false
    }


    @JsonIgnore
    fun getThumbUrl(): String {
        return if (!TextUtils.isEmpty(thumb)) {
            // With a "/" separator, thumb "a.png" is requested as "ArtTemplate/Thumb/a.png".
            ServerConfig.getApiUrl(DIR + thumb)
        } else {
            ""
        }
    }

    @JsonIgnore
    fun getThumbVideoUrl(): String {
        return if (!TextUtils.isEmpty(thumbVideo)) {
            ServerConfig.getApiUrl(DIR + thumbVideo)
        } else {
            ""
        }
    }

    @JsonIgnore
    fun getVideoAbsPath(): String {
        return if (!TextUtils.isEmpty(thumbVideo)) {
            // worksDir is concatenated directly, so it needs a trailing separator for the path to
            // stay well formed.
            AppDirectories.getInstance().worksDir + DIR + thumbVideo
        } else {
            ""
        }
    }

    /**
     * This is an exact, case-sensitive match, so any other entryType, including empty, is neither
     * a style nor a dye.
     */
    @JsonIgnore
    fun isHairStyle() = entryType == ENTRY_TYPE_HAIR_STYLE

    @JsonIgnore
    fun isHairDye() = entryType == ENTRY_TYPE_HAIR_DYE
}
