/*
 * Holds one home-screen AI Lab entry read from JSON, with localized fields resolved against the
 * app's language_key string each time they are read. The banner name for the current language
 * becomes the relative path HomeTab/AILab/<name>. That path is joined to the works directory for
 * the local copy and given to ServerConfig.getUseFileUrl for the remote URL. JsonIgnore keeps
 * these derived getters out of Jackson's mapping.
 */
package com.dranonix.art.generator.bean.ailab

import android.text.TextUtils
import app.api.ServerConfig
import com.fasterxml.jackson.annotation.JsonIgnore
import com.dranonix.art.generator.App
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName
import com.dranonix.art.generator.utils.AppDirectories

class HomeAILabBean {
    val function = ""

    val banner = LocalizedName()

    val titleKey = LocalizedName()
    val textKey = LocalizedName()

    /**
     * The setter is private, so outside code can only read this flag.
     */
    var pro = false
        private set

    val gaName = ""

    /**
     * The two parts are joined directly with no separator added. A banner name "a.png" gives
     * worksDir + "HomeTab/AILab/a.png".
     */
    @get:JsonIgnore
    val bannerLocalPath: String
        get() = AppDirectories.getInstance().getWorksDir() +
                getRelativePath(banner.getName(App.appContext.getString(R.string.language_key)))

    @get:JsonIgnore
    val bannerUrl: String
        get() = ServerConfig.getUseFileUrl(
            getRelativePath(
                banner.getName(
                    App.appContext.getString(R.string.language_key)
                )
            )
        )
    @get:JsonIgnore
    val text: String
        get() = textKey.getName(App.appContext.getString(R.string.language_key))
    @get:JsonIgnore
    val title: String
        get() = titleKey.getName(App.appContext.getString(R.string.language_key))

    @JsonIgnore
    private fun getRelativePath(name: String): String {
        return "HomeTab/AILab/$name"
    }

    @JsonIgnore
    fun hasBanner(): Boolean {
        // True only when the banner has a non-empty name for the current language. bannerLocalPath
        // and bannerUrl do not check this, and they still build a path from an empty name.
        return !TextUtils.isEmpty(banner.getName(App.appContext.getString(R.string.language_key)))
    }

    /**
     * Compares the six stored fields only. The getters derived from language and directories take
     * no part.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HomeAILabBean

        if (function != other.function) return false
        if (banner != other.banner) return false
        if (titleKey != other.titleKey) return false
        if (textKey != other.textKey) return false
        if (pro != other.pro) return false
        if (gaName != other.gaName) return false

        return true
    }
}
