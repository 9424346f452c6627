/*
 * Static helpers for dream styles. Two checks report whether a style's ControlNet holds exactly
 * two parameters, each gated by a sentinel value, and controlModeLabel turns a control mode number
 * into a localized label.
 */
package com.dranonix.art.generator.helper.dreamtask

import com.dranonix.art.generator.App
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.cn.R
import kotlin.jvm.JvmStatic

/**
 * Dream 风格 ControlNet 相关的判断与控制模式文案。
 */
class DreamControlNetHelper {
    companion object {
        @JvmStatic
        fun hasTwoControlParamsForUpload(uploadImageType: Int, dreamStyleItem: DreamStyleItem?): Boolean {
            // False for upload type 2, a null style, null ControlNet params or any count other
            // than two.
            return uploadImageType != 2 &&
                dreamStyleItem?.controlNetParams?.params?.size == 2
        }

        @JvmStatic
        fun hasTwoControlParamsForMode(controlMode: Int, dreamStyleItem: DreamStyleItem?): Boolean {
            // Same size test, but gated on control mode -1 instead of an upload type.
            return controlMode != -1 &&
                dreamStyleItem?.controlNetParams?.params?.size == 2
        }

        fun controlModeLabel(controlMode: Int): String? {
            return when (controlMode) {
                0, 1, 14 -> App.appContext.getString(R.string.ai_dream_save_control_mode_pose_control)
                2, 7 -> App.appContext.getString(R.string.Artwork_tempaltes_doodle)
                3, 4, 5, 6 -> App.appContext.getString(R.string.Artwork_tempaltes_lineart)
                8, 9 -> App.appContext.getString(R.string.Artwork_tempaltes_depth)
                10, 11 -> App.appContext.getString(R.string.Artwork_tempaltes_canny)
                12, 13 -> App.appContext.getString(R.string.Artwork_tempaltes_soft_edge)
                15 -> App.appContext.getString(R.string.Artwork_tempaltes_face)
                16 -> App.appContext.getString(R.string.Artwork_tempaltes_style)
                else -> null
            }
        }
    }
}
