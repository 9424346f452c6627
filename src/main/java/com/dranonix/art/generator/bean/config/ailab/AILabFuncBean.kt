/*
 * Describes one AI lab entry read from JSON config and turns it into what the screen needs. The
 * entrance code sets the points price in needPoints, and needShowVipIcon weighs that price
 * together with the pro flag and the VIP state. Thumbnail and video names are picked by the app's
 * language key. Each name builds both a local path under filesDir and a server URL from the same
 * relative path under BASE_DIR.
 */
package com.dranonix.art.generator.bean.config.ailab

import app.api.ServerConfig
import app.billing2.BillingCatalog
import com.fasterxml.jackson.annotation.JsonIgnore
import com.dranonix.art.generator.App
import com.dranonix.art.generator.billing.manager.BillingConfigManager
import com.dranonix.art.generator.billing.manager.BillingManager
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.effectmovepic.model.melrivan.LocalizedName
import com.dranonix.art.generator.utils.RegionUtils
import java.io.File
import app.task5.FeatureType

class AILabFuncBean {
    /**
     * 入口标识（取值为 ENTRANCE_XXX）
     */
    val entrance: String = ""
    /**
     * getName may return null, and each getter below decides its own fallback for that case.
     */
    val thumbName = LocalizedName()
    val videoName = LocalizedName()
    val title = LocalizedName()

    var new = false
        private set

    /**
     * Can't be set from outside the class; needShowVipIcon reads it to mark entries reserved for
     * VIP users.
     */
    var pro = false
        private set

    @JsonIgnore
    fun getDisplayTitle(): String {
        // Looks up only the current language, with no default-language step, so a missing name
        // shows "Error".
        val nameOfThisLanguage = title.getName(App.appContext.getString(R.string.language_key))
        return nameOfThisLanguage ?: "Error"
    }

    @JsonIgnore
    fun getLocalizedThumbName(): String {
        // Tries the current language key, then getDefaultLanguageKey, then gives an empty string.
        return thumbName.getName(App.appContext.getString(R.string.language_key))
                ?: thumbName.getName(getDefaultLanguageKey())
                ?: ""
    }
    @JsonIgnore
    fun getLocalizedVideoName(): String {
        return videoName.getName(App.appContext.getString(R.string.language_key))
                ?: videoName.getName(getDefaultLanguageKey())
                ?: ""
    }



    @JsonIgnore
    fun getThumbLocalPath(): String {
        // Uses the same relative part as getThumbUrl. For the name "a.webp" this is
        // filesDir/AILab/res/banner/a.webp.
        return "${App.appContext.filesDir}${File.separator}${BASE_DIR}${File.separator}${getLocalizedThumbName()}"
    }

    @JsonIgnore
    fun getThumbUrl(): String {
        return ServerConfig.getUseFileUrl("${BASE_DIR}${File.separator}${getLocalizedThumbName()}")
    }

    @JsonIgnore
    fun getVideoLocalPath(): String {
        return "${App.appContext.filesDir}${File.separator}${BASE_DIR}${File.separator}${getLocalizedVideoName()}"
    }

    @JsonIgnore
    fun getVideoUrl(): String {
        return ServerConfig.getUseFileUrl("${BASE_DIR}${File.separator}${getLocalizedVideoName()}")
    }


    @JsonIgnore
    fun needPoints(): Int {
        // Enhance and profile cost nothing, and remove and hair read their price from the billing
        // config. Every other entrance, such as sky or aiExpand, costs 20.
        return when(entrance) {
            ENTRANCE_AI_ENHANCE -> 0
            ENTRANCE_AI_PROFILE -> 0
            ENTRANCE_AI_REMOVE -> BillingConfigManager.pointsForTaskType(FeatureType.AI_REMOVE)
            ENTRANCE_AI_HAIR -> BillingConfigManager.pointsForTaskType(FeatureType.AI_HAIR)
            else -> 20
        }
    }


    @JsonIgnore
    fun needShowVipIcon(): Boolean {
        // Reads as (pro && !isVip()) || !hasEnoughPoints(...). The icon shows for a pro entry to a
        // non-VIP user, or for any entry whose points the user can't cover, VIP or not.
        return pro && !BillingCatalog.isVip() || !BillingManager.hasEnoughPoints(needPoints())
    }

    companion object {
        val BASE_DIR = "AILab${File.separator}res${File.separator}banner"

        const val ENTRANCE_AI_ENHANCE = "enhance"
        const val ENTRANCE_AI_REMOVE = "aiRemove"
        const val ENTRANCE_AI_EXPAND = "aiExpand"
        const val ENTRANCE_AI_HAIR = "aiHair"
        const val ENTRANCE_AI_PROFILE = "aiProfile"
        const val ENTRANCE_AI_SKY = "sky"
        const val ENTRANCE_AI_BG = "bg"
        const val ENTRANCE_QR_CODE = "qrCode"
        const val ENTRANCE_DRAFT_TO_COLORED = "draftToColored"
        const val ENTRANCE_DRAFT_TO_LINEART = "draftToLineart"
        const val ENTRANCE_LINEART_TO_3D = "lineartTo3D"
        const val ENTRANCE_LINEART_TO_2D = "lineartTo2D"
        const val ENTRANCE_DIMEN_CAMERA = "aiCamera"
        const val ENTRANCE_POSTER = "poster"
        const val ENTRANCE_ART_PHOTOGRAPH = "artPhotograph"
        const val ENTRANCE_ANIME_TO_PERSON = "animeToPerson"
        const val ENTRANCE_AI_INTERIOR_DESIGN = "interiorDesign"
        const val ENTRANCE_AI_FILTER = "aiFilter"
        const val ENTRANCE_AI_CLOTH = "clothes"
        const val ENTRANCE_AI_CHAT = "chat"
        /**
         * Gives "zh-Hans" for a Chinese locale, otherwise "en".
         */
        private fun getDefaultLanguageKey(): String{
            return if (RegionUtils.isChineseLanguage()) "zh-Hans" else  "en"
        }
    }

}
