/*
 * Describes one selectable inpaint mode read by Jackson, and serves it to the
 * image-with-description adapter and the video play helper. The JsonIgnore properties are derived
 * on every read rather than stored. Local paths sit under the app files directory at
 * Inpaint/ModeItemSelect, and remote URLs pass the same relative path to
 * ServerConfig.getUseFileUrl.
 */
package com.dranonix.art.generator.bean.inpaintedit

import android.text.TextUtils
import app.api.ServerConfig
import com.fasterxml.jackson.annotation.JsonIgnore
import com.dranonix.art.generator.App
import com.dranonix.art.generator.adapter.ImageWithDescAdapter
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName
import com.dranonix.art.generator.helper.VideoPlayHelper
import java.io.File

data class InpaintModeItem(
    val inpaintMode: String? = null,
    val thumb: String? = null,
    val thumbVideo: String? = null,
    val name: LocalizedName? = null,
    val intro: LocalizedName? = null,

    ) : ImageWithDescAdapter.Companion.ImageItemBean, VideoPlayHelper.VideoItem {

    /**
     * Localized using the language_key string resource; it becomes "" when intro is null or has no
     * name for that key.
     */
    @get:JsonIgnore
    val introduction: String
        get() = intro?.getName(App.appContext.getString(R.string.language_key)) ?: ""

    @get:JsonIgnore
    override val desc: String
        get() = name?.getName(App.Companion.appContext.getString(R.string.language_key)) ?: ""

    companion object {
        private const val FUNC = "Inpaint"
        private const val DIR = "ModeItemSelect"
    }

    /**
     * A null mode becomes "", so all items without a mode share the same identifier.
     */
    @get:JsonIgnore
    override val identifier: String
        get() = inpaintMode ?: ""


    /**
     * For example, thumb "a.png" gives filesDir/Inpaint/ModeItemSelect/a.png.
     */
    @get:JsonIgnore
    override val imageLocalPath: String
        get() = (App.Companion.appContext.filesDir.toString() + File.separator + FUNC + File.separator + DIR + File.separator + thumb)


    @get:JsonIgnore
    override val imageUrl: String
        get() = ServerConfig.getUseFileUrl("$FUNC/$DIR/$thumb")

    @JsonIgnore
    override fun needDownloadImageToLocal(): Boolean {
        return false
    }

    @get:JsonIgnore
    override val videoAbsPath: String
        get() {
            // TextUtils.isEmpty treats null and "" alike, so an item without a video returns ""
            // instead of a directory path.
            if (TextUtils.isEmpty(thumbVideo)) return ""
            return (App.Companion.appContext.filesDir.toString() + File.separator + FUNC + File.separator + DIR + File.separator + thumbVideo)
        }

    override val videoUrl: String
        get() {
            // Same empty check as videoAbsPath, so both video values are empty together.
            if (TextUtils.isEmpty(thumbVideo)) return ""
            return ServerConfig.getUseFileUrl("$FUNC/$DIR/$thumbVideo")
        }

    @get:JsonIgnore
    override val isAssetFile: Boolean
        get() = false // 服务器视频false，assets中的视频true
    /**
     * The intro button shows only when the localized introduction is non-empty.
     */
    @JsonIgnore
    override fun showIntroductionBtn(): Boolean {
        return !TextUtils.isEmpty(introduction)
    }
}
