/*
 * Describes a home banner and builds its image and video locations from bannerDir plus a localized
 * file name chosen by the app's language_key string resource. The server URL and the local video
 * under worksDir use the same artwork/Banner/<bannerDir>/<name> relative path. The image asset
 * path instead points under image/banner in the APK assets. Each getter reads the language key
 * from App.appContext when it is called, so results follow the current resources.
 */
package com.dranonix.art.generator.bean.artwork

import android.text.TextUtils
import app.api.ServerConfig
import com.fasterxml.jackson.annotation.JsonIgnore
import com.dranonix.art.generator.App
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName
import com.dranonix.art.generator.utils.AppDirectories
import java.io.File

data class ArtworkHomeBanner(
    val banner: LocalizedName = LocalizedName(),
    val bannerVideo: LocalizedName = LocalizedName(),
    val bannerDir: String = "",
    val templateId: String = "",
    val function: String = "",
) {

    @JsonIgnore
    fun getBannerAssetPath(): String {
        return "file:///android_asset/image" + File.separator + "banner" + File.separator +
                bannerDir + File.separator + banner.getName(App.appContext.getString(R.string.language_key));
    }

    @JsonIgnore
    fun getBannerUrl(): String {
        return ServerConfig.getApiUrl("artwork" + File.separator + "Banner" + File.separator + bannerDir + File.separator + banner.getName(App.appContext.getString(R.string.language_key)))
    }

    @JsonIgnore
    fun hasBannerVideo(): Boolean = !TextUtils.isEmpty(bannerVideo.getName(App.appContext.getString(R.string.language_key)))

    @JsonIgnore
    fun getBannerVideoLocalPath(): String {
        return AppDirectories.getInstance().worksDir + "artwork" + File.separator + "Banner" + File.separator + bannerDir +
                File.separator + bannerVideo.getName(App.appContext.getString(R.string.language_key));
    }

    @JsonIgnore
    fun getBannerVideoUrl(): String {
        return ServerConfig.getApiUrl("artwork" + File.separator + "Banner" + File.separator + bannerDir + File.separator + bannerVideo.getName(App.appContext.getString(R.string.language_key)))
    }
}
