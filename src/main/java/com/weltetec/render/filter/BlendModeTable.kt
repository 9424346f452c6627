package com.weltetec.render.filter

import android.text.TextUtils
import app.logging.LogUtil
import java.util.Locale

/**
 * - blend mode table: blend mode name -> blend mode id
 * - the constructor always throws, use the companion only
 */
class BlendModeTable protected constructor() : GlProgram(null!!, null!!, false) {

    /**
     * Ids are fixed per name: 1 for NORMAL up to 26, and 0 for unknown. Renumbering changes what
     * callers get back for existing names.
     */
    companion object CompanionBlendModeFilter {
        /**
         * Blend mode names at the position of their id: 1 for NORMAL up to 26 for LUMINOSITY.
         */
        val table: List<String> = listOf(
            "UNKNOWN", "NORMAL", "MULTIPLY", "SCREEN", "OVERLAY", "DARKEN", "LIGHTEN", "COLORDODGE",
            "COLORBURN", "HARDLIGHT", "SOFTLIGHT", "DIFFERENCE", "EXCLUSION", "HARDMIX", "DIVIDE",
            "VIVIDLIGHT", "DRAKER", "LIGHTER", "LINEBURN", "LINEDODGE", "SUBTRACT", "LINEARLIGHT",
            "PINLIGHT", "HUE", "SATURATION", "COLOR", "LUMINOSITY"
        )

        /**
         * parse blend mode name to its id, 1 if empty, 0 if unknown
         */
        fun parseBlendMode(blendMode: String): Int {
            // An empty name is logged and treated as NORMAL, not as unknown.
            if (TextUtils.isEmpty(blendMode)) {
                LogUtil.errorThrowable(NullPointerException("blendMode为空"))
                return 1
            }
            // Locale.ROOT keeps the upper-casing independent of the device locale, so "hue"
            // becomes "HUE" everywhere.
            when (blendMode.uppercase(Locale.ROOT)) {
                "NORMAL" -> return 1
                "MULTIPLY" -> return 2
                "SCREEN" -> return 3
                "OVERLAY" -> return 4
                "DARKEN" -> return 5
                "LIGHTEN" -> return 6
                "COLORDODGE" -> return 7
                "COLORBURN" -> return 8
                "HARDLIGHT" -> return 9
                "SOFTLIGHT" -> return 10
                "DIFFERENCE" -> return 11
                "EXCLUSION" -> return 12
                "HARDMIX" -> return 13
                "DIVIDE" -> return 14
                "VIVIDLIGHT" -> return 15
                "DRAKER" -> return 16
                "LIGHTER" -> return 17
                "LINEBURN" -> return 18
                "LINEDODGE" -> return 19
                "SUBTRACT" -> return 20
                "LINEARLIGHT" -> return 21
                "PINLIGHT" -> return 22
                "HUE" -> return 23
                "SATURATION" -> return 24
                "COLOR" -> return 25
                "LUMINOSITY" -> return 26
                else -> return 0
            }
        }
    }
}
