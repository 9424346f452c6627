/*
 * Base model for a festival banner read from JSON. Subclasses supply getDir(), the folder that
 * each resource name is joined to. Remote URLs come from ServerConfig.getUseFileUrl on "dir/name",
 * and the local video path sits under the app's files directory. An empty resource field yields an
 * empty string.
 */
package com.dranonix.art.generator.bean.festival

import android.text.TextUtils
import app.api.ServerConfig
import com.fasterxml.jackson.annotation.JsonIgnore
import com.dranonix.art.generator.App
import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName
import java.io.File

abstract class FestivalMainBannerItem{

    @JsonIgnore
    abstract fun getDir():String

    val id = ""
    val displayRes = ""
    var isVip = false
        /**
         * Writable only from within this class.
         */
        private set
    val displaythumbnail = ""
    val thumbRes = ""
    val templateId = ""//模板id
    val displayName = LocalizedName()
    val icon = ""


    val message = LocalizedName()//准备banner文本信息
    val btnText = LocalizedName()

    companion object{
        // JvmStatic exposes this list to Java as a static getter.
        @JvmStatic
        val TEMPLATE_LIST_WITH_ASSETS_VIDEO = listOf(
            "img2img_template_369"
        )
    }

    @JsonIgnore
    fun getBannerThumbUrl(): String {
        // For example, dir "festival" and displaythumbnail "a.jpg" pass "festival/a.jpg" to
        // getUseFileUrl.
        return if (!TextUtils.isEmpty(displaythumbnail)) ServerConfig.getUseFileUrl(getDir() + File.separator + displaythumbnail) else ""
    }

    @JsonIgnore
    abstract fun getBannerThumbVideoAssetsPath():String

    @JsonIgnore
    fun getBannerThumbVideoLocalPath(): String {
        if (!TextUtils.isEmpty(displayRes)){
            // Gives filesDir/dir/displayRes without checking that the file exists.
            return App.appContext.filesDir.toString() + File.separator + getDir() + File.separator + displayRes
        }
        return ""
    }

    @JsonIgnore
    fun getBannerThumbVideoUrl(): String {
        return if (!TextUtils.isEmpty(displayRes)) ServerConfig.getUseFileUrl(getDir() + File.separator + displayRes) else ""
    }

    @JsonIgnore
    fun getIconUrl(): String {
        return if (!TextUtils.isEmpty(icon)) ServerConfig.getUseFileUrl(getDir() + File.separator + icon) else ""
    }
    @JsonIgnore
    fun getThumbUrl(): String {
        return if (!TextUtils.isEmpty(thumbRes)) ServerConfig.getUseFileUrl(getDir() + File.separator + thumbRes) else ""
    }

    /**
     * 是否是 aiProfile Banner
     */
    @JsonIgnore
    fun isAiProfileBanner():Boolean{
        // Matches this one fixed id exactly, including case and spaces.
        return "cn newyear profile" == id
    }

    @JsonIgnore
    fun getDisplayName(location: String):String{
       return displayName.getName(location)
    }

}
