/*
 * Region-aware feature switches deserialized from a response, with a separate CN field for each
 * flag and a map of disabled modes. Each query first calls RegionUtils.isCnRegion() to pick the CN
 * or non-CN field or mode key. A flag value of 0 means the notice should be shown. For the disable
 * checks, an empty map, a missing key or an unlisted type all yield false.
 */
package com.dranonix.art.generator.http.response

import com.fasterxml.jackson.annotation.JsonIgnore
import com.dranonix.art.generator.utils.RegionUtils

data class NoticeSwitchConfig(
    val picEnhanceApi: Int = 1, // 图片增强
    val cnPicEnhanceApi: Int = 1,
    val textArtApi: Int = 1, // 美字
    val cnTextArtApi: Int = 1,
    val profileFusionApi: Int = 1, // 融图
    val cnProfileFusionApi: Int = 1,
    val comfyTextArtApi: Int = 1, // ComfyUI美字
    val cnComfyTextArtApi: Int = 1,

    // key: one of the MODE_KEY_* constants, value: disabled modes
    val modeDisable: Map<String, List<Int>> = emptyMap(),
) {
    companion object {
        const val MODE_KEY_TEXT_ART = "textart" // 普通美字
        const val MODE_KEY_CN_TEXT_ART = "cntTextart" // 国内普通美字
        const val MODE_KEY_COMFY_TEXT_ART = "comfyTextart" // ComfyUI美字
        const val MODE_KEY_CN_COMFY_TEXT_ART = "cnComfyTextart" // 国内ComfyUI美字
    }

    @JsonIgnore
    fun needShowPicEnhanceNotice(): Boolean {
        // Returns true only when the current region's flag is 0; for example, outside CN with
        // picEnhanceApi = 0 and cnPicEnhanceApi = 1, it returns true.
        return if (RegionUtils.isCnRegion()) cnPicEnhanceApi == 0 else picEnhanceApi == 0
    }

    @JsonIgnore
    fun needShowTextArtNotice(): Boolean {
        return false
    }

    @JsonIgnore
    fun needShowProfileFusionNotice(): Boolean {
        return if (RegionUtils.isCnRegion()) cnProfileFusionApi == 0 else profileFusionApi == 0
    }

    @JsonIgnore
    fun needShowComfyTextArtNotice(): Boolean {
        return false
    }

    /**
     * True when the region-selected list for this type holds at least one mode; types other than
     * TEXTART and COMFYUI return false.
     */
    @JsonIgnore
    fun hasDisableModel(type: Int): Boolean {
        if (modeDisable.isNotEmpty()) {
            if (type == NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_TEXTART) {
                return modeDisable[if (RegionUtils.isCnRegion()) MODE_KEY_CN_TEXT_ART else MODE_KEY_TEXT_ART]?.isNotEmpty()
                    ?: false
            } else if (type == NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_COMFYUI) {
                return modeDisable[if (RegionUtils.isCnRegion()) MODE_KEY_CN_COMFY_TEXT_ART else MODE_KEY_COMFY_TEXT_ART]?.isNotEmpty()
                    ?: false
            }
        }
        return false
    }

    /**
     * Checks one mode against the region-selected list; for example, in CN with
     * modeDisable["cnComfyTextart"] = [2], type COMFYUI with mode 2 returns true and mode 3
     * returns false.
     */
    @JsonIgnore
    fun hasDisableModel(type: Int, mode: Int): Boolean {
        if (modeDisable.isNotEmpty()) {
            if (type == NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_TEXTART) {
                return modeDisable[if (RegionUtils.isCnRegion()) MODE_KEY_CN_TEXT_ART else MODE_KEY_TEXT_ART]?.contains(
                    mode
                ) ?: false
            } else if (type == NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_COMFYUI) {
                return modeDisable[if (RegionUtils.isCnRegion()) MODE_KEY_CN_COMFY_TEXT_ART else MODE_KEY_COMFY_TEXT_ART]?.contains(
                    mode
                ) ?: false
            }
        }
        return false
    }
}
