/*
 * Defines the control modes. Each mode has its own demo item set, read from an asset JSON through
 * ConfigManager2. Membership checks compare item ids against both demo lines. The companion turns
 * membership into a crop type, testing posture before face.
 */
package com.dranonix.art.generator.manager.controlmode

import com.dranonix.art.generator.bean.config.ControlModeItem
import com.dranonix.art.generator.bean.config.ControlModeItemSet
import com.dranonix.art.generator.manager.ConfigManager2
import kotlin.jvm.JvmStatic

enum class ControlMode {
    POSTURE, DOODLE, LINE_ART, DEPTH, CANNY, SOFT_EDGE, FACE, STYLE;

    /**
     * Lazy, so each constant reads its asset only once, on the first call to contains or
     * getDemoSet.
     */
    private val presetDemoSet by lazy {
        ConfigManager2.getInstance().loadAssetConfig(getDemoConfigPath(), ControlModeSetToken())
    }

    private fun getDemoConfigPath(): String {
        return when (this) {
            POSTURE -> "config/dream_art_skeleton_demo.json"
            DOODLE -> "config/dream_art_scribble_doodle_demo.json"
            LINE_ART -> "config/dream_art_scribble_lineart_demo.json"
            DEPTH -> "config/dream_art_scribble_depth_demo.json"
            CANNY -> "config/dream_art_scribble_canny_demo.json"
            SOFT_EDGE -> "config/dream_art_scribble_soft_edge_demo.json"
            FACE -> "config/dream_art_scribble_face_demo.json"
            STYLE -> "config/dream_art_scribble_style_demo.json"
        }

    }

    /**
     * Matches by id alone, over line1 and then line2. A null set or a null line counts as no
     * match, so the result is false.
     */
    fun contains(controlModeItem: ControlModeItem): Boolean {
        presetDemoSet?.line1?.forEach {
            if (it.getId() == controlModeItem.getId()) {
                return true
            }
        }

        presetDemoSet?.line2?.forEach {
            if (it.getId() == controlModeItem.getId()) {
                return true
            }
        }
        return false
    }

    fun getDemoSet(): ControlModeItemSet = presetDemoSet;

    companion object {
        /**
         * Crop type for an item: 2 for posture items, 0 for face items, 1 otherwise.
         */
        @JvmStatic
        fun getCropTypeForCropHandler(controlModeItem: ControlModeItem): Int {
            // An item found in both the posture and face sets gets 2, because posture is tested
            // first.
            val cropType: Int = if (POSTURE.contains(controlModeItem)) {
                2
            } else if (FACE.contains(controlModeItem)) {
                0
            } else {
                1
            }
            return cropType;
        }
    }
}
