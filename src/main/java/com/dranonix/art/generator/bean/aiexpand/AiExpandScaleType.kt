/*
 * Maps scale type codes 0 to 4 to expand factors and percentage labels.
 */
package com.dranonix.art.generator.bean.aiexpand

class AiExpandScaleType {

    companion object {
        const val SCALE_100 = 0
        const val SCALE_125 = 1
        const val SCALE_150 = 2
        const val SCALE_200 = 3
        const val SCALE_300 = 4
        
        /**
         * Codes ordered from the smallest factor to the largest.
         */
        val scaleTypeList = listOf(
            SCALE_100,
            SCALE_125,
            SCALE_150,
            SCALE_200,
            SCALE_300
        )

        @JvmStatic
        fun valueOf(typeCode: Int) : Float {
            // Unknown codes keep the 1.0 default: 2 gives 1.5f, while 7 gives 1.0f.
            var scale = 1.0f
            when (typeCode) {
                SCALE_100 -> scale = 1.0f
                SCALE_125 -> scale = 1.25f
                SCALE_150 -> scale = 1.5f
                SCALE_200 -> scale = 2f
                SCALE_300 -> scale = 3f
            }
            return scale
        }

        @JvmStatic
        fun descOf(typeCode: Int): String {
            // Labels match the factors from valueOf; an unknown code falls back to "100%".
            var text = "100%"
            when (typeCode) {
                SCALE_100 -> text = "100%"
                SCALE_125 -> text = "125%"
                SCALE_150 -> text = "150%"
                SCALE_200 -> text = "200%"
                SCALE_300 -> text = "300%"
            }
            return text
        }
    }
}
